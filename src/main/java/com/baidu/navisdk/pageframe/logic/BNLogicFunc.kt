/*
 * Typed base for logic functions bound to a BizLogicContext; it adds nothing to LogicFunc.
 */
package com.baidu.navisdk.pageframe.logic

import com.baidu.navisdk.logicframe.LogicFunc

abstract class BNLogicFunc<C : BizLogicContext>(context: C):
    LogicFunc<C>(context){

}
