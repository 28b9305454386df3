/*
 * Where a task runs; NlTaskManager runs MAIN_THREAD tasks inline on the caller.
 */
package com.mitario.commonlib.task

enum class InitThread(val value:String) {
    MAIN_THREAD("主线程"), SUB_THREAD("子线程");
}
