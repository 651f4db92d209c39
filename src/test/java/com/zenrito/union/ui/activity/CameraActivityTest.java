/*
 * Checks that CameraActivity launches a capture intent with a file-provider output under
 * DCIM/Camera and reports success, cancel or launch failure to its listener, and that
 * ImageSelectActivity returns either a tapped media image or a camera photo. The capture helper
 * builds the activity the caller started, answers its camera intent, and forwards the result back,
 * so results travel from the caller to CameraActivity to the camera app and back again. Shared
 * storage, permissions and a camera resolver are set up before each test.
 */
package com.zenrito.union.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.union.HostActivity;
import com.zenrito.union.MediaImages;
import com.zenrito.union.R;
import com.zenrito.union.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraActivityTest extends SdkTestBase {

    /** The device's shared storage, DCIM in it as on a phone; one for all tests, as FileProvider keeps its roots. */
    private static File storage;

    /**
     * Callback outcomes in the order they arrive, which the tests compare as a whole.
     */
    private final List<String> events = new ArrayList<>();
    private HostActivity host;

    @Before
    public void setUpCamera() throws Exception {
        if (storage == null) {
            storage = java.nio.file.Files.createTempDirectory("storage").toFile();
            storage.deleteOnExit();
        }
        // The external root and the public directory both point at the same folder, so DCIM/Camera
        // is created inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Granted in advance so that the screens go straight to the camera without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering a resolver for both capture actions lets CameraActivity find a camera app;
        // the second test removes the photo resolver to force a launch failure.
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.camera";
            info.activityInfo.name = "Capture";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
        }
    }

    private final CameraActivity.CameraResultListener listener = new CameraActivity.CameraResultListener() {
        @Override
        public void onSuccess(File file) {
            events.add("success " + file.getName());
        }

        @Override
        public void onError(String message) {
            events.add("error " + message);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    /** The camera app answers resultCode, having written its file or not; the caller gets the result. */
    private static Intent capture(Activity caller, int resultCode, boolean writeFile) throws Exception {
        // The caller's started intent is the one for CameraActivity, and it also carries the
        // target file in EXTRA_FILE.
        Intent cameraIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        // Null when CameraActivity launched no camera app.
        Intent captureIntent = started == null ? null : started.intent;
        File file = (File) cameraIntent.getSerializableExtra(CameraActivity.EXTRA_FILE);
        // Writing three bytes stands for the camera saving its photo; with writeFile false, the
        // file stays absent.
        if (captureIntent != null && writeFile) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        if (captureIntent != null) {
            shadowOf(camera).receiveResult(captureIntent, resultCode, null);
        }
        // CameraActivity must be finishing on success, cancel and launch failure alike before its
        // result is passed on.
        assertTrue(camera.isFinishing());
        // Hands CameraActivity's result code and data to the caller, so that whatever waits on the
        // caller's result runs.
        shadowOf(caller).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Removed so that the next capture starts without an earlier file.
        file.delete();
        return captureIntent;
    }

    @Test
    public void aPhotoTakenByTheCameraAppComesBack() throws Exception {
        CameraActivity.start(host, listener);
        Intent captureIntent = capture(host, Activity.RESULT_OK, true);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captureIntent.getAction());
        // The output is a content URI from the SDK's file provider that points into DCIM/Camera,
        // with a name made of IMG_ followed by an eight-digit and a six-digit number.
        Uri output = captureIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zenrito.union.provider", output.getAuthority());
        assertTrue(output.getPath().matches(".*/DCIM/Camera/IMG_\\d{8}_\\d{6}\\.jpg"));
        // Exactly one event, a success named after the same IMG_ file.
        assertEquals(1, events.size());
        assertTrue(events.get(0).matches("success IMG_.*\\.jpg"));
    }

    @Test
    public void everyOtherCameraResultReachesItsCallback() throws Exception {
        CameraActivity.startWithMode(host, true, listener);
        // In video mode, an OK result with no file written ends as a cancel, the first entry in
        // events.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture(host, Activity.RESULT_OK, false).getAction());
        CameraActivity.start(host, listener);
        // An explicit cancel also ends as a cancel, even though the file was written.
        capture(host, Activity.RESULT_CANCELED, true);
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
        CameraActivity.start(host, listener);
        // With no resolver left, the camera launch fails and the listener gets the
        // camera_launch_fail text as its error.
        capture(host, Activity.RESULT_OK, true);
        assertEquals("[cancel, cancel, error " + app.getString(R.string.camera_launch_fail) + "]", events.toString());
    }

    @Test
    public void imageSelectionReturnsTheImageTappedOrTheCameraPhoto() throws Exception {
        File first = imageFile("a.png", 0);
        File second = imageFile("b.png", 0);
        MediaImages.install(first.getPath(), second.getPath());
        List<List<String>> picked = new ArrayList<>();
        // The grid holds three items, the two installed images and an entry at position 0 that
        // starts the camera. Position 2 taps image b, position 1 leaves with back, and position 0
        // takes a photo.
        for (int position = 2; position >= 0; position--) {
            ImageSelectActivity.start(host, picked::add);
            Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
            ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, intent).setup().get();
            // Runs the posted work so that the grid is filled before it is counted.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView grid = select.findViewById(R.id.rv_image_select);
            assertEquals(3, grid.getAdapter().getItemCount());
            if (position == 1) {
                select.onBackPressed();
            } else {
                grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            }
            if (position == 0) {
                capture(select, Activity.RESULT_OK, true);
            }
            // Delivers the selection screen's result to the host so that picked::add can run.
            shadowOf(host).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        }
        // The back press returns nothing, so two results arrive: image b first, then the camera
        // photo.
        assertEquals(2, picked.size());
        assertEquals("[" + second.getPath() + "]", picked.get(0).toString());
        assertEquals(1, picked.get(1).size());
        assertTrue(picked.get(1).get(0).matches(".*/DCIM/Camera/IMG_.*\\.jpg"));
    }
}
