/*
 * Exposes file helpers to JS. Synchronous calls return the data and cache directories, delete one
 * path or check whether one path exists. @XLXEMethod calls take their arguments from bridge.params
 * for batch deletion, total size, raw-resource lookup and existence checks. The batch calls read a
 * JSON array of paths. isExist and isExistAsset fall back to a single value under another key when
 * that array cannot be read. A Promise overload wraps JS arguments with
 * XLXEngineBridge.createPromiseBridge and forwards them to the bridge-based isExistAsset.
 */
package com.brirodor.Engine.API;

import androidx.annotation.Nullable;

import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.torbetra.app.R;
import com.brirodor.Engine.XLXEMethod;
import com.brirodor.Engine.XLXEngineBridge;
import com.brirodor.Engine.XLXEngineErrType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class XLXFile extends XLXEBaseModule {

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDataDir(){
        return ZJFileManager.filesDirPath;
    }
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getCacheDir(){
        return ZJFileManager.cachePath;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean delete(String filePath) {
        return ZJFileManager.deleteFile(filePath);
    }

    @XLXEMethod
    public void deleteFiles(final XLXEngineBridge bridge) {
        try {
            // getJSONArray throws when "files" is missing or not an array, which is reported as
            // ParaMissing. An empty array deletes nothing and still answers success.
            JSONArray fileJsons = bridge.params.getJSONArray("files");
            ArrayList<String> fileList = new ArrayList<>();
            for (int i = 0; i < fileJsons.length(); i++) {
                fileList.add(fileJsons.getString(i));
            }
            ZJFileManager.deleteFiles(fileList);
            bridge.sendSuccess(null);
        } catch (JSONException e) {
            bridge.sendError(XLXEngineErrType.ParaMissing);
        }
    }

    @XLXEMethod
    public void getFilesSize(final XLXEngineBridge bridge) {
        try {
            JSONArray fileJsons = bridge.params.getJSONArray("files");
            ArrayList<String> fileList = new ArrayList<>();
            for (int i = 0; i < fileJsons.length(); i++){
                fileList.add(fileJsons.getString(i));
            }
            // The total from getTotalSize is converted to double before being sent as the result.
            bridge.sendSuccess((double) ZJFileManager.getTotalSize(fileList));
        } catch (JSONException e) {
            bridge.sendError(XLXEngineErrType.ParaMissing);
        }
    }

    @XLXEMethod
    public void findResPath(final XLXEngineBridge bridge){
        // Missing name or type default to empty strings. An empty name answers success with an
        // empty string and copies nothing.
        String name = bridge.params.optString("name", "");
        String fileType = bridge.params.optString("type", "");
        if (name.length() == 0) {
            bridge.sendSuccess("");
            return;
        }
        // Looks the name up among R.raw resources, copies it to the cache, and sends back whatever
        // path copyResourceToCache returns.
        String cachePath = ZJFileManager.copyResourceToCache(bridge.reactContext, name, fileType, R.raw.class);
        bridge.sendSuccess(cachePath);
    }

    @XLXEMethod
    public void isExistAsset(final XLXEngineBridge bridge) {
        ArrayList<String> filePathList = new ArrayList<>();
        try{
            // The list form is tried first. If "list" is absent or an element cannot be read, the
            // JSONException switches to the single "name" form. Paths found before the failure
            // stay in the result.
            JSONArray fileList = bridge.params.getJSONArray("list");
            for (int i=0; i < fileList.length(); i++) {
                String filePath = fileList.getString(i);

                boolean isExist;
                if (filePath.contains("asset:///")) {
                    isExist = (ZJFileManager.loadBitmap(bridge.reactContext, filePath) != null);
                }else{
                    isExist = (ZJFileManager.getResourceId(filePath, R.drawable.class) > 0);
                }

                if (isExist) {
                    filePathList.add(filePath);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            try{
                String filePath = bridge.params.getString("name");
                boolean isExist;
                if (filePath.contains("asset:///")) {
                    isExist = (ZJFileManager.loadBitmap(bridge.reactContext, filePath) != null);
                }else{
                    isExist = (ZJFileManager.getResourceId(filePath, R.drawable.class) > 0);
                }

                if (isExist) {
                    filePathList.add(filePath);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // The answer lists only the entries found. If none were found, or neither parameter form
        // could be read, the call fails with NoFile.
        if (filePathList.size() > 0) {
            bridge.sendSuccess(filePathList);
        }else{
            bridge.sendError(XLXEngineErrType.NoFile);
        }
    }

    /**
     * Same list-then-single fallback as isExistAsset, but each path is checked with fileExists,
     * and the single path is read from "path".
     */
    @XLXEMethod
    public void isExist(final XLXEngineBridge bridge) {
        ArrayList<String> filePathList = new ArrayList<>();
        try{
            JSONArray fileList = bridge.params.getJSONArray("list");
            for (int i=0; i < fileList.length(); i++) {
                String filePath = fileList.getString(i);
                if (ZJFileManager.fileExists(filePath)) {
                    filePathList.add(filePath);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            try{
                String filePath = bridge.params.getString("path");
                if (ZJFileManager.fileExists(filePath)) {
                    filePathList.add(filePath);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if (filePathList.size() > 0) {
            bridge.sendSuccess(filePathList);
        }else{
            bridge.sendError(XLXEngineErrType.NoFile);
        }
    }

    /**
     * Promise overloads wrap the arguments in a promise bridge. JS reaches isExistAsset this way;
     * its name isExist is taken by the synchronous check below (a module may export a name once).
     */
    public void isExist(final ReadableMap params, final Promise promise){
        isExist(XLXEngineBridge.createPromiseBridge(params, promise));
    }

    @ReactMethod
    public void isExistAsset(final ReadableMap params, final Promise promise){
        isExistAsset(XLXEngineBridge.createPromiseBridge(params, promise));
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isExist(String path){
        // A null path answers false without reaching fileExists.
        if (path != null) {
            return ZJFileManager.fileExists(path);
        }
        return false;
    }

    @Override
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap constants() {
        return super.constants();
    }

}
