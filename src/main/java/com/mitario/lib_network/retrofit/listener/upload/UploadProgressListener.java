package com.mitario.lib_network.retrofit.listener.upload;

/**
 * Reports raw byte counts, for example 512 of 2048 means 25%.
 */
public interface UploadProgressListener {
  /**
   * 上传进度
   *
   * @param currentBytes 已上传字节数
   * @param totalBytes 总字节数
   */
  void onProgress(long currentBytes, long totalBytes);
}
