// Replacement for the EasyHttp library (not served by any registry): adds to every request.
package com.hjq.http.config;

import java.util.Map;

/**
 * Sees every request before it is sent: may add parameters and headers.
 */
public interface IRequestInterceptor {

    void interceptArguments(String url, Map<String, Object> params, Map<String, String> headers);
}
