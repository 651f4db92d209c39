// Replacement for the EasyHttp library (not served by any registry): turns answers into results.
package com.hjq.http.config;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns an HTTP answer into the listener's type, and any failure into the exception the listener
 * is given. Called off the main thread.
 */
public interface IRequestHandler {

    Object requestSucceed(Response response, Type type) throws Exception;

    Exception requestFail(Exception e);
}
