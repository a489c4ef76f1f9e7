/*
 * Downloads URLs to files with OkHttp under small int task ids, with at most 100 in use at once.
 * An id comes from acquireTaskId, either inside startDownload or beforehand by the caller for
 * startDownloadWithId. The task then stores itself in tasks at that index and enqueues its call.
 * OkHttp's callbacks stream the body into a ".downloading" temp file, update progress, rename the
 * file onto the target and report to the listener. The id then goes back to freeIds for reuse.
 */
package com.brivofen.libdownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    /**
     * Created lazily by getInstance. The id pool and the task table live in this one object.
     */
    private static DownloadUtil instance;
    private final OkHttpClient httpClient;
    /**
     * Start point for scanning never-used slots. It only moves forward, so the scan hands out each
     * slot at most once; after that an id comes back only through freeIds.
     */
    private int nextFreeIndex = 0;
    private static final int TASK_LIMIT_SIZE = 100;
    /**
     * Indexed by task id. getProgress and cancelDownload look tasks up here.
     */
    private DownloadTask[] tasks = new DownloadTask[TASK_LIMIT_SIZE];
    /**
     * Ids returned by finished or failed tasks. acquireTaskId hands these out again before any new
     * slot.
     */
    private LinkedList freeIds = new LinkedList();

    private DownloadUtil() {
        this.httpClient = new OkHttpClient();
    }

    /**
     * Synchronized with acquireTaskId because OkHttp callback threads call it while ids may be
     * requested from other threads. Ids outside 0..99 are ignored.
     */
    private synchronized void recycleId(int idx){
        if (idx < 0 || idx >= tasks.length){
            return ;
        }
        freeIds.addLast(idx);
    }

    public static DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /**
     * Returns the new id, or -1 when none was free. For -1, onFailed has already been called
     * before this returns.
     */
    public int startDownload(String url, String filePath, OnDownloadListener listener){
        return new DownloadTask(url, filePath, listener).taskId;
    }

    /**
     * Percent from 0 to 100 as of the last chunk read. It is 0 for an out-of-range id, an empty
     * slot, or a download whose size is unknown.
     */
    public int getProgress(int taskId){
        if (taskId < 0 || taskId >= tasks.length){
            return 0;
        }
        DownloadTask task = tasks[taskId];
        return task != null ? task.progress : 0;
    }

    /**
     * Out-of-range ids and empty slots are ignored. A cancelled task reports through onFailed, the
     * same as any other failure.
     */
    public void cancelDownload(int taskId){
        if (taskId < 0 || taskId >= tasks.length){
            return;
        }
        DownloadTask task = tasks[taskId];
        if (task != null)
            task.cancel2();
    }

    /**
     * Called from OkHttp's worker threads, except the immediate onFailed for a bad id, which runs
     * on the caller's thread.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onFinished(int taskId, File file);

        /**
         * 下载进度
         * @param progress
         */
        void onProgress(int taskId, int progress);

        /**
         * 下载异常
         */
        void onFailed(int taskId, Exception e);
    }



    /**
     * One download, which also serves as the OkHttp callback for its own call.
     */
    private class DownloadTask implements Callback{
        int taskId;
        String filePath;
        OnDownloadListener listener;
        Request request = null;
        Call call = null;
        int progress = 0;

        /**
         * Only an id in 0..99 is stored and started. Any other id, such as -1 from a full pool,
         * fails at once through the listener and nothing is enqueued.
         */
        public DownloadTask(int id, String url, String filePath, OnDownloadListener listener) {
            this.taskId = id;
            this.filePath = filePath;
            this.listener = listener;
            if (taskId > -1 && taskId < TASK_LIMIT_SIZE){
                tasks[taskId] = this;
                request = buildRequest(url);
                call = httpClient.newCall(request);
                call.enqueue(DownloadTask.this);
            }else{
                if (listener != null){
                    listener.onFailed(taskId, new RuntimeException("download task size > " + TASK_LIMIT_SIZE + "!!"));
                }
            }
        }

        /**
         * Reserves its own id, so a -1 here lands in the failure branch above.
         */
        public DownloadTask(String url, String filePath, OnDownloadListener listener){
            this(acquireTaskId(), url,filePath,listener);
        }

        /**
         * Deletes any existing file at the path and returns a handle to it. The file itself is not
         * created here.
         */
        private File prepareFile(String filePath){
            File desFile = new File(filePath);
            if (desFile.exists()){
                desFile.delete();
            }

            return desFile;
        }

        /**
         * Also removes a stale temp file left at the same path by an earlier attempt.
         */
        private Request buildRequest(String url){
            final Request.Builder builder = new Request.Builder();
            builder.url(url);
            prepareFile(filePath + ".downloading");
            return builder.build();
        }

        /**
         * Cancels the HTTP call; the call's own failure or finally path returns the id to the free
         * list.
         */
        public void cancel2(){
            // call is null only for an id that failed the range check.
            if (call != null){
                call.cancel();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (listener != null)
                listener.onFailed(taskId, e);
            // Hands the id back for reuse. The slot in tasks still holds this task, so getProgress
            // keeps returning its last value until the id is taken again.
            recycleId(taskId);
        }

        @Override
        public void onResponse(Call call, Response response) {
            InputStream is = null;
            byte[] buf = new byte[1024 * 4];
            int limit = -1;
            FileOutputStream fos = null;
            // The body is written here first, so a partial download never sits at the target path.
            File tmpFile = new File(filePath + ".downloading");
            tmpFile.getParentFile().mkdirs();

            try {
                // Only 200 counts as success. Any other code, including other 2xx codes, closes
                // the body and reports a failure.
                if (response.code() == 200) {
                    is = response.body().byteStream();
                    // -1 when the server sends no length, which leaves progress at 0 while
                    // onProgress still fires for each chunk.
                    long total = response.body().contentLength();
                    long sum = 0;

                    fos = new FileOutputStream(tmpFile);

                    while ((limit = is.read(buf)) != -1) {
                        fos.write(buf, 0, limit);
                        sum += limit;
                        if (total > 0)
                            progress = (int) (sum * 100 / total);
                        if (listener != null)
                            listener.onProgress(taskId, progress);
                    }

                    fos.flush();
                    // Clears any existing target before the rename.
                    File desFile = prepareFile(filePath);
                    tmpFile.renameTo(desFile);
                    if (listener != null) {
                        listener.onFinished(taskId, desFile);
                    }

                }else{
                    response.body().close();
                    if (listener != null) {
                        listener.onFailed(taskId, new RuntimeException("download fail,response http code:" + response.code()));
                    }
                }

            } catch (Exception e) {
                // Removes the partial temp file before reporting failure.
                prepareFile(filePath + ".downloading");
                //下载失败
                if (listener != null) {
                    listener.onFailed(taskId, e);
                }
            } finally {
                // Runs after success, a non-200 code and exceptions alike, so every delivered
                // response returns its id.
                recycleId(taskId);

                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Takes a freed id first, then the first empty slot; returns -1 when all 100 are in use. The
     * returned id is reserved for the caller.
     */
    public synchronized int acquireTaskId(){
        // Example: on a fresh pool the first call returns 0 and moves nextFreeIndex to 1. Slot 0
        // therefore cannot be scanned again before the task fills it.
        if (freeIds.isEmpty() == false){
            return (int)freeIds.removeFirst();
        }
        while (nextFreeIndex < tasks.length){
            if (tasks[nextFreeIndex] == null){
                return nextFreeIndex++;
            }
            nextFreeIndex ++;
        }

        return -1;
    }

    /**
     * Expects an id already taken from acquireTaskId. An id outside 0..99 fails at once through
     * the listener.
     */
    public void startDownloadWithId(int taskId, String url, String filePath, OnDownloadListener listener){
        new DownloadTask(taskId, url, filePath, listener);
    }
}
