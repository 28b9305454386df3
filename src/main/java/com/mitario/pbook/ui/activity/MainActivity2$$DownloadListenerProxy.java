package com.mitario.pbook.ui.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Hands Aria's download events to MainActivity2's @Download methods. Aria looks this class up by name when
 * MainActivity2 registers (the proxy its annotation processor would write).
 */
public class MainActivity2$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private MainActivity2 obj;

  @Override
  public void setListener(Object obj) {
    this.obj = (MainActivity2) obj;
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task);
  }
}
