/*
 * Base adapter that attaches a click handler to each item view it binds and leaves the data
 * binding to subclasses through onBindItem. The handler reads the listener when the click happens,
 * so a listener set after binding still gets clicks. It passes the RecyclerView the adapter is
 * attached to, which is null before attachment and after detachment.
 */
package lib.app.core.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * desc : RecyclerView 适配器基类：条目点击回调
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Final so that subclasses cannot skip the click wiring; they bind their data in onBindItem
     * instead.
     */
    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        // The click reports the position captured when this holder was last bound.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(recyclerView, view, position);
            }
        });
        onBindItem(holder, position);
    }

    /**
     * 绑定第 position 个条目的数据
     */
    protected abstract void onBindItem(@NonNull VH holder, int position);

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    public interface OnItemClickListener {

        /**
         * 不在 RecyclerView 中显示时（如 ImagePagerAdapter）recyclerView 为 null
         */
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }
}
