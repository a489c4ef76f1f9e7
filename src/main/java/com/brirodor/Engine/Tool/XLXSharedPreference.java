/*
 * Declares a class that cannot be instantiated and has no members beyond its private constructor.
 */
package com.brirodor.Engine.Tool;

public class XLXSharedPreference {

    private XLXSharedPreference(){}
}
