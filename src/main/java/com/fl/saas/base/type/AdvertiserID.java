/*
 * Holds the integer ids that name each ad source as constants on an annotation type, so an int can
 * be marked as one of these ids. With SOURCE retention the annotation is dropped at compile time,
 * while constant values are inlined into the code that reads them.
 */
package com.fl.saas.base.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdvertiserID {
    /**
     * 自定义广告商
     */
    int CUSTOM = -1;
    int TT = 1;
    /**
     * 优量汇 广告商
     */
    int GDT = 2;
    /**
     * 快手 广告商
     */
    int KS = 3;
    int JZT = 4;
    /**
     * api 广告供应商
     */
    int API = 5;
    /**
     * 百度 广告供应商
     */
    int BD = 6;

    /**
     * Sigmob 广告供应商
     */
    int Sigmob = 7;
    /**
     * GroMore 广告聚合中介
     */
    int GroMore = 8;
    /**
     * TopOn 广告聚合中介
     */
    int TopOn = 9;
    int QTT = 10;
    /**
     * Annotation fields are implicitly public static final, so these explicit modifiers change
     * nothing next to the bare declarations above.
     */
    public static final int MTG = 11;

    /**
     * 小米广告平台
     */
    public static final int XM = 12;

    /**
     * 华为广告平台
     */
    public static final int HW = 13;

    /**
     * OPPO广告平台
     */
    public static final int OPPO = 14;

    /**
     * ADHUB广告聚合
     */
    public static final int ADHUB = 15;

    public static final int MS = 16;

    public static final int YM = 17;

    public static final int CWDX = 18;

    /**
     * vivo广告平台
     */
    public static final int VIVO = 19;

    /**
     * TANX阿里广告平台
     */
    public static final int TANX = 21;

    public static final int FL = 22;
    public static final int KD = 23;

    /**
     * This value lies well outside the 1 to 23 run used by the other ids, so ids cannot be assumed
     * to be small or contiguous.
     */
    int TDYJ = 10009;
}
