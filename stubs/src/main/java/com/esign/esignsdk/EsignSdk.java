// Stand-in for the e-sign identity service SDK (not served by any registry). The real service
// verifies a person in its own H5 pages and posts an AuthEvent on EventBus when that passes; this
// stand-in only keeps its settings and opens the verification link in a browser.
package com.esign.esignsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Plain stand-in: {@link #init} keeps the key and licence, {@link #startH5Activity} opens the
 * link, {@link #finishH5Activity} has no page of its own to close.
 */
public final class EsignSdk {

    private static final EsignSdk INSTANCE = new EsignSdk();

    public static EsignSdk getInstance() {
        return INSTANCE;
    }

    private String mKey;
    private String mLicense;
    private boolean mShowLoading;

    private EsignSdk() {}

    public void init(String key, String license) {
        mKey = key;
        mLicense = license;
    }

    public void setShowLoading(boolean showLoading) {
        mShowLoading = showLoading;
    }

    public void startH5Activity(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void finishH5Activity() {
        // the link was opened in the browser: there is no page of the SDK's own to close
    }
}
