/*
 * Launches the system share chooser for text, a single file or several files. Each public method
 * builds an ACTION_SEND or ACTION_SEND_MULTIPLE intent, and the image and video helpers delegate
 * to shareFile or shareMultiple with a fixed wildcard MIME type. The file variants attach their
 * URIs both as EXTRA_STREAM and as ClipData with FLAG_GRANT_READ_URI_PERMISSION so the receiving
 * app can read them. A chooser carrying FLAG_ACTIVITY_NEW_TASK is what gets started, so a
 * non-Activity Context can be passed.
 */
package com.rallalia.ZJBaseUtils.System;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallalia.ZJBaseUtils.File.ZJFileManager;

import java.io.File;
import java.util.ArrayList;

/***
 *  系统分享工具类
 */
public class ShareUtil {

    /**
     * 分享文本到其他应用
     * @param activity 上下文
     * @param text 要分享的文本
     * @param title 弹出窗标题
     */
    static public void shareText(Context activity, String text, String title)
    {
        Intent shareIntent = new Intent();
        int flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK;
        shareIntent.addFlags(flags);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent theChooser = Intent.createChooser(shareIntent, title == null ? "" : title);
        // The flags added earlier sit on the inner intent; the chooser is the intent actually
        // started, so it needs its own FLAG_ACTIVITY_NEW_TASK to be launched from a non-Activity
        // context.
        theChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(theChooser);
    }

    /**
     * 分享图片
     * @param activity 上下文
     * @param imageUri 文件路径
     * @param title 弹出窗标题
     * @return 是否成功启动分享
     */
    static public boolean shareImage(Context activity, Uri imageUri, String title)
    {
        return shareFile(activity, imageUri, title, "image/*");
    }

    /**
     * 分享图片数组
     * @param activity 上下文
     * @param imageUris 文件路径数组
     * @param title 弹出窗标题
     * @return 是否成功启动分享
     */
    static public boolean shareImages(Context activity, ArrayList<Uri> imageUris, String title)
    {
        return shareMultiple(activity, imageUris, title, "image/*");
    }

    /**
     * 分享视频
     * @param activity 上下文
     * @param videoUri 文件路径
     * @param title 弹出窗标题
     * @return 是否成功启动分享
     */
    static public boolean shareVideo(Context activity, Uri videoUri, String title)
    {
        return shareFile(activity, videoUri, title, "video/*");
    }


    /**
     * 分享文件
     * @param activity 上下文
     * @param fileUri 文件路径
     * @param title 弹出窗标题
     * @param mimeType mimeType
     * @return 是否成功启动分享
     */
    static public boolean shareFile(Context activity, Uri fileUri, String title, String mimeType)
    {
        // Returns false without starting anything when context, URI or MIME type is null; title
        // may be null. True means only that the chooser was started, not that the user completed a
        // share.
        if (activity == null || fileUri == null || mimeType == null) {
            return false;
        }
        Intent shareIntent = new Intent();
        int flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK;
        flags |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
        shareIntent.addFlags(flags);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri); // 核心分享部分
        // The URI also goes into ClipData because URI grant flags apply to the intent's data and
        // ClipData, not to extras alone.
        ClipData tempClipData = ClipData.newRawUri("", fileUri);
        shareIntent.setClipData(tempClipData);
        Intent theChooser = Intent.createChooser(shareIntent, title == null ? "" : title);
        theChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(theChooser);
        return true;
    }

    /**
     * 分享多个文件
     * @param activity 上下文
     * @param extras Uri集合
     * @param title 弹出窗标题
     * @param mimeType mimeType
     * @return 是否成功启动分享
     */
    static public boolean shareMultiple(Context activity, ArrayList<Uri> extras, String title, String mimeType) {
        // An empty list is rejected as well, since the ClipData below is seeded from element 0.
        if(activity == null || extras == null || extras.size() == 0 || mimeType == null) {
            return false;
        }

        Intent intent = new Intent();
        int flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK;
        flags |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
        intent.addFlags(flags);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, extras);
        intent.setType(mimeType);
        // ClipData starts from the first URI and the loop appends the rest, so for three URIs it
        // holds items 0, 1 and 2 in list order, matching EXTRA_STREAM.
        ClipData clipData = ClipData.newRawUri("", extras.get(0));
        for(int i=1; i<extras.size(); i++) {
            Uri uri = extras.get(i);
            ClipData.Item imageItem = new ClipData.Item(uri);
            clipData.addItem(imageItem);
        }
        intent.setClipData(clipData);
        Intent theChooser = Intent.createChooser(intent, title == null ? "" : title);
        theChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(theChooser);
        return true;
    }

}
