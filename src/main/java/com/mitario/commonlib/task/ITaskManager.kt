/*
 * Task queue contract whose add methods return the manager, so calls can be chained before start.
 */
package com.mitario.commonlib.task

interface ITaskManager<T : ITask?> {
    /**
     * 添加任务
     */
    fun addTask(task: T?): ITaskManager<T>

    /**
     * 添加集合
     */
    fun <K : T> addTasks(tasks: List<K>?): ITaskManager<T>

    /**
     * 开始任务
     */
    fun start()
}
