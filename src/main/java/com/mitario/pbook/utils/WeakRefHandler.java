/*
 * A Handler that forwards each message to a Handler.Callback held only through a weak reference,
 * so pending messages do not keep the callback alive. Once the callback has been collected,
 * messages are dropped silently.
 */
package com.mitario.pbook.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakRefHandler extends Handler {
    private WeakReference<Callback> mWeakReference;

    /**
     * Binds to the looper of the calling thread, which must have one.
     */
    public WeakRefHandler(Callback callback) {
        super();
        this.mWeakReference = new WeakReference<>(callback);
    }

    public WeakRefHandler(Callback callback, Looper looper) {
        super(looper);
        this.mWeakReference = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message message) {
        if (this.mWeakReference != null && this.mWeakReference.get() != null) {
            this.mWeakReference.get().handleMessage(message);
        }

    }
}
