/*
 * Receives the multipart body's total size and bytes written so far.
 */
package com.brirodor.Engine.API.Upload;

public interface XLXNetProgressListener {
    void onProgress(long totalBytes,long bytesWritten);
}
