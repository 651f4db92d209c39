/*
 * Wraps Glide's request options so that every builder call returns this subclass's type, which
 * keeps the set-prefixed methods available across a chained call. The static with-factories build
 * a fresh instance and apply one setting. The fitCenter, centerInside, centerCrop, circleCrop,
 * dontTransform and dontAnimate factories instead return one shared instance per kind, built on
 * first use and auto-cloned, so a caller's later change lands on a copy. Each instance method
 * forwards to the matching superclass method and casts its result. That result is either this
 * object or a clone of it, so its runtime class stays ImageRequestOptions.
 */
package app.image.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The casts in every wrapper hold because Glide returns either the receiver or a clone made
 * through Object.clone, and both keep this runtime class.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    // Shared instances, built lazily and marked for auto-cloning on change
    private static ImageRequestOptions fitCenterOptions;
    /**
     * Each of these fields stays null until its factory first runs. After that the same instance
     * is returned on every call, so all callers share it and depend on auto-cloning to leave it as
     * built.
     */
    private static ImageRequestOptions centerInsideOptions;
    private static ImageRequestOptions centerCropOptions;
    private static ImageRequestOptions circleCropOptions;
    private static ImageRequestOptions dontTransformOptions;
    private static ImageRequestOptions dontAnimateOptions;

    @NonNull
    @CheckResult
    public static ImageRequestOptions withSizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float value) {
        // Builds a new instance on each call, so nothing is shared. With 0.5, a 400 by 300 target
        // would load at 200 by 150.
        return new ImageRequestOptions().setSizeMultiplier(value);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return new ImageRequestOptions().setDiskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withPriority(@NonNull Priority priority) {
        return new ImageRequestOptions().setPriority(priority);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withPlaceholder(@Nullable Drawable drawable) {
        return new ImageRequestOptions().setPlaceholder(drawable);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withPlaceholderResId(@DrawableRes int resId) {
        return new ImageRequestOptions().setPlaceholderResId(resId);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withError(@Nullable Drawable drawable) {
        return new ImageRequestOptions().setError(drawable);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withErrorResId(@DrawableRes int resId) {
        return new ImageRequestOptions().setErrorResId(resId);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return new ImageRequestOptions().setSkipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withOverrideSize(int width, int height) {
        return new ImageRequestOptions().setOverrideSize(width, height);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withOverride(int size) {
        // Glide uses the single value for both sides, so withOverride(200) matches
        // withOverrideSize(200, 200).
        return new ImageRequestOptions().setOverride(size);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withSignature(@NonNull Key signature) {
        return new ImageRequestOptions().setSignature(signature);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions fitCenterOptions() {
        if (fitCenterOptions == null) {
            // The transform is set before autoCloned, so it is baked into the shared instance. Any
            // setter later called on the returned object yields a changed copy and leaves this
            // cached one untouched.
            fitCenterOptions = new ImageRequestOptions().setFitCenter().autoCloned();
        }
        return fitCenterOptions;
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions centerInsideOptions() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new ImageRequestOptions().setCenterInside().autoCloned();
        }
        return centerInsideOptions;
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions centerCropOptions() {
        if (centerCropOptions == null) {
            centerCropOptions = new ImageRequestOptions().setCenterCrop().autoCloned();
        }
        return centerCropOptions;
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions circleCropOptions() {
        if (circleCropOptions == null) {
            circleCropOptions = new ImageRequestOptions().setCircleCrop().autoCloned();
        }
        return circleCropOptions;
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withTransformation(@NonNull Transformation<Bitmap> transform) {
        // Transformations are caller-supplied and vary, so this factory builds a new instance each
        // time instead of caching one like the fixed-transform factories.
        return new ImageRequestOptions().setTransform(transform);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions dontTransformOptions() {
        if (dontTransformOptions == null) {
            dontTransformOptions = new ImageRequestOptions().setDontTransform().autoCloned();
        }
        return dontTransformOptions;
    }

    @NonNull
    @CheckResult
    public static <T> ImageRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        return new ImageRequestOptions().setOption(option, value);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withDecode(@NonNull Class<?> clazz) {
        return new ImageRequestOptions().setDecode(clazz);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withFormat(@NonNull DecodeFormat format) {
        return new ImageRequestOptions().setFormat(format);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withFrame(@IntRange(from = 0) long value) {
        // The value is the time, in microseconds, of the video frame to decode.
        return new ImageRequestOptions().setFrame(value);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return new ImageRequestOptions().setDownsample(strategy);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withTimeout(@IntRange(from = 0) int value) {
        // The value is in milliseconds and applies to network loads made through Glide's HTTP
        // loader.
        return new ImageRequestOptions().setTimeout(value);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withEncodeQuality(@IntRange(from = 0, to = 100) int quality) {
        // The annotation limits quality to 0 through 100, and Glide uses it when compressing a
        // bitmap for the disk cache.
        return new ImageRequestOptions().setEncodeQuality(quality);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions withEncodeFormat(@NonNull Bitmap.CompressFormat format) {
        return new ImageRequestOptions().setEncodeFormat(format);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions dontAnimateOptions() {
        if (dontAnimateOptions == null) {
            dontAnimateOptions = new ImageRequestOptions().setDontAnimate().autoCloned();
        }
        return dontAnimateOptions;
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setSizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float value) {
        // When the receiver is auto-cloned, the superclass clones it first and changes only the
        // clone. Callers must therefore keep the returned object rather than assume the receiver
        // changed, which the @CheckResult annotation flags.
        return (ImageRequestOptions) super.sizeMultiplier(value);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setUseUnlimitedSourceGeneratorsPool(boolean flag) {
        return (ImageRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setUseAnimationPool(boolean flag) {
        return (ImageRequestOptions) super.useAnimationPool(flag);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setOnlyRetrieveFromCache(boolean flag) {
        // When true, a load that misses both the memory and disk caches fails instead of fetching
        // from the source.
        return (ImageRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setDiskCacheStrategy(
            @NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setPriority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setPlaceholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setPlaceholderResId(@DrawableRes int resourceId) {
        // Glide keeps only the most recent of the drawable and resource-id forms, so setting one
        // clears the other.
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setFallback(@Nullable Drawable drawable) {
        // Glide shows the fallback when the requested model is null, while the error image covers
        // a load that fails.
        return (ImageRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setFallbackResId(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setError(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.error(drawable);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setErrorResId(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setTheme(@Nullable Resources.Theme theme) {
        // The theme is used when Glide resolves placeholder, error and fallback resource ids into
        // drawables.
        return (ImageRequestOptions) super.theme(theme);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setOverrideSize(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setOverride(int size) {
        return (ImageRequestOptions) super.override(size);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setSignature(@NonNull Key signature) {
        // The signature becomes part of the cache key, so changing it makes earlier cached results
        // for the same model miss.
        return (ImageRequestOptions) super.signature(signature);
    }

    @CheckResult
    public ImageRequestOptions copy() {
        // Returns a separate object with its own copies of the option maps. Glide's clone also
        // starts it unlocked and without auto-clone, so it can be changed directly even when taken
        // from a shared instance.
        return (ImageRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions setOption(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setDecode(@NonNull Class<?> decode) {
        // Sets the resource class the request must decode to, which narrows which decoders Glide
        // may pick.
        return (ImageRequestOptions) super.decode(decode);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setEncodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequestOptions) super.encodeFormat(format);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setEncodeQuality(@IntRange(from = 0, to = 100) int val) {
        return (ImageRequestOptions) super.encodeQuality(val);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setFrame(@IntRange(from = 0) long val) {
        return (ImageRequestOptions) super.frame(val);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setFormat(@NonNull DecodeFormat format) {
        return (ImageRequestOptions) super.format(format);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setDisallowHardwareConfig() {
        // Stops Glide from decoding into hardware bitmaps, which matters when pixels must be read
        // or drawn on a software canvas.
        return (ImageRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setDownsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setTimeout(@IntRange(from = 0) int value) {
        return (ImageRequestOptions) super.timeout(value);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setOptionalCenterCrop() {
        // The optional forms apply the transform only to resource types Glide knows how to
        // transform and skip the rest. The non-optional forms make a load fail for a resource type
        // with no matching transform.
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setCenterCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setOptionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setFitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setOptionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setCenterInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setOptionalCircleCrop() {
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setCircleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setTransform(@NonNull Transformation<Bitmap> transform) {
        return (ImageRequestOptions) super.transform(transform);
    }

    @CheckResult
    @NonNull
    @SafeVarargs
    public final ImageRequestOptions setTransformations(@NonNull Transformation<Bitmap>... transformations) {
        // Several transformations are combined and applied in the order given, each working on the
        // previous one's output.
        return (ImageRequestOptions) super.transform(transformations);
    }

    @SafeVarargs
    @Deprecated
    @CheckResult
    @NonNull
    public final ImageRequestOptions setTransforms(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setOptionalTransform(@NonNull Transformation<Bitmap> transform) {
        return (ImageRequestOptions) super.optionalTransform(transform);
    }

    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions setOptionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transform) {
        // Registers the transform for one resource class only, leaving transforms set for other
        // classes in place.
        return (ImageRequestOptions) super.optionalTransform(resourceClass, transform);
    }

    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions setTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transform) {
        return (ImageRequestOptions) super.transform(resourceClass, transform);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setDontTransform() {
        // Clears every transformation already set, including one from a shared transform factory.
        // On an auto-cloned receiver, this clearing happens on the copy.
        return (ImageRequestOptions) super.dontTransform();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions setDontAnimate() {
        // Turns off the transition animation when the resource is shown.
        return (ImageRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions applyOptions(@NonNull BaseRequestOptions<?> options) {
        // Copies over only the settings that were explicitly set on the other options, so anything
        // unset there keeps this object's value. With auto-clone on, the merge happens on a copy.
        return (ImageRequestOptions) super.apply(options);
    }

    @NonNull
    public ImageRequestOptions locked() {
        // Once locked, Glide's mutating methods throw IllegalStateException unless auto-clone is
        // also enabled. Use copy to get a changeable instance.
        return (ImageRequestOptions) super.lock();
    }

    @NonNull
    public ImageRequestOptions autoCloned() {
        // Locks the options and turns on cloning for each later change. The shared factories
        // depend on this so that their cached instances can never be altered in place.
        return (ImageRequestOptions) super.autoClone();
    }
}
