/*
 * Six modes with priorities 0 to 5 in declaration order, so each priority equals the constant's
 * ordinal().
 */
package com.baidu.navisdk.pronavi.data.guide;

/**
 * 引导模式，priority 越小优先级越高；NORMAL 优先级最低，是队列为空时的默认模式
 */
public enum RGGuideModel {
    HIDE_GUIDE(0),
    VDR_LOW_PRECISION(1),
    VDR_FUZZY(2),
    EXIT_MAIN_ROAD(3),
    HIGHWAY(4),
    NORMAL(5);

    public final int priority;

    RGGuideModel(int priority) {
        this.priority = priority;
    }
}
