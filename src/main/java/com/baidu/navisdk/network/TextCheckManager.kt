/*
 * Checks a piece of text with a remote service and reports the verdict to a CheckListener.
 * checkText posts a CheckTextTask to BNWorkerCenter, and the task sends the text as the "words"
 * parameter. The HTTP callback maps a failed request to onError, errno 0 to onSuccess and any
 * other errno to onReject. Each result is posted to the main thread through LiteWorkerCenter.
 */
package com.baidu.navisdk.network

import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.http.center.HttpCallback
import com.baidu.navisdk.util.http.center.HttpClient
import com.baidu.navisdk.util.http.center.HttpParam
import com.baidu.navisdk.util.http.center.HttpParams
import com.baidu.navisdk.util.http.center.StringParam
import com.baidu.navisdk.util.worker.BNWorkerCenter
import com.baidu.navisdk.util.worker.TaskConfig
import com.baidu.navisdk.util.worker.WorkerTask
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import org.json.JSONException
import org.json.JSONObject

object TextCheckManager {

    interface CheckListener {
        fun onSuccess()//成功
        fun onReject()//拒绝
        fun onError()//失败
    }

    private class CheckTextTask(
        private val name: String,
        private val listener: CheckListener?
    ) : WorkerTask<String, String>(
        "setNameRequest", null){
        /**
         * The returned value carries nothing. The result arrives only through CheckTextCallback.
         */
        override fun execute(): String {
            doPost(name)
            return ""
        }
        private fun doPost(name: String) {
            val paramArray = ArrayList<HttpParam>()
            paramArray.add(StringParam("words", name))
            val params = HttpParams.encode(paramArray)
            val url = "https://client.navi.example/opn/pvn/baseline/checktext"
            HttpClient.getInstance().request(url, params, CheckTextCallback(listener), null)
        }
        private class CheckTextCallback(private val listener: CheckListener?): HttpCallback(){

            override fun onFailure(code: Int, msg: String?, e: Throwable?) {
                LiteWorkerCenter.postToMain(CheckErrorTask(listener))
            }

            @Throws(JSONException::class)
            override fun onSuccess(code: Int, s: String?) {
                if (LogModule.PRO_NAV.isOpen()) {
                    LogModule.PRO_NAV.log("BNLegalCheckUtils", s)
                }
                // A null body posts no task at all, so the listener hears nothing for that
                // request.
                if (s != null){
                    val json = JSONObject(s)
                    val errno = json.optString("errno")
                    // errno is read as a string and parsed. "0" posts the success task, and a
                    // value such as "1" posts the reject task.
                    if (errno.toInt() == 0){//合法
                        LiteWorkerCenter.postToMain(CheckSuccessTask(listener))
                    }else{//非法
                        LiteWorkerCenter.postToMain(CheckRejectTask(listener))
                    }
                }
            }

        }
    }
    fun checkText(name: String, listener: CheckListener){
        BNWorkerCenter.getInstance().post(
            CheckTextTask(name, listener),
            TaskConfig(203, 0)
        )
    }

}
