// Stand-in for com.ju.api.base.ICallback of the Hisense game SDK (not served): the result of its calls.
package com.ju.api.base;

public interface ICallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
