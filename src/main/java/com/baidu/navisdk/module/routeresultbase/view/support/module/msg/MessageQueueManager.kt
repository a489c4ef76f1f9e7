/*
 * Keeps message items in a priority queue and shows at most one of them at a time, tracked as
 * current. show enqueues an item and then tries to display the head of the queue. dismissByTag and
 * clear remove the current item's view and its queue entry before the next head is shown. Lookups
 * and removals build a tag-only item and rely on MessageItem.equals matching by tag.
 */
package com.baidu.navisdk.module.routeresultbase.view.support.module.msg

import android.text.TextUtils
import com.baidu.navisdk.util.common.LogModule
import java.util.PriorityQueue

/**
 *  消息view队列
 */
class MessageQueueManager {

    /**
     * 消息队列，按照优先级获取消息
     */
    private var comparator = Comparator<MessageItem> { lhs, rhs ->
        rhs.priority - lhs.priority
    }
    /**
     * Orders by descending priority: for priorities 5 and 2 the comparator gives 2 - 5 = -3, so
     * the item with 5 is at the head. Items with equal priority have no set order.
     */
    private val queue: PriorityQueue<MessageItem> = PriorityQueue(10, comparator)

    /**
     * 当前显示的消息
     */
    private var current: MessageItem? = null

    /**
     * 清空队列
     */
    fun clear() {
        // dismissCurrent runs first, so the shown view is cleared while current is still known.
        dismissCurrent()
        queue.clear()
    }

    /**
     * 判断是否在队列中
     */
    fun isQueued(cateId: String): Boolean {
        return queue.contains(createItem(cateId))
    }

    /**
     * 添加到队列中，并显示第一个
     */
    fun show(item: MessageItem): Boolean {
        var result = false
        val enqueue = enqueue(item)
        if (enqueue) {
            // Returns the result of showing the head, which may be a higher-priority item than the
            // one just added.
            result = showNext()
        }
        return result
    }

    /**
     * 从队列中删除并移除视图
     * 如果是当前正在显示的则移除后显示下一条
     */
    fun dismissByTag(tag: String): Boolean {
        // Tags are compared case-sensitively here, unlike in MessageItem.equals.
        if (TextUtils.equals(current?.tag, tag)) {
            //移除当前显示的
            dismissCurrent()
            showNext()
        } else {
            //从队列中移除
            removeByTag(tag)
            // When nothing is shown, the queue's head, possibly changed by the removal, is shown
            // now.
            if (current == null) {
                showNext()
            }
        }
        return true
    }

    /**
     * 移除当前显示消息的视图，并从队列中删除
     * @return 从队列中删除的结果
     */
    private fun dismissCurrent(): Boolean {
        var result = false
        if (current != null) {
            current!!.clearViews()
            // The current item may still be queued if it was built with dequeueOnNext false.
            result = removeByTag(current!!.tag)
            current = null
        }
        return result
    }

    private fun removeByTag(tag: String): Boolean {
        return if (queue.isEmpty()) {
            false
        } else queue.remove(createItem(tag))
    }

    /**
     * 静默添加到队列，不显示
     */
    private fun enqueue(item: MessageItem): Boolean {
        // A duplicate tag is only logged, and the item is still added.
        if (isQueued(item.tag)) {
            LogModule.F_BASE.e("BNMsgViewManager", "already in queue ${item.enabled}")
        }
        return queue.add(item)
    }

    private fun peek(): MessageItem? {
        return queue.peek()
    }

    private fun dequeue(): MessageItem? {
        return queue.poll()
    }

    private fun showNext(): Boolean {
        var result = false
        val item = peek()
        if (item != null) {
            // An expired head is dropped and the next head is tried recursively; this call returns
            // false even if a later item gets shown.
            if (item.isTimedOut()) {
                LogModule.F_BASE.e("BNMsgViewManager", "showNext timeout ${item.tag}")
                dequeue()
                showNext()
                return false
            }
            // A head that is already shown, because it was left queued by dequeueOnNext false, is
            // not attached again.
            if (item == current) {
                return false
            }
            // With dequeueOnNext false the item stays queued while it is shown and is removed
            // later by dismissCurrent.
            if (item.dequeueOnNext) {
                dequeue()
            }
            current = item
            result = item.attachView()
        }
        return result
    }

    private fun createItem(cateId: String): MessageItem {
        return MessageItem.Builder(cateId).item
    }
}
