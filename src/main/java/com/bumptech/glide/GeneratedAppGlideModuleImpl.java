/*
 * Serves as Glide's app-wide module entry point. It builds one GlideConfig and forwards option
 * setup, component registration and the manifest-parsing flag to it. It also supplies its own
 * request manager factory and excludes no modules.
 */
package com.bumptech.glide;

import app.glide.generated.ModuleRequestManagerFactory;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.zenrito.union.http.glide.GlideConfig;

import java.util.Collections;
import java.util.Set;

/**
 * 由注解发现的 AppGlideModule 实现类，配置全部转交给 GlideConfig
 */
public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final GlideConfig glideConfig;

    public GeneratedAppGlideModuleImpl(Context context) {
        // The constructor's context is not used; the only state is this GlideConfig, created once
        // per instance.
        glideConfig = new GlideConfig();

        // The discovery message is written only when debug logging is enabled for the "Glide" tag.
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: com.zenrito.union.http.glide.GlideConfig");
        }
    }

    @Override
    public void applyOptions(
            @NonNull Context context,
            @NonNull GlideBuilder builder) {
        glideConfig.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(
            @NonNull Context context,
            @NonNull Glide glide,
            @NonNull Registry registry) {
        glideConfig.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return glideConfig.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no other module class is excluded.
        return Collections.emptySet();
    }

    @NonNull
    public ModuleRequestManagerFactory createRequestManagerFactory() {
        return new ModuleRequestManagerFactory();
    }

    @NonNull
    @Override
    public RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each call builds a fresh factory through createRequestManagerFactory.
        return createRequestManagerFactory();
    }
}
