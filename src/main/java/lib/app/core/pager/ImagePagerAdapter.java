/*
 * Pager adapter that builds each page by asking a RecyclerView adapter to create and bind a holder
 * for that position, then adds the holder's item view to the pager. The page count and view types
 * come from the wrapped adapter, and holders are not recycled: a new one is made for each page.
 */
package lib.app.core.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

/**
 * desc : 把 RecyclerView 适配器用作 ViewPager 适配器，每个条目一页
 */
public final class ImagePagerAdapter extends PagerAdapter {

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;

    public ImagePagerAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getItemCount();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Binding here does not attach the wrapped adapter to a RecyclerView, so unless it is
        // attached elsewhere, a BaseRecyclerAdapter click reports null for the view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(container, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the item view that instantiateItem returned, which isViewFromObject also
        // compares by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
