/*
 * Lets the user replace their phone number after proving it with an SMS code. The countdown view
 * asks SendCodeApi to send a code to the typed number and starts counting only once the server
 * accepts. The confirm button sends the new number and code through ModifyPhoneApi. start() passes
 * the caller's listener through the BankManager singleton; initView reads it, success reports to
 * it, and onDestroy clears it.
 */
package com.zenrito.union.ui.activity;

import lib.app.core.common.BankManager;
import lib.app.core.common.BaseActivity;
import app.net.request.ModifyPhoneApi;
import app.net.request.SendCodeApi;
import lib.app.core.http.model.HttpResult;
import lib.app.core.manager.InputValidator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.zenrito.union.R;
import com.zenrito.union.listener.OnResultListener;
import com.zenrito.union.view.CountdownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

/**
 * desc : 修改手机号
 */
public final class ChangePhoneActivity extends BaseActivity {

    /**
     * The listener is handed over through the singleton rather than the Intent, and a later
     * start() before this screen reads it would replace it.
     */
    public static void start(Context context, OnResultListener resultListener) {
        BankManager.getInstance().setResultListener(resultListener);
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        // A non-Activity context cannot start an activity without a new task, so the flag is added
        // only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private OnResultListener resultListener;
    private EditText phoneEdit;
    private EditText codeEdit;
    private CountdownView countdownView;
    private Button confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView() {
        resultListener = BankManager.getInstance().getResultListener();
        confirmButton = findViewById(R.id.btn_confirm);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        countdownView = findViewById(R.id.cv_reset_countdown);
        titleBar.setLeftClickListener(v -> onBackPressed());
        setOnClickListener(confirmButton, countdownView);
        InputValidator.with(getActivity())
                .bind(phoneEdit)
                .bind(codeEdit)
                .bind(confirmButton)
                .check();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String phone = phoneEdit.getText().toString();
            String verifyCode = codeEdit.getText().toString();
            // Only the length is checked, so any 11-character text passes while a 10-character one
            // shakes the field and stops. The code field is not checked here before the request.
            if (phone.length() != 11) {
                phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }

            EasyHttp.post(this)
                    .api(new ModifyPhoneApi().setNewPhone(phone).setVerifyCode(verifyCode))
                    .request(new HttpCallback<HttpResult<Void>>(this) {
                        @Override
                        public void onSucceed(HttpResult<Void> result) {
                            // resultListener is null if start() was not used to open this screen,
                            // or after a turned screen's old instance cleared it.
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            // The screen closes only on success; a failed request leaves the typed
                            // number and code in place.
                            finish();
                        }
                    });

        } else if (v == countdownView) {
            String phone = phoneEdit.getText().toString();
            // Same 11-character rule as confirm, so no request goes out for a shorter or longer
            // number.
            if (phone.length() != 11) {
                phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }

            EasyHttp.post(this)
                    .api(new SendCodeApi().setPhone(phone).mapCodeType(3))
                    .request(new HttpCallback<HttpResult<Void>>(this) {

                        @Override
                        public void onSucceed(HttpResult<Void> result) {
                            toast(R.string.common_code_send_hint);
                            // The countdown starts only after the server accepts the send, so a
                            // failed send leaves it idle for another try.
                            countdownView.start();
                        }
                    });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the singleton keeps it from holding the caller's listener once this screen is
        // destroyed.
        resultListener = null;
        BankManager.getInstance().setResultListener(null);
    }
}
