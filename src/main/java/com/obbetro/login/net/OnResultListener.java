package com.obbetro.login.net;

/**
 * NetUtil calls this on the main thread. result may be null or empty.
 */
public interface OnResultListener {
    /**
     * 返回结果，并做处理
     *
     * @param resultCode 返回码
     * @param result     接口返回原json值
     */
    public void onResult(int resultCode, String result);
}
