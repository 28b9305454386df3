/*
 * Callback reporting whether an upload of all queued files succeeded.
 */
package com.belbera.lib.log.utils;

public interface DataCallback {
    void uploadStatus(boolean isSuccess);
}
