/*
 * Shows the signed-in user's identity details and ID-card images, and lets them open a capital
 * account. start() passes the caller's result listener through the BankManager singleton, initView
 * reads it back into a field, and onDestroy clears both. initData loads the user details from
 * BasicApi. That response fills the bars, text views and images, and sets the button's label and
 * enabled state from the open-account state. Pressing the button sends OpenAccountApi with the
 * user's uid, but only once details have loaded and the state is 0 or 3. On success the listener
 * is told and the screen closes.
 */
package com.zenrito.union.ui.activity;

import lib.app.core.common.BankManager;
import lib.app.core.common.BaseActivity;
import app.net.request.BasicApi;
import app.net.request.OpenAccountApi;
import app.image.glide.GlideHelper;
import lib.app.core.http.model.HttpResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.zenrito.union.R;
import com.zenrito.union.entity.UserDetailsEntity;
import com.zenrito.union.listener.OnResultListener;
import com.zenrito.union.view.RatioImageView;
import com.zenrito.union.view.SettingBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

/**
 * desc : 资金账户
 */
public class CapitalAccountActivity extends BaseActivity {

    /**
     * The listener goes through the BankManager singleton rather than the Intent and is read back
     * in initView. A second start() before the first screen reads it replaces it.
     */
    public static void start(Context context, OnResultListener resultListener) {
        BankManager.getInstance().setResultListener(resultListener);
        Intent intent = new Intent(context, CapitalAccountActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs a new task, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private OnResultListener resultListener;
    /**
     * Stays null until loadUserDetails succeeds; onClick checks it before reading the state or
     * uid.
     */
    private UserDetailsEntity userDetails;
    private RatioImageView nationalEmblemImage;
    private RatioImageView portraitImage;
    private SettingBar nameBar;
    private SettingBar idCardBar;
    private SettingBar issueDateBar;
    private SettingBar validityBar;
    private SettingBar phoneBar;

    private TextView issueAuthorityView;
    private TextView addressView;

    private AppCompatButton openAccountButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_capital_account;
    }

    @Override
    public void initView() {
        resultListener = BankManager.getInstance().getResultListener();
        nationalEmblemImage = findViewById(R.id.iv_id_card_national_emblem);
        portraitImage = findViewById(R.id.iv_id_card_portrait);
        nameBar = findViewById(R.id.sb_name);
        idCardBar = findViewById(R.id.sb_id_card);
        issueDateBar = findViewById(R.id.sb_date_of_issue);
        validityBar = findViewById(R.id.sb_validity_of_certificate);
        issueAuthorityView = findViewById(R.id.tv_issue_authority);
        addressView = findViewById(R.id.tv_address);
        phoneBar = findViewById(R.id.sb_phone);
        openAccountButton = findViewById(R.id.btn_open);
        titleBar.setLeftClickListener(v -> onBackPressed());
        setOnClickListener(openAccountButton);
    }

    @Override
    public void initData() {
        loadUserDetails();
    }

    @Override
    public void onClick(View v) {
        if (v == openAccountButton) {
            // Details are still null if the button is pressed before the load returns, or after
            // the load failed.
            if (userDetails == null) {
                toast("获取用户信息失败，请退出重试");
                return;
            }
            int openAccountState = userDetails.getOpenAccountState();
            // only states 0 and 3 may still open the account
            if (openAccountState != 0 && openAccountState != 3) {
                return;
            }
            // The uid is sent as the open data. Success reports to the listener and closes the
            // screen.
            openAccount(userDetails.getUid());
        }
    }

    private void openAccount(String openData) {
        EasyHttp.post(this)
                .api(new OpenAccountApi().setOpenData(openData))
                .request(new HttpCallback<HttpResult<Void>>(this) {
                    @Override
                    public void onSucceed(HttpResult<Void> result) {
                        toast("开户成功");
                        // resultListener is taken from the singleton in initView, so it is null
                        // when start() was not used, or after a turned screen's old instance cleared it.
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        finish();
                    }
                });
    }

    private void loadUserDetails() {
        EasyHttp.get(this)
                .api(new BasicApi())
                .request(new HttpCallback<HttpResult<UserDetailsEntity>>(this) {

                    @Override
                    public void onSucceed(HttpResult<UserDetailsEntity> result) {
                        userDetails = result.getData();

                        phoneBar.setRightText(userDetails.getPhone());
                        nameBar.setRightText(userDetails.getRealName());
                        idCardBar.setRightText(userDetails.getIdCard());
                        // The period is split on '-' and used only when there are exactly two
                        // parts, start then end. A value with no hyphen, or with three
                        // hyphen-separated parts, leaves both bars untouched.
                        String validityPeriod = userDetails.getValidityPeriod();
                        if (!TextUtils.isEmpty(validityPeriod)) {
                            String[] split = validityPeriod.split("-");
                            if (split.length == 2) {
                                issueDateBar.setRightText(split[0]);
                                validityBar.setRightText(split[1]);
                            }
                        }
                        issueAuthorityView.setText(userDetails.getIssuedBy());
                        addressView.setText(userDetails.getAddress());
                        // 人像面
                        if (!TextUtils.isEmpty(userDetails.getIdCardBackP())) {
                            // Each image loads only when its path is non-empty, and a failed load
                            // shows the error picture.
                            GlideHelper.withContext(getContext())
                                    .load(userDetails.getIdCardBackP())
                                    .error(R.mipmap.pic_id_card_error)
                                    .fitCenter()
                                    .into(portraitImage);
                        }
                        // 国徽面
                        if (!TextUtils.isEmpty(userDetails.getIdCardJustP())) {
                            GlideHelper.withContext(getContext())
                                    .load(userDetails.getIdCardJustP())
                                    .error(R.mipmap.pic_id_card_error)
                                    .fitCenter()
                                    .into(nationalEmblemImage);
                        }
                        // The label follows the open-account state: 0 or 3 gives 下一步 and the
                        // button works; 2 gives 已开户 and disables it. Any other value gives 立即开户,
                        // but onClick then sends nothing.
                        int openAccountState = userDetails.getOpenAccountState();
                        if (openAccountState == 0 || openAccountState == 3) {
                            openAccountButton.setText("下一步");
                        } else if (openAccountState == 2) {
                            openAccountButton.setText("已开户");
                            openAccountButton.setEnabled(false);
                        } else {
                            openAccountButton.setText("立即开户");
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both the field and the singleton stops the singleton from holding the caller's
        // listener after this screen is gone.
        resultListener = null;
        BankManager.getInstance().setResultListener(null);
    }
}
