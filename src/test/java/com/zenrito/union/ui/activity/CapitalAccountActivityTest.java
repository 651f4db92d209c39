/*
 * Checks that the capital account screen fetches user details on start, fills its rows and button
 * from them, and sends the open request only when the account state allows it. openWith queues the
 * details reply, starts the screen through the SDK manager, waits for the /basic/api request, and
 * lets the reply be handled before returning.
 */
package com.zenrito.union.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrito.union.R;
import com.zenrito.union.SdkTestBase;
import com.zenrito.union.ZenritoUnionSDKManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.RecordedRequest;

public class CapitalAccountActivityTest extends SdkTestBase {

    /**
     * Counts the calls of the success callback passed to startCapitalAccount.
     */
    private final AtomicInteger successes = new AtomicInteger();

    private CapitalAccountActivity openWith(String details) throws Exception {
        answer(details);
        ZenritoUnionSDKManager.startCapitalAccount(app, successes::incrementAndGet);
        CapitalAccountActivity activity = open(CapitalAccountActivity.class);
        assertEquals("/basic/api", take().getPath());
        settle();
        return activity;
    }

    /**
     * Builds a details reply in which only the account state and the validity string vary between
     * tests.
     */
    private static String details(int state, String validity) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":{\"uid\":\"u-42\",\"phone\":\"13800138000\",\"realName\":\"张三\","
                + "\"idCard\":\"110101199001011234\",\"validityPeriod\":\"" + validity + "\",\"issuedBy\":\"北京市公安局\","
                + "\"address\":\"北京市东城区\",\"openAccountState\":" + state + "}}";
    }

    @Test
    public void theDetailsFillTheScreenAndTheAccountOpens() throws Exception {
        CapitalAccountActivity activity = openWith(details(0, "20200101-20300101"));
        assertEquals("13800138000", text(activity, R.id.sb_phone));
        assertEquals("张三", text(activity, R.id.sb_name));
        assertEquals("110101199001011234", text(activity, R.id.sb_id_card));
        // The validity "20200101-20300101" is split at the hyphen: the part before fills the
        // issue-date row and the part after fills the validity row.
        assertEquals("20200101", text(activity, R.id.sb_date_of_issue));
        assertEquals("20300101", text(activity, R.id.sb_validity_of_certificate));
        assertEquals("北京市公安局", text(activity, R.id.tv_issue_authority));
        assertEquals("北京市东城区", text(activity, R.id.tv_address));
        assertEquals("下一步", text(activity, R.id.btn_open));

        answer("{\"code\":200,\"msg\":\"ok\"}");
        click(activity, R.id.btn_open);
        RecordedRequest request = take();
        assertEquals("/account/openAccountHf/api/user/open", request.getPath());
        // The open request's JSON body carries the uid from the details as openData.
        assertEquals("u-42", json(request).get("openData").getAsString());
        settle();
        // A successful open toasts, calls the callback once, and finishes the screen.
        assertEquals("开户成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, successes.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyStatesZeroAndThreeMayOpenAndAnOddValidityFillsNothing() throws Exception {
        CapitalAccountActivity opened = openWith(details(2, "20200101"));
        // State 2 labels the button as already opened and disables it, and a validity with no
        // hyphen leaves both date rows empty.
        assertEquals("已开户", text(opened, R.id.btn_open));
        assertFalse(opened.findViewById(R.id.btn_open).isEnabled());
        assertEquals("", text(opened, R.id.sb_date_of_issue));
        assertEquals("", text(opened, R.id.sb_validity_of_certificate));

        CapitalAccountActivity other = openWith(details(1, "20200101-20300101"));
        assertEquals("立即开户", text(other, R.id.btn_open));
        // State 1 shows a different label and a tap sends nothing: the count stays at 2, one
        // details request per opened screen, and there is no success.
        click(other, R.id.btn_open);
        assertEquals(2, server.getRequestCount());
        assertEquals(0, successes.get());
    }

    @Test
    public void aTapWithoutDetailsIsRefused() throws Exception {
        // A failed details reply leaves the screen with no data, so a tap toasts a retry hint and
        // the server sees only the details request.
        CapitalAccountActivity activity = openWith("{\"code\":500,\"msg\":\"系统繁忙\"}");
        click(activity, R.id.btn_open);
        assertEquals("获取用户信息失败，请退出重试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aTurnedScreenStillFinishesAfterOpening() throws Exception {
        // Three replies are queued: the first instance's details, the recreated instance's
        // details, and the open reply; the two take calls consume both details requests before the
        // tap.
        answer(details(0, "20200101-20300101"));
        ZenritoUnionSDKManager.startCapitalAccount(app, successes::incrementAndGet);
        CapitalAccountActivity activity = openTurned(CapitalAccountActivity.class);
        answer(details(0, "20200101-20300101"));
        answer("{\"code\":200,\"msg\":\"ok\"}");
        take();
        take();
        settle();
        click(activity, R.id.btn_open);
        assertEquals("/account/openAccountHf/api/user/open", take().getPath());
        settle();
        // The recreated instance is the one that finishes, so the open result reaches the screen
        // that took the old one's place after the turn.
        assertTrue(activity.isFinishing());
    }
}
