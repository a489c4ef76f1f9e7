/*
 * Plain holder that pairs a method name with an untyped parameter list and an optional payload.
 */
package com.brirodor.Engine.Module;

import java.util.ArrayList;

public class XLXEngineMethodInfo {

    public Object payload = null;

    public String methodName = null;

    public ArrayList parameters = null;
}
