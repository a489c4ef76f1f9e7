package com.brivofen.baidu_map.util;

import java.math.BigInteger;

public class IFYColorUtil {
  /**
   * Converts a #ffffffff style string into a color int that can be consumed by the native
   * Baidu map components.
   */
  public static int fromString(String stringColor) {
    //Remove leading "#"
    if(stringColor.startsWith("#")){
      stringColor = stringColor.substring(1);
    }
    if(stringColor.length() == 6){
      //If format is 6 characters longs (alpha-channel missing) simply assume full opacity.
      stringColor = "FF" + stringColor;
    }
    // "#336699" becomes "FF336699"; BigInteger accepts values above 0x7FFFFFFF, and intValue keeps
    // the low 32 bits with alpha in the top byte.
    return new BigInteger(stringColor, 16).intValue();
  }
}
