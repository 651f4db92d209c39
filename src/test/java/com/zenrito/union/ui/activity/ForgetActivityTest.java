/*
 * Covers one screen used both for a forgotten password and for changing it, reached through two
 * SDK entry points that give it different titles. Confirming takes two requests in sequence. The
 * first, getKey for the account, returns data that becomes the AES key. The second, find-password
 * or modify-password, carries the password encrypted with that key and hex-encoded; aesHex
 * rebuilds that value so it can be compared. Input checks run in a fixed order before any request,
 * and a failure at either server step is toasted and leaves the latest dialog closed.
 */
package com.zenrito.union.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.zenrito.union.R;
import com.zenrito.union.SdkTestBase;
import com.zenrito.union.ZenritoUnionSDKManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.RecordedRequest;

public class ForgetActivityTest extends SdkTestBase {

    private final AtomicInteger successes = new AtomicInteger();

    private ForgetActivity openForgot() {
        ZenritoUnionSDKManager.startForgetPassword(app, successes::incrementAndGet);
        return open(ForgetActivity.class);
    }

    /**
     * All four fields are written on every call, so each case replaces every value left by the
     * case before it.
     */
    private static void fill(ForgetActivity activity, String phone, String password, String confirm, String code) {
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_password, password);
        type(activity, R.id.et_password1, confirm);
        type(activity, R.id.et_code, code);
    }

    @Test
    public void forgotPasswordSendsCodeThenTheEncryptedPassword() throws Exception {
        ForgetActivity activity = openForgot();
        assertEquals("忘记密码", text(activity, R.id.title_bar));
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());

        // With the code field empty, the confirm button stays disabled. It is enabled only after a
        // code is typed.
        fill(activity, "13800138000", "secret1", "secret1", "");
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
        answer("{\"code\":200,\"msg\":\"ok\"}");
        click(activity, R.id.cv_forget_countdown);
        RecordedRequest sent = take();
        assertEquals("/auth/send/code", sent.getPath());
        JsonObject code = json(sent);
        assertEquals("13800138000", code.get("phone").getAsString());
        assertEquals("MODIFY_PASSWORD", code.get("codeType").getAsString());
        // The code request sends codeTypeId as 0, next to codeType MODIFY_PASSWORD.
        assertEquals(0, code.get("codeTypeId").getAsInt());
        settle();
        assertEquals(activity.getString(R.string.common_code_send_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.cv_forget_countdown).isEnabled());

        type(activity, R.id.et_code, "2468");
        assertTrue(activity.findViewById(R.id.btn_confirm).isEnabled());
        // Two answers are queued in order: the first serves getKey with the key string in data,
        // the second serves the reset. The reset request can only be taken after a settle, because
        // it is sent once the key answer has been handled.
        answer("{\"code\":200,\"msg\":\"ok\",\"data\":\"0123456789abcdef\"}");
        answer("{\"code\":200,\"msg\":\"ok\"}");
        click(activity, R.id.btn_confirm);
        assertEquals("/user/api/login/getKey?account=13800138000", take().getPath());
        settle();
        RecordedRequest reset = take();
        assertEquals("/user/api/security/find-password", reset.getPath());
        JsonObject body = json(reset);
        // Worked size: the key string is 16 bytes, so AES-128. "secret1" is 7 bytes, padded to one
        // 16-byte block, which gives 32 hex characters.
        assertEquals(aesHex("secret1", "0123456789abcdef"), body.get("newPassword").getAsString());
        assertEquals("13800138000", body.get("phone").getAsString());
        assertEquals("2468", body.get("verifyCode").getAsString());
        // On the forget path the body carries no mode field.
        assertFalse(body.has("mode"));
        settle();
        assertEquals(1, successes.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modifyPasswordFailureAtEitherStepIsToastedAndClosesTheDialog() throws Exception {
        // startModifyPassword opens the same activity with the other title and sends the second
        // step to modify-password instead of find-password.
        ZenritoUnionSDKManager.startModifyPassword(app, successes::incrementAndGet);
        ForgetActivity activity = open(ForgetActivity.class);
        assertEquals("修改密码", text(activity, R.id.title_bar));
        fill(activity, "13800138000", "secret1", "secret1", "2468");

        // First failure, at the key step: only one answer is queued, a code 500, and its msg
        // becomes the toast.
        answer("{\"code\":500,\"msg\":\"账号不存在\"}");
        click(activity, R.id.btn_confirm);
        take();
        settle();
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Second failure, at the second step: the key succeeds and the reset fails. successes
        // stays 0 and the activity stays open.
        answer("{\"code\":200,\"msg\":\"ok\",\"data\":\"0123456789abcdef\"}");
        answer("{\"code\":500,\"msg\":\"验证码错误\"}");
        click(activity, R.id.btn_confirm);
        take();
        settle();
        assertEquals("/user/api/security/modify-password", take().getPath());
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals(0, successes.get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmChecksStopAtTheFirstFaultWithoutARequest() {
        ForgetActivity activity = openForgot();
        // Each row holds phone, password, confirmation, code and the expected toast. Each row
        // fixes the faults of the rows before it, so the toasts show the check order: empty phone,
        // a five-character password, a mismatched confirmation, then an empty code.
        String[][] cases = {
                {"", "secret1", "secret1", "1", activity.getString(R.string.common_phone_input_hint)},
                {"13800138000", "12345", "12345", "1", activity.getString(R.string.common_password_input_error1)},
                {"13800138000", "secret1", "secret2", "1", activity.getString(R.string.common_password_input_error2)},
                {"13800138000", "secret1", "secret1", "", "请输入验证码!"},
        };
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2], c[3]);
            click(activity, R.id.btn_confirm);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected clicks reaches the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void sendCodeRejectsANumberThatFailsThePattern() {
        ForgetActivity activity = openForgot();
        // Eleven digits starting with 12 still fail the phone pattern, so length alone does not
        // pass. The countdown stays enabled because nothing was sent.
        type(activity, R.id.et_phone, "12345678901");
        click(activity, R.id.cv_forget_countdown);
        assertEquals(activity.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        assertTrue(activity.findViewById(R.id.cv_forget_countdown).isEnabled());
    }

    @Test
    public void aTurnedScreenStillFinishesAfterTheReset() throws Exception {
        ZenritoUnionSDKManager.startForgetPassword(app, successes::incrementAndGet);
        ForgetActivity activity = openTurned(ForgetActivity.class);
        fill(activity, "13800138000", "secret1", "secret1", "2468");
        answer("{\"code\":200,\"msg\":\"ok\",\"data\":\"0123456789abcdef\"}");
        answer("{\"code\":200,\"msg\":\"ok\"}");
        click(activity, R.id.btn_confirm);
        // Two take/settle pairs are needed, because the second request follows only after the
        // first answer is handled.
        take();
        settle();
        take();
        settle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Rebuilds the expected newPassword: AES in ECB mode with PKCS5 padding, keyed by the UTF-8
     * bytes of key, written as two lowercase hex digits per byte. init accepts only 16-, 24- or
     * 32-byte keys.
     */
    private static String aesHex(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
