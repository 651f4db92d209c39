/*
 * Checks that each SDK request carries the token from login and the system code from init as
 * headers, and that logout drops the token header.
 */
package com.zenrito.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenrito.union.ui.activity.CapitalAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class ZenritoUnionSDKManagerTest extends SdkTestBase {

    @Test
    public void initLoginAndLogoutSetTheHeadersOfEachRequest() throws Exception {
        // The reply is queued before the screen opens, because the screen requests user details on
        // start.
        answer("{\"code\":200,\"msg\":\"ok\",\"data\":{\"uid\":\"u1\",\"openAccountState\":0}}");
        ZenritoUnionSDKManager.startCapitalAccount(app, () -> { });
        open(CapitalAccountActivity.class);
        RecordedRequest request = take();
        assertEquals("/basic/api", request.getPath());
        // "tok-1" and 7 are the token and system code that SdkTestBase passes to login and init.
        assertEquals("tok-1", request.getHeader("Authorization"));
        assertEquals("7", request.getHeader("SystemCode"));
        assertEquals("2", request.getHeader("ClientType"));
        assertEquals("2", request.getHeader("OsType"));
        settle();

        ZenritoUnionSDKManager.logout();
        // After logout the server answers 401, and the screen's failure path toasts that message.
        answer("{\"code\":401,\"msg\":\"请先登录\"}");
        ZenritoUnionSDKManager.startCapitalAccount(app, () -> { });
        open(CapitalAccountActivity.class);
        assertNull(take().getHeader("Authorization"));
        settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
