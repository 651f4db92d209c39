/*
 * Drives the change-phone screen through its SDK entry point and checks the requests it sends and
 * how it ends. Each test starts the flow with a callback that counts successes, types into the
 * fields, queues a server answer before the click that sends a request, takes that request to
 * check its path and body, and settles before looking at toasts, buttons and whether the activity
 * is finishing. JUnit builds a new instance per test, so each test starts with the counter at
 * zero.
 */
package com.zenrito.union.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zenrito.union.R;
import com.zenrito.union.SdkTestBase;
import com.zenrito.union.ZenritoUnionSDKManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

public class ChangePhoneActivityTest extends SdkTestBase {

    private final AtomicInteger successes = new AtomicInteger();

    /**
     * startChangePhone registers the counting callback before the activity opens, so a completed
     * change shows up as successes rising to 1.
     */
    private ChangePhoneActivity openScreen() {
        ZenritoUnionSDKManager.startChangePhone(app, successes::incrementAndGet);
        return open(ChangePhoneActivity.class);
    }

    @Test
    public void changePhoneSendsCodeThenTheNewNumber() throws Exception {
        ChangePhoneActivity activity = openScreen();
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
        type(activity, R.id.et_phone, "13900139000");

        // The answer is queued before the click that sends the code request, so the server has a
        // reply ready when the request arrives.
        answer("{\"code\":200,\"msg\":\"ok\"}");
        click(activity, R.id.cv_reset_countdown);
        JsonObject code = json(take());
        assertEquals("13900139000", code.get("phone").getAsString());
        assertEquals("MODIFY_PHONE", code.get("codeType").getAsString());
        settle();
        assertEquals(activity.getString(R.string.common_code_send_hint), ShadowToast.getTextOfLatestToast());
        // Once a code has been sent, the countdown view is disabled.
        assertFalse(activity.findViewById(R.id.cv_reset_countdown).isEnabled());

        type(activity, R.id.et_code, "1357");
        assertTrue(activity.findViewById(R.id.btn_confirm).isEnabled());
        answer("{\"code\":200,\"msg\":\"ok\"}");
        click(activity, R.id.btn_confirm);
        okhttp3.mockwebserver.RecordedRequest request = take();
        assertEquals("/user/api/security/modify-phone-number", request.getPath());
        JsonObject body = json(request);
        assertEquals("13900139000", body.get("newPhone").getAsString());
        assertEquals("1357", body.get("verifyCode").getAsString());
        settle();
        assertEquals(1, successes.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNumberNotElevenLongIsRejectedByBothButtons() {
        ChangePhoneActivity activity = openScreen();
        // Ten digits, one short of eleven: both buttons toast the phone error, and no request
        // reaches the server.
        type(activity, R.id.et_phone, "1390013900");
        type(activity, R.id.et_code, "1357");
        for (int id : new int[]{R.id.cv_reset_countdown, R.id.btn_confirm}) {
            ShadowToast.reset();
            click(activity, id);
            assertEquals(activity.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.getRequestCount());
        assertEquals(0, successes.get());
    }

    @Test
    public void aTurnedScreenStillFinishesAfterTheChange() throws Exception {
        ZenritoUnionSDKManager.startChangePhone(app, successes::incrementAndGet);
        // The same confirm path, with the screen opened turned; the activity must still finish
        // once the change succeeds.
        ChangePhoneActivity activity = openTurned(ChangePhoneActivity.class);
        type(activity, R.id.et_phone, "13900139000");
        type(activity, R.id.et_code, "1357");
        answer("{\"code\":200,\"msg\":\"ok\"}");
        click(activity, R.id.btn_confirm);
        take();
        settle();
        assertTrue(activity.isFinishing());
    }
}
