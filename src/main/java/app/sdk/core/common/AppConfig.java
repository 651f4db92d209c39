/*
 * Keeps the host Application in a static field set by init and derives settings from it. isDebug
 * tests FLAG_DEBUGGABLE and returns false before init. getHostUrl reads a manifest meta-data
 * string on every call and throws IllegalStateException if init has not run or the value is absent
 * or empty.
 */
package app.sdk.core.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * desc : SDK 配置，取自宿主应用：调试标志与服务器地址（宿主清单 meta-data 中的 {@link #SERVER_URL_KEY}）
 */
public final class AppConfig {

    /** 宿主在 AndroidManifest.xml 的 application 下以此名配置服务器地址 */
    public static final String SERVER_URL_KEY = "com.zenrito.union.SERVER_URL";

    private static Application application;

    private AppConfig() {
    }

    public static void init(Application app) {
        application = app;
    }

    /**
     * 宿主应用是否可调试；SdkInitializer 交给 Application 之前为 false
     */
    public static boolean isDebug() {
        // Masks the flags word with FLAG_DEBUGGABLE; any nonzero result means debuggable.
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 服务器地址，以 / 结尾
     */
    public static String getHostUrl() {
        if (application == null) {
            throw new IllegalStateException("ZenritoUnionSDKManager.init has not run");
        }
        String url = null;
        try {
            Bundle metaData = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            url = metaData != null ? metaData.getString(SERVER_URL_KEY) : null;
        } catch (PackageManager.NameNotFoundException ignored) {
            // 宿主自身的包总能找到
        }
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("meta-data " + SERVER_URL_KEY + " is missing");
        }
        // Normalises the trailing slash: "a/b" becomes "a/b/", while "a/b/" is returned unchanged.
        return url.endsWith("/") ? url : url + "/";
    }
}
