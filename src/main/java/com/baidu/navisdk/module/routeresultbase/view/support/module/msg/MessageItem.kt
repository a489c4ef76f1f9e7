/*
 * Wraps one message view with its container, an identifying tag, a priority and timing data that a
 * queue uses to choose what to show. A Builder sets the tag in its constructor and then the
 * optional flags, the view and the container, and build() stamps the start time. The finished item
 * goes to the queue, which calls attachView to show it, clearViews to remove it and isTimedOut to
 * skip stale entries. Equality rests on the tag, ignoring case, so an item built from a tag alone
 * can find a full item in a collection.
 */
package com.baidu.navisdk.module.routeresultbase.view.support.module.msg

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

/**
 *  视图对应的包装类，保存当前状态
 */
class MessageItem {

    /**
     * 上下文
     */
    private var context: Context? = null

    /**
     * 视图容器
     */
    private var container: ViewGroup? = null

    /**
     * 当前显示的视图
     */
    private var view: View? = null

    /**
     * 当前视图的cateId
     */
    lateinit var tag: String
        private set

    /**
     * 创建时间，用于判断是否超时
     */
    private var startTime: Long = -1

    /**
     * Timeout in milliseconds, counted from startTime; a negative value means the item never times
     * out.
     */
    private var timeout = -1

    var priority = 0
        private set

    var dequeueOnNext = true
        private set

    var enabled = true
        private set

    /**
     * Two items are equal when the other's tag is non-empty and matches this tag, ignoring case;
     * otherwise the inherited equals decides.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is MessageItem) {
            return false
        }
        val otherTag2 = other.tag
        if (TextUtils.isEmpty(otherTag2)) {
            return false
        }
        return if (otherTag2.equals(tag, ignoreCase = true)) {
            true
        } else {
            super.equals(other)
        }
    }

    /**
     * Empties the container before adding the view, so only this item's view is shown. Returns
     * false if the container or the view is missing; when only the view is absent, the container
     * is still left empty.
     */
    fun attachView(): Boolean {
        var attachResult = false
        if (container != null) {
            container!!.removeAllViews()
            if (view != null) {
                container!!.addView(view)
                view!!.visibility = View.VISIBLE
                attachResult = true
            }
        }
        return attachResult
    }

    fun clearViews(): Boolean {
        var clearResult = false
        if (container != null) {
            container!!.removeAllViews()
            clearResult = true
        }
        return clearResult
    }

    /**
     * Example: timeout 3000, startTime 10000 and now 13500 give 13500 - 10000 = 3500, which is
     * greater than 3000, so the result is true.
     */
    fun isTimedOut(): Boolean {
        return if (timeout < 0) {
            false
        } else SystemClock.elapsedRealtime() - startTime > timeout
    }

    class Builder(cateId: String) {

        var item = MessageItem()
            private set

        /**
         * The tag is set at once because equals reads it, so a builder used only for its item, as
         * the queue does, still yields a comparable item.
         */
        init {
            item.tag = cateId
        }

        fun setPriority(priority: Int): Builder {
            item.priority = priority
            return this
        }

        fun setEnabled(enabled: Boolean): Builder {
            item.enabled = enabled
            return this
        }

        fun setDequeueOnNext(dequeueOnNext: Boolean): Builder {
            item.dequeueOnNext = dequeueOnNext
            return this
        }

        fun setView(view: View?): Builder {
            if (view == null) {
                throw IllegalArgumentException("please set a valid view")
            }
            item.view = view
            return this
        }

        /**
         * The context is taken from the first container that is set and is kept on later calls.
         */
        fun setContainer(container: ViewGroup?): Builder {
            if (container == null) {
                throw IllegalArgumentException("container is null")
            }
            if (item.context == null) {
                item.context = container.context
            }
            item.container = container
            return this
        }

        /**
         * The start time is stamped here, so the timeout counts from build rather than from when
         * the builder was created.
         */
        fun build(): MessageItem {
            item.startTime = SystemClock.elapsedRealtime()
            return item
        }
    }
}
