package app.image.glide;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import okhttp3.OkHttpClient;

/**
 * desc : 用 OkHttp 加载网络图片（Glide okhttp3-integration 的加载器）
 */
public final class OkHttpGlideLoader {

    private OkHttpGlideLoader() {
    }

    /**
     * 使用给定的 OkHttpClient 创建加载器
     */
    public static final class Factory extends OkHttpUrlLoader.Factory {

        public Factory(OkHttpClient client) {
            super(client);
        }
    }
}
