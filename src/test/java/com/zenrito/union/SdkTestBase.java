package com.zenrito.union;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.image.glide.GlideHelper;

import com.hjq.http.EasyConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A host app: the server setting points at a local MockWebServer, then init with system code 7. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected MockWebServer server;
    protected Application app;

    @Before
    public void setUpHost() throws IOException {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Written into the meta-data before init so the SDK talks to the local server.
        metaData().putString("com.zenrito.union.SERVER_URL", server.url("/").toString());
        // Every test then starts initialised with system code 7 and logged in as tok-1.
        ZenritoUnionSDKManager.init(app, 7);
        ZenritoUnionSDKManager.login("tok-1");
    }

    @After
    public void tearDownHost() throws IOException {
        // Glide is reset before the server stops, once per test.
        GlideHelper.tearDownGlide();
        server.shutdown();
    }

    /** A small PNG, padded past its end to the given size. */
    protected java.io.File imageFile(String name, int paddedKb) throws IOException {
        java.io.File file = new java.io.File(app.getExternalFilesDir(null), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(android.graphics.Color.BLUE);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            // The zero bytes follow the PNG's end, so the image still decodes as 40 × 30 while the
            // file grows by paddedKb × 1024 bytes; 3 adds 3072.
            out.write(new byte[paddedKb * 1024]);
        }
        return file;
    }

    protected Bundle metaData() {
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The package may carry no meta-data yet. The Bundle made here is stored in place, so
        // later writes reach the app.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    protected void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    protected RecordedRequest take() throws InterruptedException {
        // the main thread runs meanwhile: a request may start from a callback posted there
        for (int i = 0; i < 500; i++) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            // Idling runs posted callbacks, which may be what sends the next request.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reached after 500 tries of at least 10 ms each, about five seconds.
        throw new AssertionError("no request reached the server");
    }

    protected static com.google.gson.JsonObject json(RecordedRequest request) {
        return com.google.gson.JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    /** Lets every HTTP call end and its callbacks run on the main thread. */
    protected void settle() throws InterruptedException {
        // Only calls on the SDK client's dispatcher are waited for.
        Dispatcher dispatcher = EasyConfig.getInstance().getClient().dispatcher();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                // One more idle so callbacks posted as the last call ended also run.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            // After about 500 × 10 ms this returns without failing; callers then assert on
            // whatever state was reached.
            Thread.sleep(10);
        }
    }

    /** Waits for Glide to show an image of the given width to height (the SDK's placeholder art has others). */
    protected static boolean showsImage(android.widget.ImageView view, float ratio) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds.
        for (int i = 0; i < 250; i++) {
            android.graphics.drawable.Drawable shown = view.getDrawable();
            // The height is checked before dividing. A ratio within 0.05 matches, e.g. 40 / 30 ≈
            // 1.333.
            if (shown != null && shown.getIntrinsicHeight() > 0
                    && Math.abs(shown.getIntrinsicWidth() / (float) shown.getIntrinsicHeight() - ratio) < 0.05f) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts, as Android would, the activity that the SDK's start call asked for. */
    protected <T extends Activity> T open(Class<T> type) {
        return started(type).get();
    }

    /** As {@link #open}, then turns the screen, so a new instance takes the old one's place. */
    protected <T extends Activity> T openTurned(Class<T> type) {
        // recreate destroys the started instance; the returned one is its replacement.
        return started(type).recreate().get();
    }

    private <T extends Activity> org.robolectric.android.controller.ActivityController<T> started(Class<T> type) {
        // Takes the next started intent, so each open uses up one start call, in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // For a SettingBar the right-hand text is read, not the label.
        if (view instanceof com.zenrito.union.view.SettingBar) {
            return ((com.zenrito.union.view.SettingBar) view).getRightText().toString();
        }
        // a title bar holds its back button, then its title
        View shown = view instanceof TextView ? view : ((android.view.ViewGroup) view).getChildAt(1);
        return ((TextView) shown).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
