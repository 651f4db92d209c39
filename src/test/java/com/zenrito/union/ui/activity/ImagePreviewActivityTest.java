/*
 * Checks the image preview screen launched through its static start methods. The pager holds one
 * page per path, and the indicator reads current index plus one over the total, hidden when there
 * is a single image. Tapping a page finishes the screen, and a null or empty list starts no
 * activity.
 */
package com.zenrito.union.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenrito.union.R;
import com.zenrito.union.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePreviewActivityTest extends SdkTestBase {

    @Test
    public void oneImageHasNoIndicatorAndSeveralAreCountedAsTheyPage() throws Exception {
        ImagePreviewActivity.start(app, imageFile("one.png", 0).getPath());
        ImagePreviewActivity single = open(ImagePreviewActivity.class);
        assertEquals(1, ((ViewPager) single.findViewById(R.id.vp_image_preview_pager)).getAdapter().getCount());
        assertEquals(View.GONE, single.findViewById(R.id.tv_image_preview_indicator).getVisibility());

        List<String> images = Arrays.asList(imageFile("a.png", 0).getPath(), imageFile("b.png", 0).getPath(),
                imageFile("c.png", 0).getPath());
        ImagePreviewActivity.start(app, images, 1);
        ImagePreviewActivity preview = open(ImagePreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.vp_image_preview_pager);
        assertEquals(1, pager.getCurrentItem());
        // Starting at index 1 of three paths shows "2/3"; moving to index 2 shows "3/3".
        assertEquals("2/3", text(preview, R.id.tv_image_preview_indicator));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(preview, R.id.tv_image_preview_indicator));

        // The main looper is idled so posted work has run before the page child is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());

        // The cast selects the list overload for null; both this call and the empty list leave no
        // started activity.
        ImagePreviewActivity.start(app, (List<String>) null);
        ImagePreviewActivity.start(app, new ArrayList<>());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
