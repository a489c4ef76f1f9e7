/*
 * Copies files and saves image or video files into the device gallery for engine callers. Each
 * @XLXEMethod reads its arguments from bridge.params and answers through bridge.sendSuccess or
 * bridge.sendError. The two gallery saves first request storage permission on the engine's current
 * activity. The save itself runs inside the permission callback, so their answer comes back
 * asynchronously.
 */
package com.brirodor.Engine.API;

import androidx.annotation.Nullable;

import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.Permissions.PermissionsUtil;
import com.rallalia.ZJBaseUtils.ZJPhoto.ZJPhoto;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.brirodor.Engine.XLXEMethod;
import com.brirodor.Engine.XLXEngineBridge;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.Engine.XLXEngineErrType;

import java.io.File;
import java.util.List;

public class XLXAlbum extends XLXEBaseModule{

    @Override
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap constants() {
        return super.constants();
    }

    /**
     * Copies formPath to toPath only when toPath does not already exist. An existing destination
     * is left untouched and still reported as success with toPath, so the caller gets the same
     * path whether or not a copy happened.
     */
    @XLXEMethod
    public void converte(final XLXEngineBridge bridge) {
        String formPath = bridge.params.optString("formPath");
        String toPath = bridge.params.optString("toPath");

        File fromFile = new File(formPath);
        // An empty path gives a File that does not exist, so a blank formPath also ends here with
        // FileNoExist.
        if (toPath == null || formPath == null || !fromFile.exists()) {
            bridge.sendError(XLXEngineErrType.FileNoExist);
            return;
        }

        File toFile = new File(toPath);
        if (!toFile.exists()) {
            // copyFile counts as success only when it returns 0; any other value becomes
            // OperateFailed and nothing is sent as a path.
            if (ZJFileManager.copyFile(formPath, toPath) != 0) {
                bridge.sendError(XLXEngineErrType.OperateFailed);
                return;
            }
        }
        bridge.sendSuccess(toPath);
    }

    /**
     * Saves the image at filePath into the gallery under albumName, once the storage permission
     * request on the current activity has answered.
     */
    @XLXEMethod
    public void savePic(final XLXEngineBridge bridge){
        final String filePath = bridge.params.optString("filePath");
        final String albumName = bridge.params.optString("albumName");
        final boolean isDelete = bridge.params.optBoolean("isDelete");

        if (filePath == null || !new File(filePath).exists()) {
            bridge.sendError(XLXEngineErrType.FileNoExist);
            return;
        }

        // The permission outcome decides the path. Granted tries the save, and denied skips it
        // entirely.
        PermissionsUtil.requestStoragePermissions(XLXEngineData.getInstance().getCurrentActivity(), new PermissionsUtil.RequestPermissionLisener() {
            @Override
            public void onGranted(List permissionsList, boolean isAllGranted) {
                boolean ret = ZJPhoto.getInstance().saveImageFileToGallery(bridge.reactContext, filePath, albumName);
                if (ret) {
                    bridge.sendSuccess(null);
                }else{
                    bridge.sendError(XLXEngineErrType.OperateFailed);
                }
                // The delete runs after the answer is sent and does not depend on ret, so with
                // isDelete set the source is removed even when the gallery save failed.
                if (isDelete) {
                    ZJFileManager.deleteFile(filePath);
                }
            }

            @Override
            public void onDenied(List deniedList, boolean isAllDenied) {
                // No save is attempted on denial, yet isDelete still removes the source file.
                bridge.sendError(XLXEngineErrType.NoPermission);
                if (isDelete) {
                    ZJFileManager.deleteFile(filePath);
                }
            }
        });

    }

    /**
     * Same permission flow, answers and isDelete handling as savePic, but the granted branch calls
     * saveVideoToGallery.
     */
    @XLXEMethod
    public void saveVideo(final XLXEngineBridge bridge){
        final String filePath = bridge.params.optString("filePath");
        final String albumName = bridge.params.optString("albumName");
        final boolean isDelete = bridge.params.optBoolean("isDelete");

        if (filePath == null || !new File(filePath).exists()) {
            bridge.sendError(XLXEngineErrType.FileNoExist);
            return;
        }

        PermissionsUtil.requestStoragePermissions(XLXEngineData.getInstance().getCurrentActivity(), new PermissionsUtil.RequestPermissionLisener() {
            @Override
            public void onGranted(List permissionsList, boolean isAllGranted) {
                boolean ret = ZJPhoto.getInstance().saveVideoToGallery(bridge.reactContext, filePath, albumName);
                if (ret) {
                    bridge.sendSuccess(null);
                }else{
                    bridge.sendError(XLXEngineErrType.OperateFailed);
                }
                if (isDelete) {
                    ZJFileManager.deleteFile(filePath);
                }
            }

            @Override
            public void onDenied(List deniedList, boolean isAllDenied) {
                bridge.sendError(XLXEngineErrType.NoPermission);
                if (isDelete) {
                    ZJFileManager.deleteFile(filePath);
                }
            }
        });
    }

}
