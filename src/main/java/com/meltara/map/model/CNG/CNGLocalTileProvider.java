/*
 * Supplies map tile URLs to the map SDK's UrlTileProvider by picking the normal or satellite URL
 * template from XLXMapRegister and appending the tile's x, y and z. Each built URL is looked up in
 * a local cache directory, where the file is named by the MD5 of the URL. A cached tile is served
 * as a file URL. Otherwise the remote URL is returned while a background thread downloads, decodes
 * and saves the image for later requests. The cacheList of paths is shared by those threads and
 * keeps one download per tile running at a time.
 */
package com.meltara.map.model.CNG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.model.UrlTileProvider;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.System.MD5;
import com.rallalia.ZJBaseUtils.ZJPhoto.ZJPhoto;
import com.meltara.map.XLXMapRegister;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class CNGLocalTileProvider extends UrlTileProvider {
    /**
     * Selects the tile source: 2 means the satellite template, and any other value means the
     * normal one.
     */
    private int mapType = 1;
    private ArrayList<String> cacheList = new ArrayList<>();
    /**
     * ZJFileManager.init must run before any tile is requested, because readCacheTile builds its
     * cache paths from ZJFileManager.dataPath.
     */
    public CNGLocalTileProvider(Context context, int tileWidth, int tileHeight, int mapType) {
        super(tileWidth, tileHeight);
        this.mapType = mapType;
        ZJFileManager.init(context, null, null, null);
    }

    /**
     * Returns either a file URL for a tile already saved or the unchanged remote URL. In the
     * second case the tile is fetched in the background, so a later request for the same URL finds
     * the file.
     */
    private String readCacheTile(String urlPath) {
        String dir = ZJFileManager.dataPath + "/MapChache/CNGMap";
        // The file is named by the MD5 of the full URL. The URL carries the template plus x, y and
        // z, so each tile of each map type gets its own file.
        String fileName = MD5.md5String(urlPath);
        String path = dir + File.separator + fileName;
        if (ZJFileManager.fileExists(path)) {
            return "file://" + path;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Paths already written or being downloaded by this provider are not downloaded again.
                    synchronized (cacheList) {
                        if (cacheList.contains(path)) {
                            return;
                        }
                        cacheList.add(path);
                    }
                    InputStream in = null;
                    // saved stays false when the download throws or the data does not decode to a
                    // bitmap. The finally block then drops the path, so a later request can retry
                    // it.
                    boolean saved = false;
                    try {
                        URL url = new URL(urlPath);
                        in = url.openStream();
                        Bitmap bitmap = readImageBitmap(in);
                        if (bitmap != null) {
                            ZJPhoto.getInstance().saveBitmap(bitmap, path);
                            saved = true;
                        }
                    } finally {
                        if (!saved) {
                            synchronized (cacheList) {
                                cacheList.remove(path);
                            }
                        }
                        if (in != null) {
                            in.close();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The caller turns this into a URL, so the first request for a tile goes to the network
        // directly instead of waiting for the save.
        return urlPath;
    }

    @Override
    public URL getTileUrl(int x, int y, int z) {
        String url = XLXMapRegister.getInstance().cngNormalTileUrl;
        if (this.mapType == 2) {
            url = XLXMapRegister.getInstance().cngSatelliteTileUrl;
        }

        // With no template registered there is no tile to offer, so null is returned for these
        // coordinates.
        if (url == null) {
            return null;
        }
        // Example: x=3, y=5, z=10 appends &x=3&y=5&z=10. The template therefore needs to already
        // hold a query string for the result to parse as parameters.
        url += "&x=" + x + "&y=" + y + "&z=" + z;

        url = readCacheTile(url);

        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole stream into one byte array and decodes it. It returns null if reading
     * throws, if the stream is empty, or if BitmapFactory cannot decode the bytes.
     */
    public Bitmap readImageBitmap(InputStream inputSream){
        byte[] data = null;
        byte[] buffer = new byte[4096];
        int len = 0;
        while (true) {
            try {
                while ((len = inputSream.read(buffer)) != -1) {
                    // Each chunk grows the array by len. After reads of 4096 and 1000 bytes, data
                    // holds 5096 bytes, with the old bytes copied first and the new chunk after
                    // them.
                    byte[] newData = new byte[(data == null ? 0 : data.length) + len];

                    if (data != null){
                        System.arraycopy(data, 0, newData, 0, data.length);
                        System.arraycopy(buffer, 0, newData, data.length, len);
                    } else {
                        System.arraycopy(buffer, 0, newData, 0, len);
                    }
                    data = newData;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 读取失败时返回null
                return null;
            }

            if (data == null) {
                return null;
            }

            // 将byte转成Bitmap
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }
}
