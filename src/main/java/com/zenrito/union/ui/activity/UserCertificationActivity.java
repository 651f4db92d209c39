/*
 * Runs a real-name verification screen. It loads the user's profile from BasicApi and fills the
 * form fields and both ID-card images from it. Each card side can be chosen through
 * ImageSelectActivity, compressed with Luban, and sent to IdCardOcrApi, and the recognised fields
 * are copied back into the form and into userDetails. The open button checks camera permission,
 * requires every field to be filled, creates an account with UserAccountApi when the profile has
 * none, then fetches a link from IndividualIdentityUrlApi and opens it through
 * ZenritoUnionSDKManager. An AuthEvent on EventBus ends the flow, and the result listener travels
 * through the BankManager singleton from start to initView and is cleared in onDestroy.
 */
package com.zenrito.union.ui.activity;

import lib.app.core.common.BankManager;
import lib.app.core.common.BaseActivity;
import app.image.glide.GlideHelper;
import lib.app.core.http.model.HttpResult;
import app.net.request.BasicApi;
import app.net.request.IdCardOcrApi;
import app.net.request.IndividualIdentityUrlApi;
import app.net.request.UserAccountApi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.zenrito.union.ZenritoUnionSDKManager;
import com.zenrito.union.R;
import com.zenrito.union.entity.IdCardOcrEntity;
import com.zenrito.union.entity.IndivIdentityUrlRespEntity;
import com.zenrito.union.entity.UserDetailsEntity;
import com.zenrito.union.listener.OnResultListener;
import com.zenrito.union.view.RatioImageView;
import com.zenrito.union.view.SettingBar;
import com.esign.esignsdk.data.AuthEvent;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnUpdateListener;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Every network call is bound to this activity through EasyHttp.post(this) or get(this), and each
 * callback writes straight into the views and into userDetails.
 */
public final class UserCertificationActivity extends BaseActivity {

    /**
     * Each code marks which action to resume once the permission dialog closes, and
     * onRequestPermissionsResult maps each one back to the same call the click would have made.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 256;
    private static final int REQUEST_PERMISSION_ID_CARD = 257;
    private static final int REQUEST_PERMISSION_NATIONAL_EMBLEM = 258;

    private AppCompatTextView errorTipView;
    /**
     * nationalEmblemView shows the IdCardJustP image and takes type 2 uploads, while portraitView
     * shows IdCardBackP and takes type 1 uploads.
     */
    private RatioImageView nationalEmblemView, portraitView;
    private SettingBar nameBar, idCardBar, issueDateBar, validityBar, issueAuthorityBar, phoneBar, authStatusBar;
    private AppCompatTextView addressText;
    private Button openButton;

    /** 用户信息 */
    private UserDetailsEntity userDetails;

    /** 结果回调 */
    private OnResultListener resultListener = null;

    /**
     * Leaves BankManager untouched, so initView picks up whatever listener it currently holds, or
     * null after an earlier instance's onDestroy.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserCertificationActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, OnResultListener listener) {
        // The listener must be stored before the activity starts, because initView reads it back
        // from the same singleton.
        BankManager.getInstance().setResultListener(listener);
        Intent intent = new Intent(context, UserCertificationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opts into the base class's EventBus support, which processResult depends on to receive
     * AuthEvent.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_certification;
    }

    /**
     * Runs on the main thread because it shows a toast and finishes the activity; any AuthEvent is
     * treated as success without inspecting its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processResult(AuthEvent event) {
        toast("实名认证成功");
        ZenritoUnionSDKManager.closeEsignH5Activity();
        if (resultListener != null) {
            resultListener.onSuccess();
        }
        finish();
    }

    @Override
    public void initData() {
        // Until this asynchronous fetch succeeds, userDetails stays null and every click only
        // shows the retry toast.
        loadUserDetails();
    }

    @Override
    public void initView() {
        // Null unless start(Context, OnResultListener) stored a listener, in which case
        // processResult reports success to it.
        resultListener = BankManager.getInstance().getResultListener();

        errorTipView = findViewById(R.id.tv_error_tip);
        nationalEmblemView = findViewById(R.id.iv_id_card_national_emblem);
        portraitView = findViewById(R.id.iv_id_card_portrait);
        nameBar = findViewById(R.id.sb_name);
        idCardBar = findViewById(R.id.sb_id_card);
        issueDateBar = findViewById(R.id.sb_date_of_issue);
        validityBar = findViewById(R.id.sb_validity_of_certificate);
        issueAuthorityBar = findViewById(R.id.sb_issue_authority);
        addressText = findViewById(R.id.et_address);
        phoneBar = findViewById(R.id.sb_phone);
        authStatusBar = findViewById(R.id.sb_auth_status);
        openButton = findViewById(R.id.btn_open);

        titleBar.setLeftClickListener(view -> onBackPressed());
        // All three views go to onClick, which tells them apart by reference.
        setOnClickListener(openButton, nationalEmblemView, portraitView);
    }

    @Override
    public void onClick(View view) {
        // The userDetails check comes before the permission check, so no permission dialog appears
        // while the profile is missing.
        if (view == openButton) {
            if (userDetails == null) {
                toast("获取用户信息失败，请退出重试");
                return;
            }
            if (hasPermissions(new String[]{Manifest.permission.CAMERA})) {
                submitCertification();
            } else {
                // 请求摄像头权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            }
        } else if (view == nationalEmblemView) {
            if (userDetails == null) {
                toast("获取用户信息失败，请退出重试");
                return;
            }
            // A side that already has a stored image is locked once the auth state is non-zero,
            // for example IdCardJustP set with state 1, and the tap is then ignored; at state 0
            // the image can still be replaced.
            int authState = userDetails.getRealAuthState();
            if (!TextUtils.isEmpty(userDetails.getIdCardJustP()) && authState != 0) {
                return;
            }
            // Choosing and uploading needs camera plus both storage permissions, so when all are
            // granted it proceeds at once, and otherwise it asks and the result handler resumes
            // with type 2.
            if (hasPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                chooseImage(2);
                return;
            }
            // 请求摄像头及存储权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_NATIONAL_EMBLEM);
        } else if (view == portraitView) {
            if (userDetails == null) {
                toast("获取用户信息失败，请退出重试");
                return;
            }
            int authState = userDetails.getRealAuthState();
            // Same lock as the emblem side, but checked against IdCardBackP, the image shown in
            // portraitView.
            if (!TextUtils.isEmpty(userDetails.getIdCardBackP()) && authState != 0) {
                return;
            }
            if (hasPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                chooseImage(1);
                return;
            }
            // 请求摄像头及存储权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_ID_CARD);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch re-checks the permissions instead of reading grantResults, so any permission
        // still missing ends in the toast rather than the action.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (hasPermissions(new String[]{Manifest.permission.CAMERA})) {
                // 打开人脸
                submitCertification();
                return;
            }
            toast("人脸识别需要开启摄像头权限,请前往设置中开启");
        } else if (requestCode == REQUEST_PERMISSION_NATIONAL_EMBLEM) {
            if (hasPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                // 选择国徽面
                chooseImage(2);
                return;
            }
            toast("上传身份证需要开启摄像头及存储权限，请前往设置中开启");
        } else if (requestCode == REQUEST_PERMISSION_ID_CARD) {
            if (hasPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                // 选择人像面
                chooseImage(1);
                return;
            }
            toast("上传身份证需要开启摄像头及存储权限，请前往设置中开启");
        }
    }

    /**
     * 选择图片
     *
     * @param type 1 人像面，2 国徽面
     */
    private void chooseImage(int type) {
        // Only the first selected path is used, and it is compressed and uploaded under the same
        // type.
        ImageSelectActivity.start(this, list -> compressImage(type, list.get(0)));
    }

    /**
     * 提交实名认证
     */
    private void submitCertification() {
        // Validation runs before any network call, and requestEsignUrl repeats it, so a direct
        // submit validates twice.
        if (!validateInput()) {
            return;
        }
        String name = nameBar.getRightText().toString();
        String idCard = idCardBar.getRightText().toString();
        String validity = validityBar.getRightText().toString();
        String accountId = userDetails.getAccountId();
        // An empty account id means the user has no account yet, so one is created first and its
        // callback continues to requestEsignUrl; otherwise the link is requested directly.
        if (TextUtils.isEmpty(accountId)) {
            createAccount(name, idCard, validity);
        } else {
            requestEsignUrl(accountId);
        }
    }

    /**
     * 验证填写信息
     */
    private boolean validateInput() {
        // Fields are read as displayed and checked in form order, and the first empty one produces
        // its toast and a false result. The text is not trimmed, so a field holding only spaces
        // counts as filled.
        String name = nameBar.getRightText().toString();
        String idCard = idCardBar.getRightText().toString();
        String issueDate = issueDateBar.getRightText().toString();
        String validity = validityBar.getRightText().toString();
        String issueAuthority = issueAuthorityBar.getRightText().toString();
        String address = addressText.getText().toString();
        String phone = phoneBar.getRightText().toString();
        if (TextUtils.isEmpty(name)) {
            toast("姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(idCard)) {
            toast("证件号码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(issueDate)) {
            toast("证件签发日不能为空");
            return false;
        }
        if (TextUtils.isEmpty(validity)) {
            toast("证件有效期不能为空");
            return false;
        }
        if (TextUtils.isEmpty(issueAuthority)) {
            toast("发证机关不能为空");
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            toast("用户住址不能为空");
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            toast("手机号不能为空");
            return false;
        }
        return true;
    }


    /**
     * 获取实名认证链接并跳转
     *
     * @param accountId 账号 ID
     */
    private void requestEsignUrl(String accountId) {
        // This is re-checked here because createAccount reaches this method from an asynchronous
        // callback, and the form is read again as it stands at that moment.
        if (!validateInput()) {
            return;
        }
        String name = nameBar.getRightText().toString();
        String idCard = idCardBar.getRightText().toString();
        String validity = validityBar.getRightText().toString();

        IndividualIdentityUrlApi.ChannelInfo channelInfo = new IndividualIdentityUrlApi.ChannelInfo();
        // The same account id is sent both as the channel code and as the request token.
        channelInfo.setChannelCode(accountId);
        IndividualIdentityUrlApi.IdCardInfo idCardInfo = new IndividualIdentityUrlApi.IdCardInfo();
        idCardInfo.setName(name);
        idCardInfo.setIdCardExpiry(validity);
        idCardInfo.setIdCardNo(idCard);
        EasyHttp.post(this)
                .api(new IndividualIdentityUrlApi()
                        .setToken(accountId)
                        .setChannelInfo(channelInfo)
                        .setIdCardInfo(idCardInfo))
                .request(new HttpCallback<HttpResult<IndivIdentityUrlRespEntity>>(this) {
                    @Override
                    public void onSucceed(HttpResult<IndivIdentityUrlRespEntity> result) {
                        IndivIdentityUrlRespEntity entity = result.getData();
                        // The returned short link opens the signing page, and its outcome comes
                        // back later as an AuthEvent rather than through this callback.
                        ZenritoUnionSDKManager.goEsignActivity(UserCertificationActivity.this, entity.getShortLink());
                    }
                });

    }

    /**
     * 创建账号，成功后获取实名认证链接
     */
    private void createAccount(String userName, String credentialNo, String credentialExpiry) {

        // The id-card credential type is chosen, and the credential number and expiry come from
        // the form, as does the name.
        EasyHttp.post(this)
                .api(new UserAccountApi()
                        .useIdCardCredential()
                        .setCredentialNo(credentialNo)
                        .setCredentialExpiry(credentialExpiry)
                        .setUserName(userName))
                .request(new HttpCallback<HttpResult<String>>(this) {
                    @Override
                    public void onSucceed(HttpResult<String> result) {
                        String accountId = result.getData();
                        // An empty account id aborts with a toast and nothing is stored, so the
                        // next submit tries to create the account again.
                        if (TextUtils.isEmpty(accountId)) {
                            toast("账号创建失败");
                            return;
                        }
                        // Storing the id makes a later submit skip account creation and go
                        // straight to requestEsignUrl.
                        userDetails.setAccountId(accountId);
                        requestEsignUrl(accountId);
                    }
                });
    }

    /**
     * 上传身份证图片并识别
     */
    private void uploadIdCard(int type, File file) {
        IdCardOcrApi idCardOcrApi;
        // Type 1, the portrait side, is sent through setBackImage and type 2 through
        // setFrontImage, matching how loadUserDetails pairs IdCardBackP with portraitView and
        // IdCardJustP with nationalEmblemView.
        if (type == 1) {
            idCardOcrApi = new IdCardOcrApi()
                    .setBackImage(file);
        } else {
            idCardOcrApi = new IdCardOcrApi()
                    .setFrontImage(file);
        }
        EasyHttp.post(this)
                .api(idCardOcrApi)
                .request(new OnUpdateListener<HttpResult<IdCardOcrEntity>>() {

                    @Override
                    public void onStart(Call call) {
                        // The loading dialog stays up from onStart to onEnd, so it closes on both
                        // success and failure.
                        showDialog();
                    }

                    @Override
                    public void onSucceed(HttpResult<IdCardOcrEntity> result) {
                        IdCardOcrEntity entity = result.getData();
                        // A portrait-side upload must yield a name and an emblem-side upload must
                        // yield a validity period. If the wrong side goes into a slot, for example
                        // the emblem side into the portrait slot, there is no name, so the user
                        // sees a toast and nothing is copied into the form.
                        if (type == 1) {
                            if (TextUtils.isEmpty(entity.getName())) {
                                toast("请上传身份证人像面");
                                return;
                            }
                            // The local compressed file is shown, not a server URL, and the error
                            // drawable appears if it fails to load.
                            GlideHelper
                                    .withContext(getContext())
                                    .asDrawable()
                                    .load(file)
                                    .error(R.mipmap.pic_id_card_error)
                                    .into(portraitView);
                        } else {
                            if (TextUtils.isEmpty(entity.getValidityPeriod())) {
                                toast("请上传身份证国徽面");
                                return;
                            }
                            GlideHelper
                                    .withContext(getContext())
                                    .asDrawable()
                                    .load(file)
                                    .error(R.mipmap.pic_id_card_error)
                                    .into(nationalEmblemView);
                        }
                        // Only non-empty OCR fields overwrite the form. Name, id number and
                        // address are also written into userDetails, while the dates and the
                        // issuing authority only go to the form.
                        if (!TextUtils.isEmpty(entity.getName())) {
                            nameBar.setRightText(entity.getName());
                            userDetails.setRealName(entity.getName());
                        }
                        if (!TextUtils.isEmpty(entity.getIdNo())) {
                            idCardBar.setRightText(entity.getIdNo());
                            userDetails.setIdCard(entity.getIdNo());
                        }
                        String validityPeriod = entity.getValidityPeriod();
                        if (!TextUtils.isEmpty(validityPeriod)) {
                            // The validity period is expected as exactly two hyphen-separated
                            // parts, so "X-Y" fills issue date X and expiry Y; "X-Y-Z" splits into
                            // three parts and leaves both bars unchanged.
                            String[] dates = validityPeriod.split("-");
                            if (dates.length == 2) {
                                issueDateBar.setRightText(dates[0]);
                                validityBar.setRightText(dates[1]);
                            }
                        }
                        if (!TextUtils.isEmpty(entity.getIssuedBy())) {
                            issueAuthorityBar.setRightText(entity.getIssuedBy());
                        }
                        if (!TextUtils.isEmpty(entity.getAddress())) {
                            addressText.setText(entity.getAddress());
                            userDetails.setAddress(entity.getAddress());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the exception message is shown; the dialog is still closed by
                        // onEnd.
                        toast(e.getMessage());
                    }

                    // Upload progress is ignored.
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onEnd(Call call) {
                        hideDialog();
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void loadUserDetails() {
        // The result decides whether the user can edit and submit: it fills the form, loads any
        // stored card images, and sets the verification status.
        EasyHttp.get(this)
                .api(new BasicApi())
                .request(new HttpCallback<HttpResult<UserDetailsEntity>>(this) {

                    @Override
                    public void onSucceed(HttpResult<UserDetailsEntity> result) {
                        userDetails = result.getData();
                        // With no data the status is blanked and userDetails stays null, so every
                        // later click only shows the retry toast.
                        if (userDetails == null) {
                            authStatusBar.setRightText("");
                            return;
                        }
                        phoneBar.setRightText(userDetails.getPhone());
                        nameBar.setRightText(userDetails.getRealName());
                        idCardBar.setRightText(userDetails.getIdCard());
                        String validityPeriod = userDetails.getValidityPeriod();
                        if (!TextUtils.isEmpty(validityPeriod)) {
                            // Same two-part split as the OCR result; any other shape leaves both
                            // date bars empty.
                            String[] dates = validityPeriod.split("-");
                            if (dates.length == 2) {
                                issueDateBar.setRightText(dates[0]);
                                validityBar.setRightText(dates[1]);
                            }
                        }
                        issueAuthorityBar.setRightText(userDetails.getIssuedBy());
                        addressText.setText(userDetails.getAddress());
                        if (!TextUtils.isEmpty(userDetails.getIdCardBackP())) {
                            GlideHelper.withContext(getContext())
                                    .load(userDetails.getIdCardBackP())
                                    .error(R.mipmap.pic_id_card_error)
                                    .into(portraitView);
                        }
                        if (!TextUtils.isEmpty(userDetails.getIdCardJustP())) {
                            GlideHelper.withContext(getContext())
                                    .load(userDetails.getIdCardJustP())
                                    .error(R.mipmap.pic_id_card_error)
                                    .into(nationalEmblemView);
                        }
                        // State 0 means not verified, so the error tip and open button are shown
                        // and the eSign SDK is initialised ahead of any submit; any other state is
                        // shown as passed and the button is hidden.
                        if (userDetails.getRealAuthState() == 0) {
                            errorTipView.setVisibility(View.VISIBLE);
                            authStatusBar.setRightText("未认证");
                            openButton.setVisibility(View.VISIBLE);
                            ZenritoUnionSDKManager.initESign();
                        } else {
                            errorTipView.setVisibility(View.GONE);
                            authStatusBar.setRightText("认证通过");
                            openButton.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the singleton as well as the field means a later plain start cannot call back
        // into this closed screen.
        resultListener = null;
        BankManager.getInstance().setResultListener(null);
    }

    /**
     * 压缩图片
     */
    private void compressImage(int type, String path) {
        // Images under 800 KB are left uncompressed, output goes to the app cache directory, and
        // the filter keeps empty paths and GIFs out of compression.
        Luban.with(this)
                .load(path)
                .ignoreBy(800)
                .setTargetDir(getCacheDir().getAbsolutePath())
                .filter(imagePath -> !(TextUtils.isEmpty(imagePath) || imagePath.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showDialog();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compression dialog is hidden before uploadIdCard shows its own
                        // dialog for the upload.
                        hideDialog();
                        uploadIdCard(type, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideDialog();
                        toast(e.getMessage());
                    }
                }).launch();
    }
}
