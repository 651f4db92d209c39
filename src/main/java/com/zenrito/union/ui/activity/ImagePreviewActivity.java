/*
 * Shows one or more images full screen in a pager, with an n/total indicator when there is more
 * than one. Each start() overload leads into the three-argument form, which puts the list and the
 * start index in the Intent. initData reads them back and feeds the list to ImagePreviewAdapter,
 * wrapped in ImagePagerAdapter, and closes the screen if the list is missing or empty. Tapping an
 * image closes the screen.
 */
package com.zenrito.union.ui.activity;

import lib.app.core.base.BaseRecyclerAdapter;
import lib.app.core.common.BaseActivity;
import lib.app.core.pager.ImagePagerAdapter;
import lib.app.core.ui.adapter.ImagePreviewAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrito.union.R;
import com.zenrito.union.view.MyTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * desc : 图片预览界面
 */
public final class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * 显示单张图片
     *
     * @param context  上下文
     * @param imageUrl 图片地址
     */
    public static void start(Context context, String imageUrl) {
        // A one-item list is built so a single image takes the same path as a list.
        List<String> list = new ArrayList<>(1);
        list.add(imageUrl);
        start(context, list);
    }

    /**
     * 显示多张图片
     *
     * @param context   上下文
     * @param imageList 图片地址集合
     */
    public static void start(Context context, List<String> imageList) {
        start(context, imageList, 0);
    }

    /**
     * 显示多张图片
     *
     * @param context   上下文
     * @param imageList 图片地址集合
     */
    public static void start(Context context, List<String> imageList, int index) {
        // A null or empty list starts nothing.
        if (imageList == null || imageList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // very large lists are reduced to the selected image only
        if (imageList.size() > 2000) {
            // The index is still sent afterwards, but initData then sees a single image, so the
            // pager shows the chosen one and the index goes unused.
            imageList = Collections.singletonList(imageList.get(index));
        }
        // The list goes into the Intent as an ArrayList, so other List types are copied into one
        // while an ArrayList is passed as it is.
        if (imageList instanceof ArrayList) {
            intent.putExtra(IMAGE_LIST_KEY, (ArrayList<String>) imageList);
        } else {
            intent.putExtra(IMAGE_LIST_KEY, new ArrayList<>(imageList));
        }
        intent.putExtra(IMAGE_INDEX_KEY, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static final String IMAGE_LIST_KEY = "imageList";
    private static final String IMAGE_INDEX_KEY = "imageIndex";

    private MyTitleBar titleBar;
    private ViewPager viewPager;
    private TextView indicatorView;
    private ImagePreviewAdapter imageAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_image_preview_pager);
        indicatorView = findViewById(R.id.tv_image_preview_indicator);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(v -> onBackPressed());
    }

    @Override
    public void initData() {
        ArrayList<String> imageList = getStringList(IMAGE_LIST_KEY);
        if (imageList == null || imageList.isEmpty()) {
            finish();
            return;
        }

        imageAdapter = new ImagePreviewAdapter(this);
        imageAdapter.setData(imageList);
        imageAdapter.setOnItemClickListener(this);
        viewPager.setAdapter(new ImagePagerAdapter(imageAdapter));
        // With a single image the pager stays on its only page and the indicator keeps its layout
        // visibility.
        if (imageList.size() != 1) {
            indicatorView.setVisibility(View.VISIBLE);
            viewPager.addOnPageChangeListener(this);
            int index = getInt(IMAGE_INDEX_KEY);
            // An index past the end, such as 5 for 3 images, is ignored and the pager stays on its
            // first page. onPageSelected is called directly so the indicator text is set even for
            // index 0, where the pager is already on that page.
            if (index < imageList.size()) {
                viewPager.setCurrentItem(index);
                onPageSelected(index);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // default implementation ignored
    }

    @Override
    public void onPageSelected(int position) {
        // The position shown starts at 1: position 0 of 4 images reads 1/4.
        indicatorView.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, imageAdapter.getCount()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // default implementation ignored
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initData, which was added only when there was more than
        // one image.
        viewPager.removeOnPageChangeListener(this);
    }
    
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The check stops a tap during closing from calling finish a second time.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }
}
