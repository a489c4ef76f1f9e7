/*
 * Integer identifiers for map providers, 0 to 4, plus Max one past the last; uses of this
 * SOURCE-retention annotation are dropped at compile time.
 */
package com.meltara.map.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface XLXMapType {
    int Baidu = 0;
    int Google = Baidu + 1;
    int Gaode = Baidu + 2;
    int CNG = Baidu + 3;
    int Huawei = Baidu + 4;
    int Max = Baidu + 5;

}
