/*
 * Resets or changes a login password depending on the page type given to start(). A page type of 0
 * titles the screen 忘记密码, any other value 修改密码, and the same value goes to PasswordApi. The
 * countdown view requests an SMS code. The confirm button checks the inputs and then runs two
 * requests in order: GetKeyApi fetches a key for the phone, the password is AES-encrypted to hex
 * with that key, and PasswordApi submits it with the phone and code. One loading dialog spans both
 * requests. The caller's listener passes through the BankManager singleton and is cleared in
 * onDestroy.
 */
package com.zenrito.union.ui.activity;

import lib.app.core.common.BankManager;
import lib.app.core.common.BaseActivity;
import app.net.request.GetKeyApi;
import app.net.request.PasswordApi;
import app.net.request.SendCodeApi;
import lib.app.core.http.model.HttpResult;
import lib.app.core.manager.InputValidator;
import app.util.AesUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatButton;

import com.zenrito.union.R;
import com.zenrito.union.listener.OnResultListener;
import com.zenrito.union.view.ClearEditText;
import com.zenrito.union.view.CountdownView;
import com.zenrito.union.view.PasswordEditText;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.Objects;

import okhttp3.Call;

/**
 * desc : 忘记密码
 */
public final class ForgetActivity extends BaseActivity {

    private static final String PAGE_TYPE_KEY = "page_type";

    /**
     * pageType travels in the Intent and the listener through the singleton; initView reads both
     * back.
     */
    public static void start(Context context, int pageType, OnResultListener resultListener) {
        BankManager.getInstance().setResultListener(resultListener);
        Intent intent = new Intent(context, ForgetActivity.class);
        intent.putExtra(PAGE_TYPE_KEY, pageType);
        // A non-Activity context needs a new task to start an activity, so the flag is added only
        // in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private OnResultListener resultListener;
    private int pageType;
    private ClearEditText phoneEdit;
    private PasswordEditText passwordEdit;
    private PasswordEditText confirmPasswordEdit;
    private ClearEditText codeEdit;
    private CountdownView countdownView;
    private AppCompatButton confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    public void initView() {
        resultListener = BankManager.getInstance().getResultListener();
        pageType = getInt(PAGE_TYPE_KEY);
        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = findViewById(R.id.et_password);
        confirmPasswordEdit = findViewById(R.id.et_password1);
        codeEdit = findViewById(R.id.et_code);
        countdownView = findViewById(R.id.cv_forget_countdown);
        confirmButton = findViewById(R.id.btn_confirm);
        if (pageType == 0) {
            titleBar.setTitle("忘记密码");
        } else {
            titleBar.setTitle("修改密码");
        }
        titleBar.setLeftClickListener(v -> onBackPressed());
        setOnClickListener(confirmButton, countdownView);
        InputValidator.with(getActivity())
                .bind(phoneEdit)
                .bind(passwordEdit)
                .bind(confirmPasswordEdit)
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
            // 登录账号
            String phone = Objects.requireNonNull(phoneEdit.getText()).toString();
            // 登录密码
            String password = Objects.requireNonNull(passwordEdit.getText()).toString();
            // 确认密码
            String confirmPassword = Objects.requireNonNull(confirmPasswordEdit.getText()).toString();
            // requireNonNull throws if a field's getText() returns null, instead of treating it as
            // empty.
            String verifyCode = Objects.requireNonNull(codeEdit.getText()).toString();
            // The checks run in order and stop at the first failure, so only one field shakes per
            // press. Here the phone only has to be non-empty; the regex is applied only when
            // sending a code.
            if (TextUtils.isEmpty(phone)) {
                toast(R.string.common_phone_input_hint);
                phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                return;
            }

            // Length must be 6 to 18 inclusive: 5 characters are rejected, 6 and 18 pass, and 19
            // are rejected.
            if (password.length() < 6 || password.length() > 18) {
                toast(R.string.common_password_input_error1);
                passwordEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                return;
            }

            // The match is checked only after the length passes, so a short password is reported
            // as a length error, not a mismatch.
            if (!confirmPassword.equals(password)) {
                toast(R.string.common_password_input_error2);
                confirmPasswordEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                return;
            }

            if (TextUtils.isEmpty(verifyCode)) {
                toast("请输入验证码!");
                codeEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                return;
            }

            fetchKeyThenSubmit(password, phone, verifyCode);
        } else if (v == countdownView) {
            // 发送验证码
            String phone = Objects.requireNonNull(phoneEdit.getText()).toString();
            // Sending a code matches the phone against the regex resource, a stricter check than
            // the confirm button's non-empty test.
            String regex = getString(R.string.regex_phone_number);
            if (TextUtils.isEmpty(phone) || !phone.matches(regex)) {
                phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(R.string.common_phone_input_error);
                return;
            }

            EasyHttp.post(this)
                    .api(new SendCodeApi().setCodeTypeId(0).setPhone(phone).mapCodeType(2))
                    .request(new HttpCallback<HttpResult<Void>>(this) {

                        @Override
                        public void onSucceed(HttpResult<Void> result) {
                            toast(R.string.common_code_send_hint);
                            // The countdown starts only after the send succeeds.
                            countdownView.start();
                        }
                    });

        }
    }

    /**
     * HttpCallback gets null instead of the activity, so the dialog and error toast are handled by
     * the overrides here. The dialog shown in onStart is not hidden on success: it stays up
     * through forwardPasswordReset and is hidden in that request's onEnd. Only a failed key fetch
     * hides it here.
     */
    private void fetchKeyThenSubmit(String password, String phone, String verifyCode) {
        EasyHttp.get(this)
                .api(new GetKeyApi().setAccount(phone))
                .request(new HttpCallback<HttpResult<String>>(null) {


                    @Override
                    public void onStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onSucceed(HttpResult<String> result) {
                        String key = result.getData();
                        // Only the hex AES encryption under the fetched key reaches PasswordApi,
                        // never the typed password.
                        String hex = AesUtils.encryptToHex(password, key);
                        forwardPasswordReset(hex, phone, verifyCode);
                    }

                    @Override
                    public void onFail(Exception e) {
                        toast(e.getMessage());
                        hideDialog();
                    }
                });
    }

    /**
     * The password argument is the encrypted hex produced in fetchKeyThenSubmit, not the typed
     * text.
     */
    private void forwardPasswordReset(String password, String phone, String verifyCode) {
        EasyHttp.post(this)
                .api(new PasswordApi(pageType).setNewPassword(password).setPhone(phone).setVerifyCode(verifyCode))
                .request(new HttpCallback<HttpResult<Void>>(null) {

                    @Override
                    public void onSucceed(HttpResult<Void> result) {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure shows the error and keeps the screen open, so the user can
                        // retry with a new key fetch.
                        toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        // onEnd runs after success or failure and closes the dialog opened by
                        // fetchKeyThenSubmit.
                        hideDialog();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the singleton keeps it from holding the caller's listener after this screen is
        // destroyed.
        resultListener = null;
        BankManager.getInstance().setResultListener(null);
    }
}
