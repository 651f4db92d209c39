/*
 * Singleton whose init passes the host Application to AppConfig and TokenManager; the server
 * address and token getters throw until it has run.
 */
package app.sdk.core.manager;

import android.app.Application;

import app.sdk.core.common.AppConfig;
import app.util.TokenManager;

/**
 * desc : 把宿主的 Application 交给需要它的配置与 Token 存储
 */
public final class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    private SdkInitializer() {
    }

    public void init(Application application) {
        AppConfig.init(application);
        TokenManager.getInstance().init(application);
    }
}
