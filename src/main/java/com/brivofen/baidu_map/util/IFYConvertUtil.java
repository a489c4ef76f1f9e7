/*
 * Converts data arriving from React Native into Java objects: a LocationData becomes a LatLng, and
 * a ReadableMap fills the fields of a new instance of any class by reflection. The reflective path
 * caches each class's declared fields, creates the object with its no-argument constructor, and
 * copies every map key that matches a field name through getValue.
 */
package com.brivofen.baidu_map.util;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableMap;
import com.brivofen.baidu_map.LocationData;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class IFYConvertUtil {
    private static final String TAG = IFYConvertUtil.class.getCanonicalName();

    /**
     * Filled lazily the first time convert is called for each class, then reused on later calls.
     */
    private static final Map<Class, Field[]> FILED_MAP = new HashMap<Class, Field[]>();

    /**
     * 将定位数据转换为LatLng，数据无效时返回null
     * @param loc
     * @return
     */
    public static LatLng convert(LocationData loc) {
        LatLng latLng = null;
        if(loc != null && loc.isValid()) {
            latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        }
        return latLng;
    }

    public static <T> T convert(ReadableMap map, Class<T> clz) {
        if(map == null) {
            return null;
        }
        if(!FILED_MAP.containsKey(clz)){
            FILED_MAP.put(clz, clz.getDeclaredFields());
        }

        try {
            // Needs an accessible no-argument constructor; otherwise the exception is logged and
            // null is returned.
            T t = clz.newInstance();
            for(Field field : FILED_MAP.get(clz)){
                if(map.hasKey(field.getName())){
                    field.setAccessible(true);
                    // getValue reads only boxed Integer, Double, String and Boolean types; any
                    // other field type receives null, which for a primitive field throws and makes
                    // convert return null.
                    field.set(t, getValue(map, field));
                }
            }
            return t;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    private static Object getValue(ReadableMap map, Field field){
        if(field.getType().equals(Integer.class)){
            return map.getInt(field.getName());
        } else if(field.getType().equals(Double.class)) {
            return map.getDouble(field.getName());
        }else if(field.getType().equals(String.class)){
            return map.getString(field.getName());
        }  else if(field.getType().equals(Boolean.class)){
            return map.getBoolean(field.getName());
        }
        return null;
    }
}
