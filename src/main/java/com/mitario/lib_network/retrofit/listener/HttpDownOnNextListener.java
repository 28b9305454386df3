/*
 * Callback base for a download. Subclasses must handle start, each result, progress and
 * completion, while pause, stop and error do nothing by default.
 */
package com.mitario.lib_network.retrofit.listener;

public  abstract class HttpDownOnNextListener<T> {
  /**
   * 成功后回调方法
   */
  public abstract void onNext(T response);

  /**
   * 开始下载
   */
  public abstract void onStart();

  /**
   * 完成下载
   */
  public abstract void onComplete();

  /**
   * 下载暂停
   */
  public  void onPuase(){};

  /**
   * 下载停止
   */
  public  void onStop(){};

  /**
   * 刷新进度条
   */
  public abstract void updateProgress(long readLength, long countLength);

  /**
   * 下载异常信息
   *
   */
  public  void onError(Throwable e){};
}
