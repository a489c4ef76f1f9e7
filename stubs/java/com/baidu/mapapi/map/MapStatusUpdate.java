package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MapStatusUpdate: a change of status for a map of a given size. */
public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current, int width, int height);
}
