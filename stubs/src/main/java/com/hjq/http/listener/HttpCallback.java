// Replacement for the EasyHttp library (not served by any registry): a callback that hands on to another.
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Passes start, failure and end on to the listener it wraps (if any), so that a screen shows its
 * waiting dialog and its error; the subclass handles the result.
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    @SuppressWarnings("rawtypes")
    private final OnHttpListener mListener;

    @SuppressWarnings("rawtypes")
    public HttpCallback(OnHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart(Call call) {
        if (mListener != null) {
            mListener.onStart(call);
        }
    }

    /**
     * Empty here, whereas EasyHttp's HttpCallback passes the result on to the wrapped listener
     * too.
     */
    @Override
    public void onSucceed(T result) {}

    @Override
    public void onFail(Exception e) {
        if (mListener != null) {
            mListener.onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (mListener != null) {
            mListener.onEnd(call);
        }
    }
}
