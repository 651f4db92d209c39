/*
 * A RequestManager subclass with no behaviour of its own: the constructor passes the Glide
 * instance, lifecycle, tree node and context straight to RequestManager, so requests load exactly
 * as in the base class.
 */
package app.image.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * desc : SDK 的 RequestManager，由 ModuleRequestManagerFactory 创建，GlideHelper 返回此类型
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
