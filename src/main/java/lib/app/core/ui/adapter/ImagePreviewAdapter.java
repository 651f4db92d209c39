/*
 * Adapter that shows one image per item, loading each string in its list through GlideHelper into
 * an ImageView that fills the item. setData swaps the whole list and redraws every item, and the
 * click handling comes from the base adapter.
 */
package lib.app.core.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.glide.GlideHelper;
import lib.app.core.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 图片预览适配器，每页一张图片
 */
public final class ImagePreviewAdapter extends BaseRecyclerAdapter<ImagePreviewAdapter.ViewHolder> {

    private final Context context;
    private final List<String> data = new ArrayList<>();

    public ImagePreviewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given items into a list the adapter owns, so later changes to the caller's list
     * are not seen; a null list makes addAll throw.
     */
    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Fills the parent, and FIT_CENTER scales the image to fit while keeping its aspect ratio;
        // for example, a 400 × 300 image on a 200 × 300 page is drawn at 200 × 150.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    protected void onBindItem(@NonNull ViewHolder holder, int position) {
        // The string is handed to Glide as it is, and each bind starts a new load into the same
        // view.
        GlideHelper.withContext(context)
                .load(data.get(position))
                .into((ImageView) holder.itemView);
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
