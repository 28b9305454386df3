package com.mitario.lib_network.retrofit.downlaod.DownLoadListener;

/**
 * Description:文件下载进度接口
 */
public interface DownloadProgressListener {
    /**
     * 更新下载进度
     * @param bytesRead 开始点
     * @param contentLength 长度
     * @param done 是否下载完成
     */
    void update(long bytesRead, long contentLength, boolean done);
}
