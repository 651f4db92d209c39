/*
 * Supplies Glide's request-manager retriever with a factory whose build method returns a
 * GlideRequests. That object is constructed from the same Glide instance, lifecycle, tree node and
 * context the retriever passes in, so every manager this factory builds is of that subclass.
 */
package app.glide.generated;

import android.content.Context;

import androidx.annotation.NonNull;

import app.image.glide.GlideRequests;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * desc : 让 Glide.with(...) 创建 GlideRequests
 */
public final class ModuleRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {

    @NonNull
    @Override
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
