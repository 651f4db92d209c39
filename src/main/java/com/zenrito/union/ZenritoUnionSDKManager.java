/*
 * Acts as the static entry point of the SDK. init stores the Application and configures EasyHttp
 * with an interceptor that stamps every request with the saved token and fixed client headers.
 * login and logout change the token that interceptor reads, and the start methods open the account
 * screens with the caller's listener. The e-sign methods wrap EsignSdk; initESign reads its key
 * and license from manifest meta-data through the stored Application, so init must run before it.
 */
package com.zenrito.union;

import app.util.TokenManager;
import app.sdk.core.common.AppConfig;
import app.sdk.core.http.model.ApiServerConfig;
import app.sdk.core.http.model.ApplicationHttpHandler;
import app.sdk.core.manager.SdkInitializer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrito.union.listener.OnBankResultListener;
import com.zenrito.union.listener.OnResultListener;
import com.zenrito.union.ui.activity.CapitalAccountActivity;
import com.zenrito.union.ui.activity.ChangePhoneActivity;
import com.zenrito.union.ui.activity.ForgetActivity;
import com.zenrito.union.ui.activity.MyBankCardActivity;
import com.zenrito.union.ui.activity.UserCertificationActivity;
import com.esign.esignsdk.EsignSdk;
import com.hjq.http.EasyConfig;

import okhttp3.OkHttpClient;

public class ZenritoUnionSDKManager {

    // 全局 Application 对象
    @SuppressLint("StaticFieldLeak")
    private static Application mApplication;

    /**
     * 获取 Application 对象
     */
    public static Application getApp() {
        // Returns null until init has been called.
        return mApplication;
    }

    /**
     * 初始化 SDK
     * @param application Application 实例
     * @param systemCode 系统类型
     */
    public static void init(Application application,int systemCode){
        // Stored first because readMetaDataFromApplication reaches the Application through getApp.
        mApplication = application;

        // The interceptor runs once per request, so token changes apply to later requests without
        // calling init again.
        EasyConfig.with(new OkHttpClient.Builder()
                        .build())
                .setLogEnabled(AppConfig.isDebug())
                .setServer(new ApiServerConfig())
                .setHandler(new ApplicationHttpHandler(application))
                .setRetryCount(1)
                .setInterceptor((url, params, headers) -> {
                    String token = TokenManager.getInstance().getToken();
                    // After logout the token is the empty string, so no Authorization header is
                    // sent; SystemCode is the value given to init, for example 3 becomes "3".
                    if (!TextUtils.isEmpty(token)) {
                        headers.put("Authorization", token);
                    }
                    headers.put("SystemCode", String.valueOf(systemCode));
                    headers.put("ClientType", "2");
                    headers.put("OsType", "2");
                })
                .into();
        // The logging flag is set again after SdkInitializer.init, so the final value is
        // AppConfig.isDebug() as read at that point.
        SdkInitializer.getInstance().init(application);
        EasyConfig.getInstance().setLogEnabled(AppConfig.isDebug());
    }

    /**
     * 登录
     * @param token token
     */
    public static void login(String token){
        // Only saves the token; the interceptor picks it up on the next request.
        TokenManager.getInstance().saveToken(token);
    }

    /**
     * 退出登录
     */
    public static void logout(){
        // Clearing to the empty string is what makes the interceptor skip the Authorization
        // header.
        TokenManager.getInstance().saveToken("");
    }

    /**
     * 实名认证
     *
     * @param activity 上下文
     * @param onResultListener 返回 Result
     */
    public static void startUserCertification(Context activity, OnResultListener onResultListener){
        UserCertificationActivity.start(activity,onResultListener);
    }

    /**
     * 修改密码
     *
     * @param activity 上下文
     */
    public static void startModifyPassword(Context activity,OnResultListener onResultListener){
        // Mode 1 opens ForgetActivity for changing the password; startForgetPassword uses mode 0
        // for the same screen.
        ForgetActivity.start(activity, 1,onResultListener);
    }

    /**
     * 忘记密码
     *
     * @param activity 上下文
     */
    public static void startForgetPassword(Context activity,OnResultListener onResultListener){
        ForgetActivity.start(activity, 0,onResultListener);
    }

    /**
     * 更改手机号
     *
     * @param activity 上下文
     */
    public static void startChangePhone(Context activity,OnResultListener onResultListener){
        ChangePhoneActivity.start(activity,onResultListener);
    }

    /**
     * 查看我的银行卡
     *
     * @param activity 上下文
     */
    public static void startMyBank(Context activity, OnBankResultListener onBankResultListener){
        // Uses launch rather than start and takes the bank listener with its bind and unbind
        // callbacks.
        MyBankCardActivity.launch(activity,onBankResultListener);
    }

    /**
     * 查看我的资金账号
     *
     * @param activity 上下文
     */
    public static void startCapitalAccount(Context activity, OnResultListener onResultListener){
        CapitalAccountActivity.start(activity,onResultListener);
    }

    /**
     * E签宝初始化
     */
    public static void initESign() {
        String apiKey = readMetaDataFromApplication("com.esign.esignsdk.API_KEY");
        String apiLicense = readMetaDataFromApplication("com.esign.esignsdk.API_LICENSE");
        // A missing key or license comes back as null or the empty string, and either case throws
        // instead of initializing.
        if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(apiLicense)) {
            EsignSdk.getInstance().init(apiKey, apiLicense);
        } else {
            throw new IllegalStateException("E签宝初始化失败?");
        }
    }

    /**
     * 进入E签宝页面
     */
    public static void goEsignActivity(AppCompatActivity activity, String url) {
        // Loading is switched on in the SDK before each launch of the H5 container.
        EsignSdk.getInstance().setShowLoading(true);//显示加载页
        // 启动容器，加载 H5 链接
        EsignSdk.getInstance().startH5Activity(activity, url);
    }

    /**
     * 关闭E签宝页面
     */
    public static void closeEsignH5Activity() {
        EsignSdk.getInstance().finishH5Activity();
    }

    private static String readMetaDataFromApplication(String key) {
        try {
            PackageManager pm = getApp().getPackageManager();
            String pkg = getApp().getApplicationContext().getPackageName();
            ApplicationInfo info = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is absent; the empty string is returned
            // only when the package lookup fails.
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
