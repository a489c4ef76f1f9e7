package com.brirodor.Engine.Imp;

import com.brirodor.Engine.XLXEngineBridge;

/**
 * Delegate of module XLXUser: XLXEngineData.registerDelegate stores the implementor under this
 * interface's name, and "XLXUser.confirmAgreement" from JS lands here.
 */
public interface XLXUserImp {
    void confirmAgreement(XLXEngineBridge bridge);
}
