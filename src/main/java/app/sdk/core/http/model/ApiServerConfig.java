/*
 * Gives the HTTP library its host, read from AppConfig on every getHost call; this throws until
 * the SDK is initialised.
 */
package app.sdk.core.http.model;

import app.sdk.core.common.AppConfig;

import com.hjq.http.config.IRequestServer;

/**
 * desc : 服务器配置，地址取自宿主的设置
 */
public class ApiServerConfig implements IRequestServer {

    @Override
    public String getHost() {
        return AppConfig.getHostUrl();
    }
}
