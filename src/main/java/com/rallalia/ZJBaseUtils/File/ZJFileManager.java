/*
 * Static file and resource helpers for an Android app. init records the application context, the
 * app's files, cache and data paths and the resource classes in shared static fields, and later
 * calls build paths and look up ids from those fields. Copy, delete and size operations walk
 * directory trees recursively: deleteFile and deleteFiles call each other, and copyDirectory hands
 * each file to copyFile. Resource lookups ask the Resources table first and then read public
 * static int fields of the registered classes by reflection. init must run before getOrCreateFile
 * or copyResourceToCache, since both prefix filesDirPath, which is empty until then.
 */
package com.rallalia.ZJBaseUtils.File;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class ZJFileManager {

    /**
     * Stays empty until init sets it, so paths built from it before then start at the filesystem
     * root.
     */
    public static String filesDirPath = "";
    public static String cachePath = "";
    public static String dataPath = "";
    /**
     * These three start as the public Environment locations at class load; init replaces them with
     * app-private paths when external storage is not mounted.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String dataDirectoryPath = Environment.getDataDirectory().getAbsolutePath();
    public static String downloadCachePath = Environment.getDownloadCacheDirectory().getAbsolutePath();

    /**
     * Set by the first init call; once it is non-null, later calls skip the path setup.
     */
    private static Context appContext;
    /**
     * Resource classes registered by init and read by reflection in getResourceUri; each keeps the
     * first non-null value supplied.
     */
    private static Class rawClass=null;
    private static Class drawableClass=null;
    private static Class mipmapClass=null;

    /**
     * Sums file sizes under a directory depth-first, recursing into subdirectories; each file's
     * size comes from getFileSize, and any IOException aborts the whole sum.
     */
    private static long calculateDirSize(File file) throws IOException {
        File[] flist = file.listFiles();
        long result = 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                result = result + calculateDirSize(flist[i]);
            } else {
                result = result + getFileSize(flist[i]);
            }
        }
        return result;
    }

    /**
     * Returns false for null and for any exception while checking, so true only comes from a
     * successful File.exists.
     */
    public static boolean fileExists(String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            File file = new File(fileName);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Takes the byte count the opened stream reports from available(), and 0 when the file is
     * missing; finally closes the stream even if available throws.
     */
    private static long getFileSize(java.io.File f) throws IOException {
        long size = 0;
        if (f.exists()) {
            java.io.FileInputStream fis = null;
            fis = new java.io.FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    /**
     * Close failures are swallowed so error paths can release both streams without replacing the
     * original exception.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Returns -1 when the source is missing, copyFile's code when the source is a single file, and
     * 0 otherwise; results of the nested copies are not checked, so 0 does not mean every entry
     * was copied.
     */
    public static int copyDirectory(String sourceDir, String destDir) {
        File source = new File(sourceDir);
        if (!source.exists()) {
            return -1;
        }
        else if (source.isFile()) {
            return copyFile(sourceDir, destDir);
        }
        File[] file = source.listFiles();
        // listFiles gives null when the folder cannot be listed; that is reported as 0 with
        // nothing copied.
        if(file==null){
            return 0;
        }
        File target = new File(destDir);

        if (!target.exists()) {
            target.mkdirs();
        }

        for (int i = 0; i < file.length; i++) {
            if (file[i].isDirectory()) {
                // 准备复制的源文件夹
                String sourceDir1 = file[i].getPath() + "/";
                // 准备复制的目标文件夹
                String destDir1 = target.getPath() + "/" + file[i].getName()
                        + "/";
                // Recurses with trailing slashes, e.g. /a/b/ to /x/b/; the nested call creates its
                // own target folder through mkdirs.
                copyDirectory(sourceDir1, destDir1);
            } else {
                // 准备复制的源文件
                String sourceDir1 = file[i].getPath();
                // 准备复制的目标文件
                String destDir1 = target.getPath() + "/" + file[i].getName();
                copyFile(sourceDir1, destDir1);
            }
        }
        return 0;
    }


    /**
     * Returns the lower-cased text after the last dot, e.g. "Photo.JPG" gives "jpg". Returns null
     * for missing files, directories, names ending in a dot and names with no dot. Locale.US keeps
     * the lower-casing independent of the device locale.
     */
    public static String getFileExtension(File file) {
        if (file != null && file.exists() && !file.isDirectory()) {
            String name = file.getName();
            if (!name.equals("") && !name.endsWith(".")) {
                int index = name.lastIndexOf(".");
                if (index != -1) {
                    return name.substring(index + 1).toLowerCase(Locale.US);
                }
            }
        }

        return null;
    }

    /**
     * Copies the resource whose id is a field named resourceName in resourceClass to
     * filesDirPath/FileCache/name.extension and returns its absolute path. For example, "beep"
     * with "mp3" goes to FileCache/beep.mp3. Returns null when the id is 0 or reading fails.
     */
    public static String copyResourceToCache(Context context,String resourceName,String extension,Class resourceClass) {

        String cacheFileName=resourceName;

        if(extension!=null && extension.length()>0){
            cacheFileName+="."+extension;
        }
        File cacheDir =  new File(ZJFileManager.filesDirPath+File.separator+"FileCache", cacheFileName);
        // Creates the FileCache folder so the FileOutputStream below can open the file.
        cacheDir.getParentFile().mkdirs();
        String cacheFile = null;
        try {
            int resourceId = getResourceId(resourceName, resourceClass);
            if (resourceId != 0) {
                Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
                if (sound != null) {
                    InputStream in = context.getContentResolver().openInputStream(sound);
                    try {
                        cacheDir.createNewFile();

                        FileOutputStream out = new FileOutputStream(cacheDir);
                        try {
                            // Transfer bytes from in to out
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                            // The path is set only after the whole stream is copied, so a failure
                            // partway through leaves the result null.
                            cacheFile = cacheDir.getAbsolutePath();
                        } catch (IOException ex) {
                            // Deletes the partial copy so no truncated file remains under that
                            // name.
                            cacheDir.delete();
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            cacheDir.delete();
            cacheFile = null;
        }
        return cacheFile;
    }

    /**
     * For a directory, removes the children first through deleteFiles, which calls back here for
     * each one, so the tree is removed bottom-up. Returns true when the path did not exist;
     * otherwise returns the result of deleting the path itself.
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            if(file.isDirectory()){
                ArrayList fileNames=new ArrayList();
                File[] files=file.listFiles();
                for(int i=0;i<files.length;++i){
                    fileNames.add(files[i].getAbsolutePath());
                }
                deleteFiles(fileNames);
            }
            // File.delete only removes empty directories, which is why the children go first.
            return file.delete();
        }
        return true;
    }

    /**
     * Returns 0 on success, -1 when the source is missing, -2 when it is not a regular file, -3
     * when it is unreadable, and -4 when opening, reading or writing throws. An existing target is
     * deleted first, and missing parent folders are created.
     */
    public static int copyFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if(!oldFile.exists()){
            return -1;
        }else if(!oldFile.isFile()){
            return -2;
        }else if(!oldFile.canRead()){
            return -3;
        }

        File newFile= new File(newPath);

        if (newFile.exists())//文件存在时
        {
            newFile.delete();
        }
        File newFileParent =newFile.getParentFile();
        if(newFileParent != null && !newFileParent.exists()){
            newFileParent.mkdirs();
        }

        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(
                    oldPath);
            fosto = new FileOutputStream(newPath);
            byte bt[] = new byte[1024];
            int c;
            // Copies in 1 KB chunks; a read result of 0 or -1 ends the loop.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
            fosfrom.close();
            fosto.close();
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            closeQuietly(fosfrom);
            closeQuietly(fosto);
            return -4;
        }
    }

    /**
     * @param dataPath 相对于文件目录的路径；needMakeDir 是否为目录；needCreate 是否需要创建
     * @return file
     * @描述 根据文件目录下的相对路径获取文件，必要时创建
     */
    public static File getOrCreateFile(String dataPath, boolean needMakeDir, boolean needCreate) {
        // With needCreate and needMakeDir set, an existing path is returned unchanged. With
        // needMakeDir false, createNewFile leaves an existing file alone, and only an IOException,
        // such as from a missing parent folder, yields null.
        File file = new File(filesDirPath + File.separator + dataPath);
        if (needCreate) {
            if (needMakeDir && !file.exists()) {
                file.mkdirs();
            } else {
                if (!needMakeDir) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return file;
    }

    /**
     * Only regular files are moved; the target's parent folders are created first, and the result
     * is renameTo's return value.
     */
    public static boolean moveFile(String path1, String path2) {
        File oleFile = new File(path1);
        if (oleFile.isFile() && oleFile.exists()) {
            File newFile = new File(path2);
            File parent = newFile.getParentFile();
            parent.mkdirs();
            boolean result = oleFile.renameTo(newFile);
            return result;
        } else {
            return false;
        }
    }

    /**
     * Decodes base64 image data, bare or as a data URL ("data:image/png;base64,..."); null when it
     * is no image.
     */
    public static Bitmap base64ToBitmap(Context context, String base64) {
        try {
            // Decodes everything after the first comma; when there is no comma, indexOf returns
            // -1, the start becomes 0, and the whole string is decoded. decodeByteArray gives null
            // for bytes that are no image.
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(Context context, String filename) {
        if (context == null || filename == null || filename.length() == 0) return null;
        Bitmap bitmap = null;
        if (filename.startsWith("asset:///")) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(filename.substring(9));
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
        } else if (filename.startsWith("file://")) {
            FileInputStream inputStream = null;
            try {
                inputStream = context.openFileInput(filename.substring(7));
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
        } else if (filename.length() > 0) {
            InputStream inputStream = null;
            try {
                String path = filename;
                // For example, "icons/home" becomes "icons/home.png", while "bg.jpg" is kept as it
                // is.
                if (path.endsWith(".png") == false && path.endsWith(".jpg") == false) {
                    path += ".png";
                }
                inputStream = context.getAssets().open(path);
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
        }
        return bitmap;
    }

    /**
     * Adds the sizes of each path in the list, recursing into directories; an entry that throws
     * adds nothing, and the remaining entries are still counted. The list is treated as holding
     * Strings.
     */
    public static long getTotalSize(ArrayList fileList) {
        long size;

        size = 0;

        for (String files : (ArrayList<String>) fileList) {
            File file = new File(files);
            try {
                size +=(file.isDirectory())?calculateDirSize(file):getFileSize(file);
            } catch (Exception ignore) {
            }
        }
        return size;
    }

    public static void deleteFiles(ArrayList deleteList) {
        for (String files : (ArrayList<String>) deleteList) {
            deleteFile(files);
        }
    }

    /**
     * Reads a public static int field named resourceName from classType by reflection. Returns 0
     * for null arguments, a missing field or any reflection error.
     */
    public static int getResourceId(String resourceName, Class classType){
        int resourceId=0;
        try {
            if(resourceName!=null && classType!=null)
            {
                Field field = classType.getField(resourceName);
                if(field!=null)
                {
                    resourceId=field.getInt(null);
                }
            }
        }catch (Exception e){

        }
        return resourceId;
    }

    /**
     * toString gives the resource folder name that getResourceUri passes to getIdentifier and
     * places in the URI.
     */
    public enum RES {
        RAW ("raw"),
        DRAWABLE ("drawable"),
        MIPMAP ("mipmap"),
        ;
        private final String folderName;

        @Override
        public String toString() {
            return folderName;
        }

        RES(String folderName){
            this.folderName=folderName;
        }
    }
    public static Uri getResourceUri(Context context, RES resourceType, String assetName) {
        Context appContext = context.getApplicationContext();
        String appPackageName = appContext.getPackageName();
        int identifier=0;
        try {
            if(TextUtils.isEmpty(assetName))
            {
                return null;
            }
            Resources resources=appContext.getResources();
            identifier = resources.getIdentifier(assetName, resourceType.toString(), appPackageName);

            if(identifier <=0){
                switch (resourceType)
                {
                    case RAW:
                        identifier = getResourceId(assetName, getRawClass());
                        break;
                    case DRAWABLE:
                        // drawable 的查找结果未被使用，最终取 mipmap 中的资源
                        getResourceId(assetName, getDrawableClass());
                        identifier = getResourceId(assetName, getMipmapClass());
                        break;
                    case MIPMAP:
                        identifier = getResourceId(assetName, getMipmapClass());
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {

            // Any lookup failure is printed, and the identifier found so far decides the result
            // below.
            e.printStackTrace();
        }
        if (identifier != 0) {
            Uri uri = Uri.parse("android.resource://" + appPackageName + "/" + resourceType.toString() + "/" + assetName);
            return uri;
        }
        return null;
    }

    /**
     * Null until init registers a class; getResourceId then returns 0.
     */
    public static Class getRawClass() {
        return rawClass;
    }

    public static Class getMipmapClass() {
        return mipmapClass;
    }

    public static Class getDrawableClass() {
        return drawableClass;
    }

    /**
     * The path block runs only while appContext is null and filesDirPath is still empty. Later
     * calls only fill resource classes that are still unset.
     */
    public static void init(Context context, Class rawClass, Class drawableClass, Class mipmapClass) {
        if(appContext==null) {
            if(filesDirPath==null || filesDirPath.length()==0) {
                appContext = context.getApplicationContext();
                cachePath = appContext.getCacheDir().getAbsolutePath();
                filesDirPath = appContext.getFilesDir().getAbsolutePath();
                dataPath = appContext.getDataDir().getAbsolutePath();
                // Without mounted external storage, the three Environment-based paths are pointed
                // at the app's own data, files and cache folders.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    externalStoragePath = dataPath;
                    dataDirectoryPath = filesDirPath;
                    downloadCachePath = cachePath;
                }
            }
        }
        if(ZJFileManager.rawClass==null){
            ZJFileManager.rawClass=rawClass;
        }
        if(ZJFileManager.drawableClass==null){
            ZJFileManager.drawableClass=drawableClass;
        }
        if(ZJFileManager.mipmapClass==null){
            ZJFileManager.mipmapClass=mipmapClass;
        }
    }

    public static String getMimeType(File file) {

        String extension = getFileExtension(file);
        if(extension==null){
            return "file/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (type == null || type.isEmpty()) {
            type = "file/*";
        }
        return type;
    }

    /**
     * Moves files from src to the same relative places under dest with renameTo, descending into
     * subdirectories. excludeLists holds plain file names that are skipped at any depth; it never
     * applies to directories. Existing targets are skipped unless overwrite is set, in which case
     * they are deleted first. Source folders stay in place.
     */
    public static void moveDirectoryContents(String src, String dest, boolean overwrite, ArrayList excludeLists){
        File top = new File(src);
        File[] dirs_and_files = top.listFiles();

        // Returns on an unlistable or empty folder, which also ends each branch of the recursion.
        if(dirs_and_files==null || dirs_and_files.length==0)
        {
            return;
        }
        for(File entry : dirs_and_files) {
            String name = entry.getName();
            boolean isDirectory = entry.isDirectory();

            if(!isDirectory && excludeLists.contains(entry.getName())){
                continue;
            }
            if (isDirectory) {
                moveDirectoryContents(src+ File.separator+name, dest+File.separator+name, overwrite, excludeLists);
            } else {
                File destination = new File(dest + File.separator +name);
                destination.getParentFile().mkdirs();
                if(destination.exists()) {
                    if(!overwrite)
                    {
                        continue;
                    }
                    destination.delete();
                }

                entry.renameTo(destination);
            }
        }
    }
}
