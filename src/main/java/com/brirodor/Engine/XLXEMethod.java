package com.brirodor.Engine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module method that XLXEngineBridge may call by name ("Module.method"). Read by reflection
 * when the module registers, so it is kept at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface XLXEMethod {
}
