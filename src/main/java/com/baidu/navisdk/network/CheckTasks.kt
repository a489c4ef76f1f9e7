/*
 * Three LiteWorkerTask subclasses, each holding a possibly null CheckListener and, when run,
 * calling exactly one of its callbacks: onSuccess, onReject or onError.
 */
package com.baidu.navisdk.network

import com.baidu.navisdk.util.worker.lite.LiteWorkerTask

/**
 * 文本校验结果回调任务，在主线程通知监听者
 */
class CheckSuccessTask(private val listener: TextCheckManager.CheckListener?) : LiteWorkerTask("CheckSuccessTask") {
    override fun run() {
        // A null listener turns the task into a no-op, as in the other two tasks.
        listener?.onSuccess()
    }
}

class CheckRejectTask(private val listener: TextCheckManager.CheckListener?) : LiteWorkerTask("CheckRejectTask") {
    override fun run() {
        listener?.onReject()
    }
}

class CheckErrorTask(private val listener: TextCheckManager.CheckListener?) : LiteWorkerTask("CheckErrorTask") {
    override fun run() {
        listener?.onError()
    }
}
