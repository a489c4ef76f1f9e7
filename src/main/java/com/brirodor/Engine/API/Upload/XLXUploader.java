/*
 * Sends a configured request asynchronously through OkHttp. A client with fixed timeouts is built
 * lazily and reused, unless the caller passes its own client for a call. upload builds the request
 * from the config, stores the Call on it and enqueues it. The callbacks hand the outcome to the
 * config's listeners and then clear the config.
 */
package com.brirodor.Engine.API.Upload;

import com.brirodor.Engine.API.XLXEBaseModule;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class XLXUploader extends XLXEBaseModule {

    public static final String TAG = "XLXUploader";

    private XLXNetConfig config = null;
    private OkHttpClient httpClient = null;

    /**
     * Built once per uploader and reused: 30-second connect and read timeouts, 120-second write
     * timeout.
     */
    private OkHttpClient createHttpClient() {
        if(this.httpClient != null) {
            return this.httpClient;
        }

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30,TimeUnit.SECONDS);
        builder.writeTimeout(120, TimeUnit.SECONDS);

        this.httpClient = builder.build();
        return this.httpClient;
    }

    public void upload(XLXNetConfig netConfig,OkHttpClient httpClient) {
        if(netConfig == null) {
            return;
        }

        this.config = netConfig;
        // The default client is built even when a client is supplied.
        this.createHttpClient();

        // A supplied client is used only for this call and is not stored.
        OkHttpClient client = httpClient;
        if(client == null) {
            client = this.httpClient;
        }

        // enqueue returns immediately. The callbacks run on OkHttp's threads, not on the caller's
        // thread.
        // Kept on the config, so that its cancel() can reach the call.
        netConfig.call = client.newCall(this.config.buildRequest());
        netConfig.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Also reached for a cancelled call, whose listeners cancel has already dropped.
                if(netConfig.failureListener != null) {
                    netConfig.failureListener.onFailure(call,e);
                }

                // Runs after the listener returns, so the listener sees the config still filled.
                netConfig.clear();
            }

            @Override
            public void onResponse(Call call, Response response) {

                if(netConfig.successListener != null) {
                    netConfig.successListener.onSuccess(call, response);
                } else {
                    // With no listener, the response is closed here so its connection is released;
                    // with one, the listener must close it.
                    response.close();
                }

                netConfig.clear();
            }
        });
    }

    public void upload(XLXNetConfig netConfig) {
        // Uses the uploader's own default client.
        this.upload(netConfig,null);
    }

}
