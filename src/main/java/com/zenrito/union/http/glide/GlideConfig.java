/*
 * Configures Glide for the SDK with a 500 MiB disk cache in a "glide" folder under the app cache
 * directory. Memory and bitmap pools are 1.2 times the device-recommended sizes, and default
 * loading and error drawables are set. Network loading goes through EasyConfig's OkHttp client.
 * Manifest module parsing is turned off, and GeneratedAppGlideModuleImpl forwards its calls here.
 */
package com.zenrito.union.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.zenrito.union.R;
import com.hjq.http.EasyConfig;

import java.io.File;
import java.io.InputStream;

/**
 * Glide 配置
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {

    /** 定义 500M 磁盘缓存空间 */
    private static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;

    /**
     * Runs while Glide builds its singleton, before any request is made.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {

        // 设置硬盘缓存目录和缓存空间
        File externalCacheDir = new File(context.getCacheDir(), "glide");

        // 如果缓存目录位置上是一个文件则删除
        if (externalCacheDir.exists() && externalCacheDir.isFile()) {
            // A plain file at that path would block mkdirs, so it is removed first.
            externalCacheDir.delete();
        }
        // 缓存目录不存在则创建
        if (!externalCacheDir.exists()) {
            externalCacheDir.mkdirs();
        }
        // The factory lambda defers creating the cache until Glide asks for it; 500 * 1024 * 1024
        // is 524,288,000 bytes, which still fits in an int.
        builder.setDiskCache(() -> DiskLruCacheWrapper.create(externalCacheDir, DISK_CACHE_SIZE));

        // 获取推荐的内存计算器对象
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .build();
        // 获取当前设备的内存缓存大小
        int memoryCacheSize = calculator.getMemoryCacheSize();
        // 获取当前设备的 Bitmap 缓存大小
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        // 乘以 1.2 倍拓展内存和 Bitmap 缓存大小
        int customMemoryCacheSize = (int)(memoryCacheSize * 1.2);
        // The cast truncates: a recommended 10,000,001 bytes becomes 12,000,001.2 and then
        // 12,000,001.
        int customBitmapPoolSize = (int)(bitmapPoolSize * 1.2);
        // 自定义内存缓存对象
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        // 自定义 Bitmap 复用池对象
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        // 配置默认请求占位图
        builder.setDefaultRequestOptions(new RequestOptions()
                .placeholder(R.drawable.image_loading_ic)
                .error(R.drawable.image_error_ic));
    }

    /**
     * GlideUrl loading is swapped to OkHttpUrlLoader on EasyConfig's client, so images share
     * that client. EasyConfig must be configured before Glide initializes.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 使用 OkHttp3 作为加载库
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(EasyConfig.getInstance().getClient()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false means modules declared in the manifest are not loaded.
        return false;
    }
}
