/*
 * Declares an abstract class without fields or methods, usable only as a base type.
 */
package com.huawei.hms.framework.common;

public abstract class mVvxd5 {
}
