// Replacement for the EasyHttp library (not served by any registry): a request's callbacks.
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * A request's callbacks, all on the main thread: onStart, then onSucceed or onFail, then onEnd.
 */
public interface OnHttpListener<T> {

    default void onStart(Call call) {}

    void onSucceed(T result);

    default void onFail(Exception e) {}

    default void onEnd(Call call) {}
}
