/*
 * Turns a scheme-prefixed image URI into a Baidu map bitmap descriptor, loaded from app assets or
 * from a file path.
 */
package com.brivofen.baidu_map.util;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

public class IFYBitmapUtil {
    public static BitmapDescriptor getBitmapDescriptorFromUri(String uri){
        BitmapDescriptor bst = null;
        if(uri.startsWith("asset://")){
            bst = BitmapDescriptorFactory.fromAsset(uri.substring(8));
        }else if(uri.startsWith("file://")){
            bst = BitmapDescriptorFactory.fromFile(uri.substring(7));
        }
        return bst;
    }
}
