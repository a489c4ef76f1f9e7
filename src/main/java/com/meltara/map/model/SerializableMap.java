/*
 * Holds a string-keyed map plus a tagId and turns them into a typed object. builder serializes the
 * map to JSON with Gson and parses it back as the runtime class, so keys that match field names
 * fill those fields. It then copies the same entries into the new object's map. toBundle and
 * fromBundle carry an instance through an Android Bundle under the "info" key.
 */
package com.meltara.map.model;

import android.os.Bundle;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SerializableMap<T> implements Serializable {
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    public String tagId = "";

    public SerializableMap() {
    }

    public void addEntries(Map<String, Object> map) {
        if (map != null) {
            dataMap.putAll(map);
        }
    }

    public void put(String key, Object val) {
        dataMap.put(key, val);
    }

    public Map<String, Object> getMap() {
        return dataMap;
    }

    /**
     * Adopts the caller's map by reference instead of copying it, so the added "tagId" entry also
     * appears in that map; a null tagId leaves tagId as "".
     */
    public SerializableMap(String tagId, Map<String, Object> infoMap) {
        if (infoMap != null) {
            dataMap = infoMap;
        }
        if (tagId != null) {
            dataMap.put("tagId", tagId);
            this.tagId = tagId;
        }
    }

    /**
     * Uses getClass(), so calling this on a MarkerInfo yields a MarkerInfo; if Gson gives null, a
     * no-argument instance is created instead.
     */
    public T builder() {
        Object obj = null;
        if (dataMap != null) {
            Gson gson = new Gson();
            String json = gson.toJson(dataMap);
            obj = gson.fromJson(json, getClass());
        }

        if (obj == null) {
            try {
                obj = (T)getClass().newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        ((SerializableMap<?>)obj).addEntries(dataMap);
        return (T)obj;
    }

    /**
     * Merges the entries into this object's own map first, so they stay there and override earlier
     * values for the same keys.
     */
    public T builder(Map<String, Object> infoMap) {
        if (infoMap != null) {
            dataMap.putAll(infoMap);
        }
        return builder();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", this);
        return bundle;
    }

    /**
     * A null bundle yields a new default instance, or null if cls cannot be instantiated;
     * otherwise the stored "info" value is cast unchecked.
     */
    public static <T> T fromBundle(Class<T> cls, Bundle bundle) {
        Object obj = null;
        if (bundle == null) {
            try {
                obj = cls.newInstance();
            } catch (IllegalAccessException e) {
                return null;
            } catch (InstantiationException e) {
                return null;
            }
        }
        else {
            obj = bundle.getSerializable("info");
        }
        return (T)obj;
    }

    /**
     * Returns obj cast unchecked to T, or a new cls instance when obj is null.
     */
    public static <T> T fromObject(Class<T> cls, Object obj) {
        Object ret = null;
        if (obj != null) {
            ret = obj;
        }
        else {
            try {
                ret = cls.newInstance();
            } catch (IllegalAccessException e) {
                return null;
            } catch (InstantiationException e) {
                return null;
            }
        }
        return (T)ret;
    }

}
