/*
 * Callback that supplies the multipart parts in place of the built-in file part.
 */
package com.brirodor.Engine.API.Upload;

import okhttp3.MultipartBody;

public interface XLXNetFormDataListenter {
    MultipartBody.Builder customize(MultipartBody.Builder formDataBuilder);
}
