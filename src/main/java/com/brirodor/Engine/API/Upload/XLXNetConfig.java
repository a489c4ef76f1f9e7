/*
 * Holds one HTTP request's settings (address, method, content type, headers, params, file or text
 * content, listeners) and turns them into an OkHttp Request. buildRequest sets the URL and
 * headers, then buildRequestBody chooses a body by exact content-type string, and applyMethod
 * attaches that body under the method. Multipart bodies are wrapped so each chunk waits on a
 * suspension flag that onReset sets and onCancel clears, both synchronized on this object. Once
 * enqueued, the Call is stored here so cancel can reach it, and clear then empties the settings
 * for reuse.
 */
package com.brirodor.Engine.API.Upload;

import com.rallalia.ZJBaseUtils.File.ZJFileManager;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class XLXNetConfig {

    //  网络地址
    public String url = "";
    //  请求 Method
    public String method = "POST";
    /**
     * buildRequestBody matches this field by exact string, trailing semicolon included, so
     * "application/json" alone falls through to the form-body default.
     */
    public String contentType = "application/x-www-form-urlencoded;charset=utf-8;";
    /**
     * Kept by reference and emptied in place by clear, so a map handed to the constructor is
     * emptied for its owner as well; buildRequest reads its entries as String to String.
     */
    public Map headers = new HashMap();
    /**
     * Read only by buildMultipartBody, and only when no formDataListener is set.
     */
    public String filePath = null;
    /**
     * Sent as the whole text/html body, or as a multipart "file" field when filePath is null.
     */
    public String content = null;
    public XLXNetSuccessListenter successListener = null;
    public XLXNetFailureListenter failureListener = null;
    public XLXNetProgressListener progressListener = null;
    /**
     * When set, it replaces the built-in file or content part; params are already added to the
     * builder it receives.
     */
    public XLXNetFormDataListenter formDataListener = null;
    //  Call
    public Call call = null;
    /**
     * Has no default, so it stays null unless the constructor supplies it.
     */
    public Map params;
    //  XLXNetConfig
    public XLXNetConfig(String url,String method,String contentType,Map headers,Map params) {
        //  url
        this.url = url;
        //  request method
        this.method = method;
        //  Content-Type
        this.contentType = contentType;
        //  headers
        this.headers = headers;
        //  参数
        this.params = params;
    }


    // Set while the upload is suspended: the body's writer waits in awaitResume.
    private boolean suspended = false;

    // Ends a suspension (XLXUploadManager.resume): the body's writing goes on.
    public synchronized void onCancel() {
        this.suspended = false;
        notifyAll();
    }

    // Called for every chunk of the body before it is written; holds it while suspended.
    synchronized void awaitResume() throws IOException {
        // A loop rather than a single check, so a wake-up that still finds the flag set waits
        // again.
        while (this.suspended) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Converted to an IOException subtype so it can leave the sink's write and fail
                // the call.
                throw new InterruptedIOException();
            }
        }
    }

    //  取消网络请求
    public void cancel() {
        // A suspended writer is let go, so that it meets the cancelled call and ends.
        this.onCancel();

        // Without a call, only the suspension is lifted and the listeners stay in place.
        if(this.call == null) {
            return;
        }

        // Listeners are dropped before cancelling, so the failure callback of the cancelled call
        // finds no listener and reports nothing.
        this.progressListener = null;
        this.successListener = null;
        this.failureListener = null;

        this.call.cancel();
    }

    //  清除配置
    public void clear() {
        this.successListener = null;
        this.failureListener = null;
        this.formDataListener = null;

        // The maps are emptied, not replaced; progressListener is not reset here.
        if(this.headers != null) {
            this.headers.clear();
        }
        if(this.params != null) {
            this.params.clear();
        }

        this.filePath = null;
        this.content = null;
        // After this, a later cancel only lifts a suspension.
        this.call = null;
    }

    // Suspends the upload (XLXUploadManager.suspend): the body's writing holds before its next
    // chunk until onCancel.
    public synchronized void onReset() {
        this.suspended = true;
    }

    public RequestBody buildMultipartBody() {
        MultipartBody.Builder mutipartBody = new MultipartBody.Builder();
        mutipartBody.setType(MultipartBody.FORM);

        if(this.params != null) {
            Set<Map.Entry<String, Object>> params = this.params.entrySet();
            for (Map.Entry<String, Object> entry : params) {
                // Values go through String.valueOf, so a null value is sent as the text "null".
                mutipartBody.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        if(this.formDataListener != null) {
            mutipartBody = this.formDataListener.customize(mutipartBody);
        } else {
            if (this.contentType.equals("multipart/form-data;")) {
                if (this.filePath != null) {
                    File file = new File(this.filePath);
                    // A missing file yields a null body; applyMethod then leaves the method unset,
                    // so the request goes out as OkHttp's default GET.
                    if (!file.exists()) {
                        return null;
                    }
                    String contentType = ZJFileManager.getMimeType(file);
                    RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), file);
                    mutipartBody.addFormDataPart("file", file.getName(), requestBody);
                } else if (this.content != null) {
                    // Sent as a plain text field named "file", with no file name.
                    mutipartBody.addFormDataPart("file", this.content);
                }
            }
        }

        // Wrapped even without a progress listener, so every multipart upload can be suspended.
        return new XLXNetMultipartBody(mutipartBody.build(), this.progressListener, this);
    }

    public RequestBody buildFormBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if(this.params != null) {
            Set<Map.Entry<String, Object>> params = this.params.entrySet();
            for(Map.Entry<String,Object> entry:params) {
                formBuilder.add(entry.getKey(),String.valueOf(entry.getValue()));
            }
        }

        // With null or empty params this is an empty form body.
        return formBuilder.build();
    }

    public RequestBody buildJsonBody() {
        JSONObject object = new JSONObject(this.params);

        String content = object.toString();
        // Content type comes from the configured string, e.g. "application/json;charset=utf-8;".
        RequestBody body = RequestBody.create(MediaType.parse(this.contentType), content);
        return body;
    }

    public Request.Builder applyMethod(Request.Builder requestBuilder,RequestBody body) {
        // A null body leaves the builder untouched, which keeps OkHttp's default GET.
        if(requestBuilder == null || body == null) {
            return requestBuilder;
        }

        // Matching is case-sensitive and only these five names are handled, so "post" or "HEAD"
        // leaves the default GET; GET also drops the built body.
        if(this.method.equals("GET")) {
            requestBuilder.get();
        } else if(this.method.equals("POST")) {
            requestBuilder.post(body);
        } else if(this.method.equals("DELETE")) {
            requestBuilder.delete(body);
        } else if(this.method.equals("PUT")) {
            requestBuilder.put(body);
        }  else if(this.method.equals("PATCH")) {
            requestBuilder.patch(body);
        }

        return requestBuilder;
    }

    public RequestBody buildRequestBody() {
        // Example: "multipart/form-data; boundary=x" matches none of these and gets a form body.
        if("application/x-www-form-urlencoded;charset=utf-8;".equals(this.contentType)) {
            return this.buildFormBody();
        } else if("application/json;charset=utf-8;".equals(this.contentType)) {
            return this.buildJsonBody();
        } else if("multipart/form-data;".equals(this.contentType)) {
            return this.buildMultipartBody();
        } else if("text/html;charset=utf-8;".equals(this.contentType)) {
            String content = "";
            // A null content gives an empty body rather than a null one.
            if(this.content != null) {
                content = this.content;
            }
            RequestBody body = RequestBody.create(MediaType.parse(this.contentType), content);
            return body;
        } else {
            return this.buildFormBody();
        }
    }

    public Request buildRequest() {
        Request.Builder request = new Request.Builder();
        // With a null URL nothing is set here, and OkHttp's build() later throws
        // IllegalStateException.
        if(this.url != null) {
            request.url(this.url);
        }

        Headers.Builder headersBuilder = new Headers.Builder();
        if(this.headers != null) {
            Set<Map.Entry<String, String>> headers = this.headers.entrySet();
            for(Map.Entry<String,String> entry:headers) {
                headersBuilder.add(entry.getKey(),entry.getValue());
            }
        }
        //  添加基本的 User-Agent
        headersBuilder.add("User-Agent","android");

        request.headers(headersBuilder.build());
        request = this.applyMethod(request,this.buildRequestBody());

        return request.build();
    }

}
