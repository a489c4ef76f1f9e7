/*
 * Exposes the Baidu street-level panorama view to React Native under the name BaiduPanoramaView.
 * The native panorama library is loaded once when the class is first used. Each view is created
 * from the current activity at middle image definition, with a listener whose callbacks do
 * nothing, and is destroyed when React drops it. The center prop loads the panorama at a given
 * coordinate.
 */
package com.brivofen.baidu_map.view_manager;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.brivofen.baidu_map.util.IFYLatLngUtil;

public class IFYBaiduPanoramaViewManager extends ViewGroupManager<PanoramaView> {
  /**
   * Stored from the constructor; view creation uses the themed context passed to
   * createViewInstance instead.
   */
  private ReactApplicationContext reactContext = null;

  static {
    // Runs once when the class loads, before any view is created; if the library cannot be found,
    // loading this class fails.
    System.loadLibrary("app_BaiduPanoramaAppLib");
  }

  public IFYBaiduPanoramaViewManager(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  @Override
  protected PanoramaView createViewInstance(final ThemedReactContext reactContext) {
    // Built on the current activity rather than the themed context, so an activity must be
    // attached when React creates the view.
    PanoramaView mPanoramaView = new PanoramaView(reactContext.getCurrentActivity());

    mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);

    PanoramaViewListener panoramaViewListener = new PanoramaViewListener() {
      //全景描述信息，可用于全景解释
      @Override
      public void onDescriptionLoadEnd(String description) {

      }

      //加载全景图失败
      @Override
      public void onLoadPanoramaError(String error) {

      }

      //加载全景图成功
      @Override
      public void onLoadPanoramaEnd(String panoramaId) {

      }

      //开始加载全景图
      @Override
      public void onLoadPanoramaBegin() {

      }

      //自定义标记点击事件
      @Override
      public void onCustomMarkerClick(String key) {

      }

      //用户输入事件时调用
      @Override
      public void onMessage(String msg, int what) {

      }

      //用户拖拽结束时调用
      @Override
      public void onMoveEnd() {

      }

      //用户拖拽开始时调用
      @Override
      public void onMoveStart() {

      }
    };

    mPanoramaView.setPanoramaViewListener(panoramaViewListener);

    return mPanoramaView;
  }

  @Override
  public void onDropViewInstance(PanoramaView view) {
    // Destroys the panorama before handing the view back to the base implementation.
    view.destroy();
    super.onDropViewInstance(view);
  }

  @ReactProp(name = "initPanorama")
  public void setInitPanorama(PanoramaView view, ReadableMap latLngMap) {
  }

  @ReactProp(name = "center")
  public void setCenter(PanoramaView view, ReadableMap latLngMap) {
    LatLng latLng = IFYLatLngUtil.fromReadableMap(latLngMap);
    // A null map or one missing either key leaves the panorama currently shown unchanged.
    if (latLng == null) {
      return;
    }
    //按经纬度加载全景图（经度在前）
    view.setPanorama(latLng.longitude,
                    latLng.latitude);
  }

  @Override
  public String getName() {
    // JavaScript refers to this component by this string.
    return "BaiduPanoramaView";
  }
}
