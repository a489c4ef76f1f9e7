package com.baidu.navisdk.pronavi.jmode.asr.view

import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrEvent
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrState

/**
 * The Lottie animations (assets under xdman/) the layers of the assistant figure play for a
 * recognition event. A null spec leaves its layer as it is.
 */
class XdAnimState(
    val enter: AnimSpec?,
    val man: AnimSpec?,
    val manBg: AnimSpec?,
    val wave: AnimSpec?,
    val ball: AnimSpec?
) {
    class AnimSpec(val animationName: String, val imageFolder: String)

    companion object {
        private fun spec(name: String) = AnimSpec("xdman/$name.json", "xdman/images")

        /** The entrance: with a notification the figure enters beside it. */
        fun createEnter(hasNotification: Boolean) =
            XdAnimState(spec(if (hasNotification) "enter_notice" else "enter"), null, null, null, null)

        /**
         * START has an entrance: entering, the man plays its one-shot entrance; after it he listens.
         * The other states pick the man's pose; no event is the idle pose.
         */
        fun create(event: AsrEvent?, isEnter: Boolean, hasNotification: Boolean): XdAnimState {
            val state = event?.state
            val man = when (state) {
                AsrState.START -> if (isEnter) "man_enter" else "man_listen"
                AsrState.LISTEN, AsrState.RELISTEN, AsrState.MUTIPLY_PLAY -> "man_listen"
                AsrState.RECOGNIZE -> "man_think"
                AsrState.PLAY -> "man_talk"
                AsrState.REJECT -> "man_reject"
                else -> "man_idle"
            }
            return XdAnimState(
                if (state == AsrState.START && isEnter) createEnter(hasNotification).enter else null,
                spec(man),
                spec("man_bg"),
                spec("wave"),
                spec(if (hasNotification) "ball_notice" else "ball")
            )
        }
    }
}
