/*
 * Base verify panel that turns a user's click into a presenter callback and a user-operation
 * statistic. Each action sends the event id and type from VerifyEventData with an action code,
 * tagged with the entry source. After onDestroy clears the presenter, executeAction returns
 * without doing anything.
 */
package com.baidu.navisdk.ugc.report.ui.innavi.main

import com.baidu.navisdk.ugc.report.ui.innavi.verifyevent.VerifyEventData
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.statistic.userop.UserOpRecorder

abstract class AbsUgcEventVerifyPanel(private var  presenter: VerifyEventPresenter?, private val verifyEventData: VerifyEventData) : VerifyPanel {

    companion object {
        private const val TAG = "AbsUgcEventVerifyPanel"
    }

    /**
     * Gives subclasses read access to the data passed to the constructor.
     */
    protected val verifyDataData: VerifyEventData
        get() {
            return verifyEventData
        }
    enum class VerifyAction {
        CLICK_EXIST,
        CLICK_NONE_EXIST,
        CLICK_ADD_PROGRESS,
        CLICK_CLOSE
    }

    /**
     * Stays 0 until setEntrySource is called, and is sent to the statistics as a string.
     */
    private var entrySource: Int = 0

    override fun setTime(time: Long) {

    }

    override fun setEntrySource(entrySource: Int) {
        this.entrySource = entrySource
    }

    protected fun executeAction(action: VerifyAction) {
        // A local copy lets the null check smart-cast the mutable property.
        val presenter = this.presenter
        if (presenter == null) {
            return
        }

        if (LogModule.UGC.isDebugEnabled()) {
            LogModule.UGC.e(TAG, "[executeAction] $action")
        }

        val eventId = verifyDataData.eventId
        val eventType = verifyDataData.eventType

        // Presenter code and statistic value per action: close is 3 and "5", add progress is 2 and
        // "4", not existing is 0 and "2", existing is 1 and "3".
        when (action) {
            VerifyAction.CLICK_CLOSE -> {
                presenter.onVerifyAction(eventId, eventType, 3)
                UserOpRecorder.getInstance().add("e.1.4", ""+ entrySource, "5", null)
            }
            VerifyAction.CLICK_ADD_PROGRESS -> {
                presenter.onVerifyAction(eventId, eventType, 2)
                UserOpRecorder.getInstance().add("e.1.4", ""+ entrySource, "4", null)
            }
            VerifyAction.CLICK_NONE_EXIST -> {
                presenter.onVerifyAction(eventId, eventType, 0)
                UserOpRecorder.getInstance().add("e.1.4", ""+ entrySource, "2", null)
            }
            VerifyAction.CLICK_EXIST -> {
                presenter.onVerifyAction(eventId, eventType, 1)
                UserOpRecorder.getInstance().add("e.1.4", ""+ entrySource, "3", null)
            }
        }
    }

    override fun onDestroy() {
        // Dropping the presenter reference makes any later executeAction call return early.
        presenter = null
    }

}
