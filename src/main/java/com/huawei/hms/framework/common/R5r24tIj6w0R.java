/*
 * Declares an empty abstract class that cannot be instantiated directly, only subclassed.
 */
package com.huawei.hms.framework.common;

public abstract class R5r24tIj6w0R {
}
