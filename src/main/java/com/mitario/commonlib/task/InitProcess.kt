/*
 * Value object naming a process; two instances are equal when their processName strings match.
 * Both SDK branches of equals give the same string comparison. AnyProcess is a shared,
 * reassignable instance named allProcess.
 */
package com.mitario.commonlib.task

import android.os.Build
import android.text.TextUtils

class InitProcess(val processName:String) {

    override fun toString(): String {
        return "InitProcess{" +
                "processName='" + processName + '\'' +
                '}'
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is InitProcess) {
            return false
        }

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            processName == other.processName
        } else TextUtils.equals(processName, other.processName)
    }

    companion object {
        const val EXCEPT_MAIN_PROCESS = "exceptMainProcess"
        var AnyProcess = InitProcess("allProcess")
    }
}
