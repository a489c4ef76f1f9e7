package com.brirodor.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks types, methods and fields whose names must stay as written when the app is shrunk.
 */
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface XLXNoObscure {
}
