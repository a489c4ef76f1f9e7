/*
 * Base logic service that writes a line under its tag for each of six lifecycle callbacks: create,
 * start, resume, pause, stop and destroy. It logs only while the F_BASE log module is open and
 * otherwise does nothing. Subclasses that override these callbacks keep the log line only if they
 * call super.
 */
package com.baidu.navisdk.pageframe.logic

import com.baidu.navisdk.logicframe.LogicService
import com.baidu.navisdk.util.common.LogModule

abstract class BNLogicService<C : BizLogicContext>(context: C): LogicService<C>(context){

    override fun onCreate() {
        if (LogModule.F_BASE.isOpen()) {
            LogModule.F_BASE.log(tag,"onCreate")
        }
    }
    override fun onResume() {
        if (LogModule.F_BASE.isOpen()) {
            LogModule.F_BASE.log(tag,"onResume")
        }
    }
    override fun onPause() {
        if (LogModule.F_BASE.isOpen()) {
            LogModule.F_BASE.log(tag,"onPause")
        }
    }
    override fun onStart() {
        if (LogModule.F_BASE.isOpen()) {
            LogModule.F_BASE.log(tag,"onStart")
        }
    }
    override fun onStop() {
        if (LogModule.F_BASE.isOpen()) {
            LogModule.F_BASE.log(tag,"onStop")
        }
    }
    override fun onDestroy() {
        if (LogModule.F_BASE.isOpen()) {
            LogModule.F_BASE.log(tag,"onDestroy")
        }
    }

}
