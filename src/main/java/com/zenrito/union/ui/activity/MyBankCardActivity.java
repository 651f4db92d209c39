/*
 * Shows the user's bound bank card, lets them bind one when none is shown, and unbinds the shown
 * card after a confirmation dialog. launch stores the caller's result listener in the BankManager
 * singleton before starting the screen. initView reads that listener, and onDestroy clears both
 * the field and the singleton copy. initData fetches the card list, and the result switches
 * between the add-card layout and the card-details layout. Binding and unbinding each notify the
 * listener when one is present and then reload the list, so the screen follows the server's state.
 */
package com.zenrito.union.ui.activity;

import lib.app.core.common.BankManager;
import lib.app.core.common.BaseActivity;
import app.net.request.SelectBindCardListApi;
import app.net.request.UnbindCardApi;
import app.net.response.HttpData;
import lib.app.core.http.model.HttpResult;
import app.ui.dialog.MessageDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrito.union.R;
import com.zenrito.union.entity.MyBankEntity;
import com.zenrito.union.listener.OnBankResultListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.List;

/**
 * Des:我的银行卡页面
 */
public class MyBankCardActivity extends BaseActivity {

    /**
     * The listener must be stored before the intent starts, because the new screen reads it from
     * BankManager in initView rather than from the intent.
     */
    public static void launch(Context context, OnBankResultListener listener) {
        BankManager.getInstance().setListener(listener);
        Intent intent = new Intent(context, MyBankCardActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private LinearLayout addBankLayout;//添加银行卡的布局
    private ConstraintLayout bankCardLayout;//银行卡信息布局
    private OnBankResultListener listener = null;
    private TextView bankNameView;//银行卡名称
    private TextView bankNumberView;//银行卡号
    private TextView usernameView;//持卡人
    private AppCompatButton unbindButton;//解绑按钮

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    public void initView() {
        // Read once here; this is null if launch was bypassed, or after a turned screen's old
        // instance cleared it, so the bind/unbind callbacks below check it.
        listener = BankManager.getInstance().getListener();
        addBankLayout = findViewById(R.id.ll_add_bank);
        bankCardLayout = findViewById(R.id.cl_bank_card);
        bankNameView = findViewById(R.id.tv_bank_name);
        bankNumberView = findViewById(R.id.tv_bank_number);
        usernameView = findViewById(R.id.tv_username);
        unbindButton = findViewById(R.id.btn_unbound);
        titleBar.setLeftClickListener(v -> onBackPressed());
        // Both views send their clicks to onClick, which tells them apart by reference identity.
        setOnClickListener(addBankLayout, unbindButton);
    }

    @Override
    public void initData() {
        loadBankCard();
    }

    /**
     * 加载银行卡
     */
    private void loadBankCard() {
        EasyHttp.get(this)
                .api(new SelectBindCardListApi())
                .request(new HttpCallback<HttpData<MyBankEntity>>(this) {
                    @Override
                    public void onSucceed(HttpData<MyBankEntity> data) {
                        List<MyBankEntity> bankList = data.getList();
                        // Only the first entry is shown; with two cards returned, the second is
                        // ignored. A null or empty list shows the add-card layout instead.
                        if (bankList != null && !bankList.isEmpty()) {
                            MyBankEntity entity = bankList.get(0);
                            addBankLayout.setVisibility(View.GONE);
                            bankCardLayout.setVisibility(View.VISIBLE);
                            bankNameView.setText(entity.getBankName());
                            bankNumberView.setText(entity.getCardNum());
                            usernameView.setText(entity.getRealName());
                        } else {
                            addBankLayout.setVisibility(View.VISIBLE);
                            bankCardLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed request falls back to the same add-card layout as an empty
                        // list, after the base callback has handled the error.
                        addBankLayout.setVisibility(View.VISIBLE);
                        bankCardLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view == addBankLayout) {
            // This callback runs once binding succeeds. It notifies the caller first and then
            // reloads, so the new card replaces the add-card layout.
            BindBankCardActivity.start(this, () -> {
                if (listener != null) {
                    listener.onBindSuccess();
                }
                loadBankCard();
            });
        } else if (view == unbindButton) {//解绑银行卡
            //提示是否解绑银行卡
            new MessageDialog(getContext()).setMessage("\u786e\u5b9a\u8981\u89e3\u7ed1\u5f53\u524d\u94f6\u884c\u5361\uff1f")
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setListener(dialog -> unbindBankCard())
                    .show();
        }
    }

    /**
     * 解绑银行卡
     */
    public void unbindBankCard() {
        // The card number sent is the text currently in bankNumberView, so it relies on
        // loadBankCard having filled that view with a card.
        EasyHttp.post(this)
                .api(new UnbindCardApi().setBankCardNo(bankNumberView.getText().toString()))
                .request(new HttpCallback<HttpResult<Void>>(this) {
                    @Override
                    public void onSucceed(HttpResult<Void> data) {
                        // The reload is asynchronous, so the visibility lines below switch to the
                        // add-card layout at once. The reload's answer then sets the final layout.
                        loadBankCard();
                        addBankLayout.setVisibility(View.VISIBLE);
                        bankCardLayout.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onUnBindSuccess();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the singleton stops it from holding the caller's listener after this screen is
        // gone. A later screen gets a listener only through a new launch call.
        listener = null;
        BankManager.getInstance().setListener(null);
    }
}
