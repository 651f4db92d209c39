/*
 * Runs the bind-bank-card screen; start opens it for a result and turns RESULT_OK into onSuccess
 * and any other code into onFailure. On load it fetches the user's real name into the name field.
 * The user then picks a bank and a province and city from dialogs, requests an SMS code for the
 * reserved phone, and taps bind. The bind click collects the form into submitBinding, which checks
 * fields in a fixed order and posts them. Only a successful post sets RESULT_OK before the screen
 * closes.
 */
package com.zenrito.union.ui.activity;

import app.sdk.core.base.BaseContextHolder;
import lib.app.core.common.BaseActivity;
import lib.app.core.http.model.HttpResult;
import app.net.request.BasicApi;
import app.net.request.BindCardApi;
import app.net.request.SendCodeApi;
import app.sdk.core.ui.dialog.AreaDialogs;
import app.ui.dialog.BankDialogs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.zenrito.union.R;
import com.zenrito.union.entity.BankListEntity;
import com.zenrito.union.entity.UserDetailsEntity;
import com.zenrito.union.view.CountdownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.Objects;

/**
 * desc   : 绑定银行卡（姓名取自用户详情接口）
 */
public class BindBankCardActivity extends BaseActivity {

    private TextView nameView;
    private TextView bankView;
    private AppCompatEditText bankNumberEdit;
    private TextView bankAddressView;
    private AppCompatEditText phoneEdit;
    private AppCompatEditText codeEdit;
    private CountdownView countdownView;
    private AppCompatButton bindButton;
    /**
     * Province, city and bank stay null until their dialogs return a choice; the bind click turns
     * null into a missing value that submitBinding reports.
     */
    private AreaDialogs.AreaItem provinceItem;
    private AreaDialogs.AreaItem cityItem;
    private BankListEntity selectedBank;


    public static void start(BaseContextHolder context, BindBankCardCallback callback) {
        context.startActivityForResult(new Intent(context, BindBankCardActivity.class), (resultCode, data) -> {
            // With a null callback the result is ignored, though the activity still opens.
            if (callback == null) {
                return;
            }
            // Leaving by back press or the title bar's left button sets no result, which Android
            // reports as RESULT_CANCELED, so onFailure runs.
            if (resultCode == RESULT_OK) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        });
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_bank_card;
    }

    @Override
    public void initView() {
        nameView = findViewById(R.id.tv_name);
        bankView = findViewById(R.id.tv_bank);
        bankNumberEdit = findViewById(R.id.et_bank_number);
        bankAddressView = findViewById(R.id.tv_bank_address);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        countdownView = findViewById(R.id.btn_code);
        bindButton = findViewById(R.id.btn_bind);
        titleBar.setLeftClickListener(v -> onBackPressed());
        // All four views share onClick, which tells them apart by identity.
        setOnClickListener(countdownView,bankAddressView,bankView,bindButton);
    }

    @Override
    public void initData() {
        loadUserRealName();
    }

    private void loadUserRealName() {
        EasyHttp.get(this)
                .api(new BasicApi())
                .request(new HttpCallback<HttpResult<UserDetailsEntity>>(this) {
                    @Override
                    public void onSucceed(HttpResult<UserDetailsEntity> result) {
                        // The name shown here is read back at bind time as realName, so a failed
                        // fetch leaves whatever text the layout holds.
                        nameView.setText(result.getData().getRealName());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view == countdownView){
            String phone = Objects.requireNonNull(phoneEdit.getText()).toString();
            // Only the length is checked: a 10-character input stops here with a toast, while any
            // 11 characters go to the server.
            if (phone.length() != 11) {
                toast(R.string.common_phone_input_error);
                return;
            }
            EasyHttp.post(this)
                    .api(new SendCodeApi().setPhone(phone).mapCodeType(4))
                    .request(new HttpCallback<HttpResult<Void>>(this) {

                        @Override
                        public void onSucceed(HttpResult<Void> result) {
                            toast(R.string.common_code_send_hint);
                            // The countdown starts only after the server accepts the send, so a
                            // failed request does not start it.
                            countdownView.start();
                        }
                    });
        }else if (view == bankAddressView){
            new AreaDialogs.AreaDialogBuilder(this)
                    .withDefaults()
                    .setOnAreaSelectListener((country, province, city, district) -> {
                        // The item objects are kept because the bind request sends their codes,
                        // while the label shows the names joined with no separator.
                        provinceItem = province;
                        cityItem = city;
                        String address = province.getName() +
                                city.getName();
                        bankAddressView.setText(address);
                    }).show();
        }else if (view == bankView){
            new BankDialogs.BankSearchDialog(this)
                    .setOnBankSelectListener(bank -> {
                        // The whole entity is kept so both its name and code reach the bind
                        // request.
                        selectedBank = bank;
                        bankView.setText(bank.getBankName());
                    }).show();
        }else if (view == bindButton){
            String bankCard = Objects.requireNonNull(bankNumberEdit.getText()).toString();
            // 未选择银行或省市时留空，由 submitBinding 给出提示
            String bankName = selectedBank != null ? selectedBank.getBankName() : null;
            String bankCode = selectedBank != null ? selectedBank.getBankCode() : null;
            String phone = Objects.requireNonNull(phoneEdit.getText()).toString();
            String province = provinceItem != null ? provinceItem.getCode() : null;
            String city = cityItem != null ? cityItem.getCode() : null;
            // Sent as the real name without a check, so it is whatever the user-details request
            // put in the view.
            String realName = nameView.getText().toString();
            String code = Objects.requireNonNull(codeEdit.getText()).toString();
            submitBinding(bankCard, bankCode, bankName, phone, province, city, realName, code);
        }
    }

    /**
     * Checks run in the order bank, card number, province and city, phone, then SMS code, and the
     * first empty one shows a toast and returns. For example, a chosen bank with an empty card
     * number never reaches the later checks. Bank name and real name are not checked.
     */
    public void submitBinding(String bankCard,String bankCode,String bankName,String phone,String province,String city,String realName,String code){
        if (TextUtils.isEmpty(bankCode)) {
            toast("请选择银行");
            return;
        }
        if (TextUtils.isEmpty(bankCard)) {
            toast("请输入银行账号");
            return;
        }
        // Either code missing blocks the request, since both are sent.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            toast("请选择开户银行省市");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            toast("请输入预留手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        // Nothing is sent until every check above passes, and the result is set only in onSucceed.
        EasyHttp.post(this)
                .api(new BindCardApi()
                        .setBankCardNo(bankCard)
                        .setBankCode(bankCode)
                        .setBankName(bankName)
                        .setPhone(phone)
                        .setProvince(province)
                        .setCity(city)
                        .setCardType("")
                        .setRealName(realName)
                        .setSmsCode(code))
                .request(new HttpCallback<HttpResult<Void>>(this) {
                    @Override
                    public void onSucceed(HttpResult<Void> result) {
                        toast("绑定成功");
                        // setResult and finish wait 1000 ms, so the caller's onSuccess fires about
                        // a second after the success toast.
                        postDelayed(() -> {
                            setResult(RESULT_OK);
                            finish();
                        }, 1000);
                    }
                });

    }


    /**
     * Implementers must handle onSuccess; onFailure does nothing unless overridden.
     */
    public interface BindBankCardCallback {

        /**
         * 绑定成功
         */
        void onSuccess();

        /**
         * 绑定失败
         */
        default void onFailure() {}
    }
}
