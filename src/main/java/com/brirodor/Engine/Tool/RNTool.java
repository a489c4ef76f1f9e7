/*
 * Converts org.json trees into React Native bridge WritableArray and WritableMap values, so a
 * whole JSON document can be handed to JavaScript. The two methods call each other: each element
 * or value is dispatched by its runtime type, and nested objects and arrays recurse. HashMap and
 * ArrayList values are first wrapped in a JSONObject or JSONArray and then converted the same way.
 * Values of any other type, including JSONObject.NULL, are stored as their toString() text.
 */
package com.brirodor.Engine.Tool;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNTool {

    /**
     * Walks indices 0 to length-1 in order, so the result keeps the JSON order. A JSONException
     * from get or from a nested call propagates to the caller, and a null array throws
     * NullPointerException at array.length().
     */
    public static WritableArray toWritableArray(JSONArray array) throws JSONException {
        WritableArray warray = Arguments.createArray();
        for (int i = 0;i< array.length(); i++) {
            Object object = array.get(i);
            // Only Integer and Double get numeric pushes: a Long such as 3000000000, or a Float,
            // falls through to the last branch and arrives in JavaScript as the string
            // "3000000000".
            if(object instanceof JSONObject)
                warray.pushMap(toWritableMap((JSONObject) object));
            else if(object instanceof JSONArray)
                warray.pushArray(toWritableArray((JSONArray) object));
            else if(object instanceof Boolean)
                warray.pushBoolean((Boolean) object);
            else if(object instanceof Integer)
                warray.pushInt((Integer) object);
            else if(object instanceof Double)
                warray.pushDouble((Double) object);
            else if(object instanceof String)
                warray.pushString((String) object);
            else if(object instanceof ReadableMap)
                warray.pushMap((ReadableMap) object);
            else if(object instanceof ReadableArray)
                warray.pushArray((ReadableArray) object);
            else if(object instanceof HashMap<?,?>)
                warray.pushMap(toWritableMap(new JSONObject((HashMap<?, ?>) object)));
            else if(object instanceof ArrayList<?>)
                warray.pushArray(toWritableArray(new JSONArray((ArrayList<?>) object)));
            else    //other type
                warray.pushString(object.toString());
        }
        return warray;
    }

    /**
     * Unlike toWritableArray, this method never throws a JSONException: a failure stops the walk
     * and returns the keys converted so far plus an "error" string entry. A null object gives an
     * empty map.
     */
    public static WritableMap toWritableMap(JSONObject object)
    {
        WritableMap map = Arguments.createMap();
        if(object==null)
            return map;
        try {
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
                String key = (String)iterator.next();
                Object value = object.get(key);

                // A nested JSONArray is handed to toWritableArray, and a JSONException it throws
                // is caught below, so one bad nested value ends the whole map conversion.
                if(value instanceof JSONObject)
                    map.putMap(key,toWritableMap((JSONObject) value));
                else if(value instanceof JSONArray)
                    map.putArray(key,toWritableArray((JSONArray) value));
                else if(value instanceof Boolean)
                    map.putBoolean(key,(Boolean) value);
                else if(value instanceof Integer)
                    map.putInt(key,(Integer) value);
                else if(value instanceof Double)
                    map.putDouble(key,(Double) value);
                else if(value instanceof String)
                    map.putString(key,(String) value);
                else if(value instanceof ReadableMap)
                    map.putMap(key,(ReadableMap) value);
                else if(value instanceof ReadableArray)
                    map.putArray(key,(ReadableArray) value);
                else if(value instanceof HashMap<?,?>)
                    map.putMap(key,toWritableMap(new JSONObject((HashMap<?, ?>) value)));
                else if(value instanceof ArrayList<?>)
                    map.putArray(key,toWritableArray(new JSONArray((ArrayList<?>) value)));
                else
                    map.putString(key,value.toString());
            }
        } catch (JSONException e) {
            // The message is stored under the fixed key "error", so it replaces any converted
            // entry with that key, and callers must look for it to detect a failure.
            map.putString("error", "Failed to convert JSONObject to WriteableMap: " + e.getMessage());
        }
        return map;
    }
}
