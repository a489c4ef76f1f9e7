/*
 * Receives the call and its response once the server answers.
 */
package com.brirodor.Engine.API.Upload;

import okhttp3.Call;
import okhttp3.Response;

public interface XLXNetSuccessListenter {
    void onSuccess(Call call,Response response);
}
