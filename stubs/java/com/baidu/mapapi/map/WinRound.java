package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's WinRound: the map window's rectangle in pixels. */
public class WinRound {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
