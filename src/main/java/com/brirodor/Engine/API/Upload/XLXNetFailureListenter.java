package com.brirodor.Engine.API.Upload;

import java.io.IOException;

import okhttp3.Call;

/**
 * Called once when the request fails; the config is cleared as soon as this method returns.
 */
public interface XLXNetFailureListenter {
    void onFailure(Call call, IOException error);
}
