// Stand-in for the Hisense game SDK's callback type (com.ju.api.base, part of the HGameSdk AAR, not served).
package com.ju.api.base;

public interface ICallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
