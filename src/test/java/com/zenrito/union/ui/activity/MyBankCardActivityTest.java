/*
 * Tests the bank card list screen and the bind screen it opens. The list screen loads cards from
 * selectZfBindCardList as it opens and shows the first card, or the add-card layout on an empty
 * list or a failure. Unbinding asks for confirmation, posts the card number and reloads the list.
 * Binding picks a bank through a searchable dialog and a province and city through two list
 * dialogs, sends a code, posts the card details, and finishes with RESULT_OK so the list reports
 * the bind and reloads. The recorder logs every listener callback in events, so tests check both
 * order and count.
 */
package com.zenrito.union.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.zenrito.union.R;
import com.zenrito.union.SdkTestBase;
import com.zenrito.union.ZenritoUnionSDKManager;
import com.zenrito.union.listener.OnBankResultListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

public class MyBankCardActivityTest extends SdkTestBase {

    /**
     * CARD answers a list load with a single card; NO_CARD answers with an empty list.
     */
    private static final String CARD = "{\"code\":200,\"msg\":\"ok\",\"list\":[{\"bankName\":\"招商银行\",\"cardNum\":\"6225880011112222\",\"realName\":\"张三\"}]}";
    private static final String NO_CARD = "{\"code\":200,\"msg\":\"ok\",\"list\":[]}";

    private final List<String> events = new ArrayList<>();

    /**
     * Writes each callback into events by name, so events.toString() reads "[unbind]" or "[bind]"
     * after one call.
     */
    private final OnBankResultListener recorder = new OnBankResultListener() {
        @Override
        public void onUnBindSuccess() {
            events.add("unbind");
        }

        @Override
        public void onBindSuccess() {
            events.add("bind");
        }
    };

    /**
     * The list answer is queued before launching because the screen requests the list as it opens;
     * the path check confirms that first request.
     */
    private MyBankCardActivity openScreen(String answer) throws Exception {
        answer(answer);
        ZenritoUnionSDKManager.startMyBank(app, recorder);
        MyBankCardActivity activity = open(MyBankCardActivity.class);
        assertEquals("/account/bindCard/api/selectZfBindCardList", take().getPath());
        settle();
        return activity;
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as not shown.
     */
    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theFirstCardShowsAndUnbindNamesIt() throws Exception {
        MyBankCardActivity activity = openScreen(CARD);
        assertTrue(shows(activity, R.id.cl_bank_card));
        assertEquals("招商银行", text(activity, R.id.tv_bank_name));
        assertEquals("6225880011112222", text(activity, R.id.tv_bank_number));
        assertEquals("张三", text(activity, R.id.tv_username));

        click(activity, R.id.btn_unbound);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("\u786e\u5b9a\u8981\u89e3\u7ed1\u5f53\u524d\u94f6\u884c\u5361\uff1f", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button cancels the unbind: the request count stays at 1, the initial list
        // load.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, server.getRequestCount());

        // Two answers are queued, for the unbind and for the reload that follows it. NO_CARD makes
        // the add-card layout appear afterwards.
        answer("{\"code\":200,\"msg\":\"ok\"}");
        answer(NO_CARD);
        click(activity, R.id.btn_unbound);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        RecordedRequest unbind = take();
        assertEquals("/account/bindCardHf/api/unBindCard", unbind.getPath());
        assertEquals("6225880011112222", json(unbind).get("bankCardNo").getAsString());
        // The second settle follows the reloaded list, after which the listener has been called
        // once and the add-card layout shows.
        settle();
        assertEquals("[unbind]", events.toString());
        assertTrue(shows(activity, R.id.ll_add_bank));
    }

    @Test
    public void aTurnedScreenStillUnbinds() throws Exception {
        // Opening turned brings two list loads, so two CARD answers are queued and both requests
        // are taken before unbinding.
        answer(CARD);
        answer(CARD);
        ZenritoUnionSDKManager.startMyBank(app, recorder);
        MyBankCardActivity activity = openTurned(MyBankCardActivity.class);
        take();
        take();
        settle();
        answer("{\"code\":200,\"msg\":\"ok\"}");
        answer(NO_CARD);
        click(activity, R.id.btn_unbound);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("/account/bindCardHf/api/unBindCard", take().getPath());
        settle();
        assertTrue(shows(activity, R.id.ll_add_bank));
    }

    @Test
    public void anEmptyListOrAFailureShowsTheAddCardLayout() throws Exception {
        assertTrue(shows(openScreen(NO_CARD), R.id.ll_add_bank));
        MyBankCardActivity failed = openScreen("{\"code\":500,\"msg\":\"查询失败\"}");
        assertTrue(shows(failed, R.id.ll_add_bank));
        assertEquals(View.GONE, failed.findViewById(R.id.cl_bank_card).getVisibility());
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardBoundFromAddCardIsReportedAndTheListReloads() throws Exception {
        MyBankCardActivity list = openScreen(NO_CARD);
        // The add-bank tap starts the bind screen for a result. The same intent is kept so the
        // result can be delivered back to the list later.
        click(list, R.id.ll_add_bank);
        android.content.Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        BindBankCardActivity bind = openBind(intent);

        pickBank(bind);
        type(bind, R.id.et_bank_number, "6225880011112222");
        pickArea(bind);
        // The address row joins the names of the picked province and city.
        assertEquals("北京市东城区", text(bind, R.id.tv_bank_address));
        type(bind, R.id.et_phone, "13800138000");
        answer("{\"code\":200,\"msg\":\"ok\"}");
        click(bind, R.id.btn_code);
        // The code request on this screen sends codeType BIND_BANK_CARD.
        assertEquals("BIND_BANK_CARD", json(take()).get("codeType").getAsString());
        settle();
        assertEquals(bind.getString(R.string.common_code_send_hint), ShadowToast.getTextOfLatestToast());

        type(bind, R.id.et_code, "8642");
        answer("{\"code\":200,\"msg\":\"ok\"}");
        click(bind, R.id.btn_bind);
        RecordedRequest request = take();
        assertEquals("/account/bindCardHf/api/bindCard", request.getPath());
        JsonObject body = json(request);
        assertEquals("6225880011112222", body.get("bankCardNo").getAsString());
        assertEquals("招商银行", body.get("bankName").getAsString());
        // bankCode comes from the bank picked in the search dialog and realName from basic/api.
        // province and city are the codes of the picked entries, and cardType is sent empty.
        assertEquals("CMB", body.get("bankCode").getAsString());
        assertEquals("13800138000", body.get("phone").getAsString());
        assertEquals("张三", body.get("realName").getAsString());
        assertEquals("8642", body.get("smsCode").getAsString());
        assertEquals("", body.get("cardType").getAsString());
        assertEquals("11", body.get("province").getAsString());
        assertEquals("110101", body.get("city").getAsString());
        settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Just after the success toast the bind screen is not finishing yet. It is finishing once
        // the main looper has advanced one second.
        assertFalse(bind.isFinishing());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        answer(CARD);
        // Delivering the bind result fires onBindSuccess and a fresh list request, answered here
        // with CARD so the card layout shows.
        shadowOf(list).receiveResult(intent, shadowOf(bind).getResultCode(), null);
        assertEquals("[bind]", events.toString());
        assertEquals("/account/bindCard/api/selectZfBindCardList", take().getPath());
        settle();
        assertTrue(shows(list, R.id.cl_bank_card));
    }

    @Test
    public void bindChecksStopAtTheFirstMissingValueWithoutARequest() throws Exception {
        BindBankCardActivity bind = openBind(new android.content.Intent(app, BindBankCardActivity.class));
        // Ten digits are rejected by the code button. The phone field is then cleared so the bind
        // checks start with only the holder name set.
        type(bind, R.id.et_phone, "1380013800");
        click(bind, R.id.btn_code);
        assertEquals(bind.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, "");

        // Each click toasts the first missing value, in the order bank, card number, province and
        // city, reserved phone, code; each value is supplied before the next click.
        click(bind, R.id.btn_bind);
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        pickBank(bind);
        click(bind, R.id.btn_bind);
        assertEquals("请输入银行账号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_bank_number, "6225880011112222");
        click(bind, R.id.btn_bind);
        assertEquals("请选择开户银行省市", ShadowToast.getTextOfLatestToast());
        pickArea(bind);
        click(bind, R.id.btn_bind);
        assertEquals("请输入预留手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, "13800138000");
        click(bind, R.id.btn_bind);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Three requests in all: basic/api for the holder name and two from pickBank. None come
        // from the rejected clicks.
        assertEquals(3, server.getRequestCount());
    }

    /** Opens the bind screen, whose holder's name comes from basic/api. */
    private BindBankCardActivity openBind(android.content.Intent intent) throws Exception {
        answer("{\"code\":200,\"msg\":\"ok\",\"data\":{\"realName\":\"张三\"}}");
        // Built straight from the given intent, so this works both with the intent started by the
        // list screen and with a bare one.
        BindBankCardActivity bind = Robolectric.buildActivity(BindBankCardActivity.class, intent).setup().get();
        assertEquals("/basic/api", take().getPath());
        settle();
        assertEquals("张三", text(bind, R.id.tv_name));
        return bind;
    }

    /** The bank row: its dialog lists the banks named as typed; the first is picked. */
    private void pickBank(BindBankCardActivity bind) throws Exception {
        // The first answer serves the list the bank dialog loads as it opens, here empty; the
        // second serves the search sent after typing.
        answer("{\"code\":200,\"msg\":\"ok\",\"list\":[]}");
        answer("{\"code\":200,\"msg\":\"ok\",\"list\":[{\"bankCode\":\"CMB\",\"bankName\":\"招商银行\"}]}");
        click(bind, R.id.tv_bank);
        Dialog dialog = ShadowDialog.getLatestDialog();
        take();
        settle();
        // The dialog's content group is reached through its EditText. Child 0 is the search field
        // and child 1 the ListView of results.
        ViewGroup content = (ViewGroup) find(dialog.getWindow().getDecorView(), EditText.class).getParent();
        ((EditText) content.getChildAt(0)).setText("招商");
        // Typing sends the search. Its path carries the typed text URL-encoded, page 1 and a page
        // size of 15.
        RecordedRequest search = take();
        assertEquals("/system/bank/api?bankName=%E6%8B%9B%E5%95%86&pageNum=1&pageSize=15", search.getPath());
        settle();
        ListView banks = (ListView) content.getChildAt(1);
        banks.performItemClick(null, 0, 0);
        assertEquals("招商银行", text(bind, R.id.tv_bank));
    }

    /** The address row: a province, then one of its cities. */
    private static void pickArea(BindBankCardActivity bind) {
        // Each row-0 tap opens the next list dialog, so the second getLatestDialog call reaches
        // the city list.
        click(bind, R.id.tv_bank_address);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    }

    /**
     * Depth-first search that returns the first view, in child order, that is an instance of type,
     * root included; returns null when none matches.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
