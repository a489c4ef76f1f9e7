/*
 * Stores key-value pairs for JS on top of ZJUserStorage, with every call synchronous. setItem and
 * getItem store and read raw strings. setMultItem, setMultItemList and getMultItem keep value
 * types by writing a type prefix before the string form and stripping it on read. The prefixes are
 * also published as module constants under their kRnStorage names.
 */
package com.brirodor.Engine.API;

import androidx.annotation.Nullable;

import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.brirodor.Engine.Tool.RNTool;
import com.brirodor.Engine.XLXEngineData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLXStorage extends XLXEBaseModule {

    /**
     * Each pair is a constant name published to JS and the prefix it maps to. saveItem writes
     * these prefixes and getMultItem matches them, so changing a prefix makes values stored
     * earlier read back as plain strings.
     */
    private static final String kRnStorageInt = "kRnStorageInt";
    private static final String kRnStorageInt_Value = "__rn_storage_int__";
    private static final String kRnStorageFloat = "kRnStorageFloat";
    private static final String kRnStorageFloat_Value = "__rn_storage_float__";
    private static final String kRnStorageBool = "kRnStorageBool";
    private static final String kRnStorageBool_Value = "__rn_storage_bool__";
    private static final String kRnStorageObject = "kRnStorageObject";
    private static final String kRnStorageObject_Value = "__rn_storage_object__";
    private static final String kRnStorageArray = "kRnStorageArray";
    private static final String kRnStorageArray_Value = "__rn_storage_array__";

    // Stores the value as a string, prefixed with a type marker so getMultItem can restore its type
    private void saveItem(String key, Object value) {
        // A null key stores nothing. A null value is passed to putString2 as null, and getMultItem
        // maps a missing stored string to null.
        if (key == null) {
            return;
        }

        if (value == null) {
            ZJUserStorage.getInstance().putString2(key, null);
        }else{
            String valueStr;
            // Checked in this order: lists and maps become JSON text, then doubles or floats, then
            // integers or longs, then booleans, each behind its prefix. Anything else, including
            // plain strings, is stored unprefixed via String.valueOf. Numbers arriving from JS
            // maps are Double, so 3 is stored as "__rn_storage_float__3.0" and comes back from
            // getMultItem as 3.0.
            if (value instanceof ArrayList) {
                valueStr = kRnStorageArray_Value + new JSONArray((ArrayList)value).toString();
            }else if (value instanceof HashMap) {
                valueStr = kRnStorageObject_Value + new JSONObject((HashMap)value).toString();
            }else if (value instanceof Double || value instanceof Float) {
                valueStr = kRnStorageFloat_Value + value;
            }else if (value instanceof Integer || value instanceof Long) {
                valueStr = kRnStorageInt_Value + value;
            }else if (value instanceof Boolean) {
                valueStr = kRnStorageBool_Value + value;
            }else {
                valueStr = String.valueOf(value);
            }
            ZJUserStorage.getInstance().putString2(key, valueStr);
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean setItem(String key, String value){
        return ZJUserStorage.getInstance().putString2(key, value);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getItem(String key){
        // Returns the raw stored string, prefix included for values written by setMultItem or
        // setMultItemList.
        return ZJUserStorage.getInstance().getStringOrNull(key);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean removeItem(String key) {
        return ZJUserStorage.getInstance().removeAndCommit(key);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean removeMagicKey(String magicKey, int cmpRet) {
        return ZJUserStorage.getInstance().removeByMatch(magicKey, cmpRet);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean saveIMEI() {
        // Returns true without reporting any outcome from backupImei.
        ZJUserStorage.getInstance().backupImei(XLXEngineData.getInstance().getCurrentActivity());
        return true;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean setMultItem(ReadableMap params){
        // Every entry goes through saveItem, so nested maps and arrays are stored as JSON and
        // numbers and booleans carry a type prefix.
        HashMap<String, Object> pairs = params.toHashMap();
        for (String key : pairs.keySet()) {
            saveItem(key, pairs.get(key));
        }
        return true;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap  getMultItem(ReadableArray params){
        WritableMap ret = Arguments.createMap();
        // Keys are turned into text with String.valueOf, so a non-string key is looked up by its
        // text form.
        for (Object keyObj : params.toArrayList()) {
            String key = String.valueOf(keyObj);
            String value = ZJUserStorage.getInstance().getStringOrNull(key);
            if (value == null) {
                ret.putNull(key);
            }else if (value.startsWith(kRnStorageInt_Value)) {//int
                // replaceFirst takes the prefix as a regular expression. The prefixes hold only
                // letters and underscores, so it removes just the leading prefix.
                int intValue = Integer.valueOf(value.replaceFirst(kRnStorageInt_Value, ""));
                ret.putInt(key, intValue);
            }else if (value.startsWith(kRnStorageFloat_Value)) {//float
                double floatValue = Double.valueOf(value.replaceFirst(kRnStorageFloat_Value, ""));
                ret.putDouble(key, floatValue);
            }else if (value.startsWith(kRnStorageBool_Value)) {//bool
                boolean boolValue = Boolean.valueOf(value.replaceFirst(kRnStorageBool_Value, ""));
                ret.putBoolean(key, boolValue);
            }else if (value.startsWith(kRnStorageObject_Value)) {//object
                // JSON that fails to parse becomes an empty map, so the key is still present in
                // the result.
                String jsonStr = value.replaceFirst(kRnStorageObject_Value, "");
                try{
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    ret.putMap(key, RNTool.toWritableMap(jsonObj));
                }catch (JSONException e){
                    e.printStackTrace();
                    ret.putMap(key, Arguments.createMap());
                }
            }else if (value.startsWith(kRnStorageArray_Value)) {//array
                // Same handling for arrays: unparseable JSON becomes an empty array.
                String jsonStr = value.replaceFirst(kRnStorageArray_Value, "");
                try{
                    JSONArray jsonArr = new JSONArray(jsonStr);
                    ret.putArray(key, RNTool.toWritableArray(jsonArr));
                }catch (JSONException e){
                    e.printStackTrace();
                    ret.putArray(key, Arguments.createArray());
                }
            }else{
                // Strings without a recognised prefix, including those written by setItem, come
                // back unchanged.
                ret.putString(key, value);
            }
        }
        return ret;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean setMultItemList(ReadableArray params){
        // Each element must be a list of at least two items, key then value. Anything else is
        // skipped and extra items are ignored. For example, [["a", 1], ["b"]] stores only "a".
        for (Object pairObj : params.toArrayList()) {
            if (!(pairObj instanceof ArrayList)) {
                continue;
            }

            ArrayList pairArr = (ArrayList) pairObj;
            if (pairArr.size() < 2) {
                continue;
            }

            saveItem(pairArr.get(0).toString(), pairArr.get(1));
        }
        return true;
    }

    @Override
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap constants() {
        return super.constants();
    }

    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        // Publishes each prefix under its constant name. The base class's constants() converts
        // this map for JS.
        final Map<String, Object> constants = new HashMap<>();

        constants.put(kRnStorageInt, kRnStorageInt_Value);
        constants.put(kRnStorageFloat, kRnStorageFloat_Value);
        constants.put(kRnStorageBool, kRnStorageBool_Value);
        constants.put(kRnStorageObject, kRnStorageObject_Value);
        constants.put(kRnStorageArray, kRnStorageArray_Value);

        return constants;
    }

}
