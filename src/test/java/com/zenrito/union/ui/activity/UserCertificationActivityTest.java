/*
 * Tests the real-name certification screen. Opening it loads the user's details from basic/api,
 * which set the status text and whether the submit button and error tip show. Tapping an ID image
 * needs camera and storage permissions, then opens ImageSelectActivity; the picked photo comes
 * back as a result, is uploaded to idCardOCR, and the OCR fields fill the form. Submitting checks
 * each field in order, creates an account unless the details already carried one, requests an
 * identity link and opens it with a view intent. An AuthEvent posted on the EventBus then reports
 * success and finishes the screen.
 */
package com.zenrito.union.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.esign.esignsdk.data.AuthEvent;
import com.google.gson.JsonObject;
import com.zenrito.union.MediaImages;
import com.zenrito.union.R;
import com.zenrito.union.SdkTestBase;
import com.zenrito.union.ZenritoUnionSDKManager;
import com.zenrito.union.view.SettingBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.RecordedRequest;

public class UserCertificationActivityTest extends SdkTestBase {

    /**
     * Granting these three beforehand lets an ID image tap go straight to image selection. Without
     * them the tap requests them, with write storage third.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * An open prefix: each answer appends its data value and the closing brace.
     */
    private static final String OK = "{\"code\":200,\"msg\":\"ok\",\"data\":";

    private final AtomicInteger successes = new AtomicInteger();

    /**
     * The e-sign key and licence are put into the meta-data before opening; the last test shows
     * initESign throwing IllegalStateException when they are not set.
     */
    private UserCertificationActivity openWith(String data) throws Exception {
        metaData().putString("com.esign.esignsdk.API_KEY", "key-1");
        metaData().putString("com.esign.esignsdk.API_LICENSE", "licence-1");
        answer(OK + data + "}");
        ZenritoUnionSDKManager.startUserCertification(app, successes::incrementAndGet);
        UserCertificationActivity activity = open(UserCertificationActivity.class);
        assertEquals("/basic/api", take().getPath());
        settle();
        return activity;
    }

    /** A tap on an ID image, the photo picked in ImageSelectActivity, then compression and OCR. */
    private RecordedRequest uploadThroughSelection(UserCertificationActivity activity, int imageId, File photo, String ocr) throws Exception {
        MediaImages.install(photo.getPath());
        click(activity, imageId);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = select.findViewById(R.id.rv_image_select);
        // Position 1 of the selection grid is tapped. The selection screen's result code and
        // intent are then fed back to the certification screen.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The OCR answer is queued before the result is delivered, because handling the result
        // sends the upload.
        answer(OK + ocr + "}");
        shadowOf(activity).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        RecordedRequest request = take();
        assertEquals("/basic/userAccount/api/idCardOCR", request.getPath());
        settle();
        return request;
    }

    @Test
    public void certificationGoesFromTheDetailsThroughOcrToESign() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        UserCertificationActivity activity = openWith("{\"realAuthState\":0,\"phone\":\"13800138000\","
                + "\"validityPeriod\":\"20200101-20300101\",\"issuedBy\":\"北京市公安局\"}");
        assertEquals("未认证", text(activity, R.id.sb_auth_status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error_tip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_open).getVisibility());

        String upload = uploadThroughSelection(activity, R.id.iv_id_card_portrait, imageFile("portrait.png", 900),
                "{\"name\":\"张三\",\"idNo\":\"110101199001011234\",\"address\":\"北京市东城区\"}").getBody().readUtf8();
        // This photo goes up in a part named backImage whose filename is not portrait.png. The
        // small file in a later test is sent under its own name.
        assertTrue(upload.contains("name=\"backImage\"; filename=\""));
        assertFalse(upload.contains("portrait.png"));
        assertEquals("张三", text(activity, R.id.sb_name));
        assertEquals("110101199001011234", text(activity, R.id.sb_id_card));
        assertEquals("北京市东城区", text(activity, R.id.et_address));
        assertTrue(showsImage(activity.findViewById(R.id.iv_id_card_portrait), 40 / 30f));

        // Two answers in order: account creation returns the token acc-1, and indivIdentityUrl
        // then returns the short link.
        answer(OK + "\"acc-1\"}");
        answer(OK + "{\"shortLink\":\"https://esign.test/s/1\"}}");
        click(activity, R.id.btn_open);
        RecordedRequest account = take();
        assertEquals("/basic/userAccount/api", account.getPath());
        // credentialExpiry is the part of validityPeriod after the dash.
        assertEquals("{\"userName\":\"张三\",\"credentialType\":\"CRED_PSN_CH_IDCARD\",\"credentialNo\":\"110101199001011234\","
                + "\"credentialExpiry\":\"20300101\"}", account.getBody().readUtf8());
        RecordedRequest link = take();
        assertEquals("/basic/userAccount/api/indivIdentityUrl", link.getPath());
        // token and channelCode both take the account id returned by the first request, and
        // liveness is requested.
        assertEquals("{\"token\":\"acc-1\",\"faceAuthType\":\"PSN_FACEAUTH_BYURL\",\"faceAuthTypes\":[\"PSN_FACEAUTH_BYURL\"],"
                + "\"channelInfo\":{\"channel\":\"APP\",\"sandbox\":false,\"channelCode\":\"acc-1\"},"
                + "\"idCardInfo\":{\"name\":\"张三\",\"bizType\":\"INDIVIDUAL_CH_IDCARD\",\"idCardNo\":\"110101199001011234\","
                + "\"idCardExpiry\":\"20300101\"},\"needLiveness\":true}", link.getBody().readUtf8());
        settle();
        // The short link is opened as an ACTION_VIEW intent whose data is the link itself.
        Intent esign = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, esign.getAction());
        assertEquals("https://esign.test/s/1", esign.getDataString());

        // The posted AuthEvent completes the flow: a success toast, the callback count at 1, and
        // the activity finishing.
        EventBus.getDefault().post(new AuthEvent());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, successes.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCertifiedUserGetsNoButtonAndNoDataClearsTheStatus() throws Exception {
        // realAuthState 1 shows the passed status and hides submit. A null data value leaves the
        // status text empty.
        UserCertificationActivity certified = openWith("{\"realAuthState\":1}");
        assertEquals("认证通过", text(certified, R.id.sb_auth_status));
        assertEquals(View.GONE, certified.findViewById(R.id.btn_open).getVisibility());
        assertEquals("", text(openWith("null"), R.id.sb_auth_status));
    }

    @Test
    public void anOcrAnswerWithoutItsSideFieldChangesNothing() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        UserCertificationActivity activity = openWith("{\"realAuthState\":0}");
        File small = imageFile("small.png", 0);
        // Each OCR answer lacks the field the screen checks for that side. The screen toasts a
        // request to upload that side again and leaves the form empty, even for the issuedBy and
        // idNo values the answers carried.
        String upload = uploadThroughSelection(activity, R.id.iv_id_card_national_emblem, small,
                "{\"issuedBy\":\"北京市公安局\"}").getBody().readUtf8();
        assertTrue(upload.contains("name=\"frontImage\"; filename=\"small.png\""));
        assertEquals("请上传身份证国徽面", ShadowToast.getTextOfLatestToast());
        uploadThroughSelection(activity, R.id.iv_id_card_portrait, small, "{\"idNo\":\"110101199001011234\"}");
        assertEquals("请上传身份证人像面", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.sb_issue_authority));
        assertEquals("", text(activity, R.id.sb_id_card));
    }

    @Test
    public void permissionsAreAskedForAndTheActionGoesOnOnceGranted() throws Exception {
        UserCertificationActivity activity = openWith("{\"realAuthState\":0}");
        click(activity, R.id.iv_id_card_portrait);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[2]);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // When all three are denied, a toast sends the user to settings.
        activity.onRequestPermissionsResult(code, PERMISSIONS, denied);
        assertEquals("上传身份证需要开启摄像头及存储权限，请前往设置中开启", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // After granting, a second call with a zeroed array (0 is PERMISSION_GRANTED) goes on to
        // open image selection.
        activity.onRequestPermissionsResult(code, PERMISSIONS, new int[3]);
        assertEquals(ImageSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void submitChecksEachFieldInOrderThenUsesTheKnownAccount() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        UserCertificationActivity activity = openWith("{\"realAuthState\":0,\"accountId\":\"acc-9\"}");
        // bars and toasts pair by index. Each click toasts the first empty field, and the loop
        // then fills that field so the next click reaches the next one.
        int[] bars = {R.id.sb_name, R.id.sb_id_card, R.id.sb_date_of_issue, R.id.sb_validity_of_certificate,
                R.id.sb_issue_authority, R.id.et_address, R.id.sb_phone};
        String[] toasts = {"姓名不能为空", "证件号码不能为空", "证件签发日不能为空", "证件有效期不能为空",
                "发证机关不能为空", "用户住址不能为空", "手机号不能为空"};
        for (int i = 0; i < bars.length; i++) {
            click(activity, R.id.btn_open);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            View bar = activity.findViewById(bars[i]);
            // SettingBar rows take right text; the address field is typed into instead.
            if (bar instanceof SettingBar) {
                ((SettingBar) bar).setRightText("v" + i);
            } else {
                type(activity, bars[i], "v" + i);
            }
        }
        // Only basic/api so far. No account is created at submit because accountId acc-9 came with
        // the details and is used as the token.
        assertEquals(1, server.getRequestCount());
        answer(OK + "{\"shortLink\":\"https://esign.test/s/9\"}}");
        click(activity, R.id.btn_open);
        RecordedRequest link = take();
        assertEquals("/basic/userAccount/api/indivIdentityUrl", link.getPath());
        JsonObject body = json(link);
        assertEquals("acc-9", body.get("token").getAsString());
        // The validity row holds v3, which has no dash, and is sent whole as idCardExpiry.
        assertEquals("v3", body.getAsJsonObject("idCardInfo").get("idCardExpiry").getAsString());
    }

    @Test
    public void eSignNeedsItsKeyAndLicenceFromTheHost() {
        // No e-sign meta-data is set in this test, so initESign throws.
        assertThrows(IllegalStateException.class, ZenritoUnionSDKManager::initESign);
    }
}
