// Replacement for the EasyHttp library (not served by any registry): where requests go.
package com.hjq.http.config;

/**
 * The server every request goes to: its base URL, ending with a slash.
 */
public interface IRequestServer {

    String getHost();
}
