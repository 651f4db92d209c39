/*
 * Base activity that fixes the start-up order: onCreate runs the superclass, then initLayout,
 * initView and initData, so views found in initView are ready for initData. It also gives
 * startActivityForResult a callback form. Each call takes the next request code from a counter,
 * and onActivityResult looks the code up, removes it and calls the callback. Codes it does not
 * know go to the superclass. A main-looper handler runs delayed tasks until onDestroy clears it.
 * The Intent helpers read extras, defaulting to 0 or false for missing numbers and flags.
 */
package app.sdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc : 基础 Activity：布局、初始化顺序、带回调的 startActivityForResult 与 Intent 参数读取
 */
public abstract class BaseContextHolder extends AppCompatActivity implements View.OnClickListener {

    /** 等待结果的回调，以请求码为键 */
    private final SparseArray<OnActivityCallback> activityCallbacks = new SparseArray<>(1);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1 and only grows, so each pending request in this activity gets its own key.
     */
    private int nextRequestCode = 1;

    /**
     * 布局 id，0 表示没有布局
     */
    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    protected void initLayout() {
        // Any value not above 0 skips setContentView, leaving the content view to the subclass.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public int getInt(String name) {
        return getIntent().getIntExtra(name, 0);
    }

    public boolean getBoolean(String name) {
        return getIntent().getBooleanExtra(name, false);
    }

    public ArrayList<String> getStringList(String name) {
        return getIntent().getStringArrayListExtra(name);
    }

    @SuppressWarnings("unchecked")
    public <S extends Serializable> S getExtra(String name) {
        // The cast is unchecked, so a mismatched extra only fails with ClassCastException where
        // the caller assigns the result.
        return (S) getIntent().getSerializableExtra(name);
    }

    /**
     * 启动 Activity，结果交给 callback
     */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        // Post-increment: the first call uses code 1, the next uses 2, and the stored key matches
        // the code passed on.
        int requestCode = nextRequestCode++;
        activityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = activityCallbacks.get(requestCode);
        if (callback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Removed before invoking, so each callback fires at most once.
        activityCallbacks.remove(requestCode);
        callback.onActivityResult(resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending postDelayed task so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public interface OnActivityCallback {

        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
