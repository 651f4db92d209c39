/*
 * Minimal host screen with no layout and empty init steps, which gives tests a live activity
 * context.
 */
package com.zenrito.union;

import android.os.Bundle;

import app.sdk.core.base.BaseContextHolder;

/** A host app's screen that calls the SDK's public starts. */
public class HostActivity extends BaseContextHolder {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in force when the base class
        // creates the window.
        setTheme(R.style.ZenritoUnionTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
