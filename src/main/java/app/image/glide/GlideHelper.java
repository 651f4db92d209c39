/*
 * Static pass-through over Glide's singleton. It covers disk-cache directory lookups, getting and
 * replacing the global instance, and creating request managers scoped to a context, activity,
 * fragment or view. Each method forwards to the matching Glide static call and holds no state of
 * its own. The with* methods cast Glide's request manager to GlideRequests, so they need Glide to
 * hand out that type; otherwise the cast throws ClassCastException.
 */
package app.image.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {
    private GlideHelper() {
    }

    /**
     * 获取Glide的的磁盘缓存目录
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // Returns Glide's default disk-cache folder; callers must handle a null result, as the
        // annotation allows.
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * 获取Glide的的磁盘缓存目录
     *
     * @param cacheName 缓存时的文件夹名称
     */
    @Nullable
    public static File getPhotoCacheDirNamed(@NonNull Context context, @NonNull String cacheName) {
        // Same lookup, but uses the given folder name in place of Glide's default, so different
        // names give different folders.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        // Returns the process-wide Glide singleton, building it on first use.
        return Glide.get(context);
    }

    @Deprecated
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void initGlide(Glide glide) {
        Glide.init(glide);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void initGlideWithBuilder(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Replaces the singleton with one built from the given builder; it is marked for tests,
        // hence the lint suppression.
        Glide.init(context, builder);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void enableHardwareBitmaps() {
        Glide.enableHardwareBitmaps();
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void tearDownGlide() {
        // Releases the singleton, so the next getGlide or with* call builds a fresh one; pairs
        // with the init methods in test setup and teardown.
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequests withContext(@NonNull Context context) {
        // With an application context, the returned requests follow the application's lifecycle
        // rather than a screen's.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests withActivity(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests withFragmentActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests withFragment(@NonNull Fragment fragment) {
        // Requests are tied to the fragment's lifecycle, so they pause and clear with it.
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequests withLegacyFragment(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests withView(@NonNull View view) {
        // Glide finds the fragment or activity that holds the view and scopes the requests to it.
        return (GlideRequests) Glide.with(view);
    }
}
