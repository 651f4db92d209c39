// Replacement for the EasyHttp library (not served by any registry): callbacks of an upload.
package com.hjq.http.listener;

/**
 * An upload's callbacks, with its progress in percent.
 */
public interface OnUpdateListener<T> extends OnHttpListener<T> {

    void onProgress(int progress);
}
