/*
 * Checks that GlideHelper loads images over HTTP through the SDK's shared OkHttp client and that a
 * failed load shows a different image. Two laid-out image views receive a served 40 × 30 PNG and a
 * 404, and each outcome is recognised by the aspect ratio of the view's final drawable.
 */
package app.image.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hjq.http.EasyConfig;
import com.zenrito.union.HostActivity;
import com.zenrito.union.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class GlideHelperTest extends SdkTestBase {

    @Test
    public void imagesLoadThroughTheSdkClientAndAFailureShowsTheErrorArt() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        ImageView loaded = new ImageView(host);
        ImageView failed = new ImageView(host);
        frame.addView(loaded, new ViewGroup.LayoutParams(200, 150));
        // Both views get a fixed 200 × 150 size so that Glide has target dimensions to load for.
        frame.addView(failed, new FrameLayout.LayoutParams(200, 150, android.view.Gravity.BOTTOM));
        host.setContentView(frame);
        assertTrue(GlideHelper.withContext(app) instanceof GlideRequests);

        byte[] png = Files.readAllBytes(imageFile("served.png", 0).toPath());
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        GlideHelper.withActivity(host).load(server.url("/served.png").toString()).into(loaded);
        // The served PNG is 40 × 30, so its drawable's ratio is 40 / 30 ≈ 1.33.
        assertTrue(showsImage(loaded, 40 / 30f));
        assertEquals("/served.png", take().getPath());
        // Open connections in the pool of EasyConfig's client show that the image went through
        // that client.
        assertTrue(EasyConfig.getInstance().getClient().connectionPool().connectionCount() > 0);

        server.enqueue(new MockResponse().setResponseCode(404));
        GlideHelper.withView(failed).load(server.url("/missing.png").toString()).into(failed);
        // The error image's 48 : 24 ratio, 2.0, cannot be mistaken for the served image's 1.33.
        assertTrue(showsImage(failed, 48 / 24f));
    }
}
