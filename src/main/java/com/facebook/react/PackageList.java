package com.facebook.react;

import com.brivofen.baidu_map.IFYBaiduMapPackage;
import com.brivofen.libffmpeg.rn.IFYFFmpegPackage;
import com.facebook.react.shell.MainReactPackage;
import com.meltara.shopsmall.RNShopsMallPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The packages React Native's autolinking would list: React Native's own and the library packages
 * that the app does not register itself.
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new RNShopsMallPackage(),
      new IFYBaiduMapPackage(),
      new IFYFFmpegPackage()
    ));
  }
}
