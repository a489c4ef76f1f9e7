/*
 * Carries one parameter for a map view: a type code plus a single boolean, float, int or
 * ReadableMap value, chosen by which constructor is used.
 */
package com.meltara.map.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class XLXMapViewParamModel {
  private int type = 0;
  private boolean enabled = false;
  private float ratio = 0;
  private int index = 0;
  private ReadableMap params = null;
  private ReadableArray items = null;
  public XLXMapViewParamModel(int t, boolean e) {
    type = t;
    enabled = e;
  }

  public XLXMapViewParamModel(int t, float r) {
    type = t;
    ratio = r;
  }

  public XLXMapViewParamModel(int t, int i) {
    type = t;
    index = i;
  }

  public XLXMapViewParamModel(int t, ReadableMap pms) {
    type = t;
    params  = pms;
  }

  /**
   * Creates an empty map on first access when none was given, so this getter never returns null;
   * the other getters return false or 0 when a different constructor was used.
   */
  public ReadableMap getMapValue() {
    if (params == null) {
      params = Arguments.createMap();
    }
    return params;
  }

  public boolean getBoolValue() {
    return enabled;
  }

  public float getFloatValue() {
    return ratio;
  }

  public int getIntValue() {
    return index;
  }

  public int getType() {
    return type;
  }
}
