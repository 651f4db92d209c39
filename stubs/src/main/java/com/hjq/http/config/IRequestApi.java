// Replacement for the EasyHttp library (not served by any registry): one request's path and parameters.
package com.hjq.http.config;

/**
 * A request: its path below the server's host. The implementing class's fields are its parameters.
 */
public interface IRequestApi {

    String getApi();
}
