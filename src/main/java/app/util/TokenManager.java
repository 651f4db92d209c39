/*
 * Singleton token store backed by a private SharedPreferences file. init must run before getToken
 * or saveToken, which otherwise throw IllegalStateException.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * desc : 登录 Token，保存在 SharedPreferences 中
 */
public final class TokenManager {

    private static final String PREFS_NAME = "zenrito_union_sdk";
    private static final String TOKEN_KEY = "token";
    private static final TokenManager INSTANCE = new TokenManager();

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences;

    private TokenManager() {
    }

    public void init(Context context) {
        // Uses the application context so the store never keeps an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        // Returns an empty string when no token has been saved.
        return prefs().getString(TOKEN_KEY, "");
    }

    public void saveToken(String token) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        prefs().edit().putString(TOKEN_KEY, token).apply();
    }

    private SharedPreferences prefs() {
        if (preferences == null) {
            throw new IllegalStateException("ZenritoUnionSDKManager.init has not run");
        }
        return preferences;
    }
}
