/*
 * Single-image picker. start launches it through BaseContextHolder's callback form and unwraps a
 * one-item path list from the result. initData queries MediaStore for image paths, newest first,
 * and keeps only paths that exist as files. The grid shows a camera cell at position 0 followed by
 * those images, so adapter position p maps to images item p-1. Tapping an image, or getting a
 * photo back from CameraActivity, finishes with RESULT_OK and that path. Leaving any other way
 * produces no callback.
 */
package com.zenrito.union.ui.activity;

import app.sdk.core.base.BaseContextHolder;
import lib.app.core.base.BaseRecyclerAdapter;
import lib.app.core.common.BaseActivity;
import app.image.glide.GlideHelper;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.union.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * desc : 选择图片：设备中的图片（MediaStore）以网格显示，首格为拍照，点选一张即返回
 */
public final class ImageSelectActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Shared by finishWith, which writes the result, and start's callback, which reads it.
     */
    private static final String RESULT_KEY = "picture";
    /**
     * Used both for the grid's column count and for working out each cell's height.
     */
    private static final int SPAN_COUNT = 3;

    /**
     * 选中的图片以只含一个路径的列表交给 listener；未选择就离开时不回调
     */
    public static void start(BaseContextHolder activity, OnPhotoSelectListener listener) {
        activity.startActivityForResult(new Intent(activity, ImageSelectActivity.class), (resultCode, data) -> {
            // Back press, cancel, or a missing listener or data all end here silently.
            if (listener == null || resultCode != RESULT_OK || data == null) {
                return;
            }
            ArrayList<String> list = data.getStringArrayListExtra(RESULT_KEY);
            if (list != null && !list.isEmpty()) {
                listener.onSelected(list);
            }
        });
    }

    private final List<String> images = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_select;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_image_select);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        titleBar.setLeftClickListener(v -> onBackPressed());
    }

    @Override
    public void initData() {
        // try-with-resources closes the cursor; a null cursor is allowed and the loop condition
        // simply skips it.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Drops null paths and entries whose file no longer exists, so every grid image
                // can be loaded.
                if (path != null && new File(path).isFile()) {
                    images.add(path);
                }
            }
        }
        ImageAdapter adapter = new ImageAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Positions above 0 are images shifted by one; position 0 is the camera cell.
        if (position > 0) {
            finishWith(images.get(position - 1));
            return;
        }
        CameraActivity.start(this, new CameraActivity.CameraResultListener() {
            @Override
            public void onSuccess(File file) {
                finishWith(file.getPath());
            }

            @Override
            public void onError(String message) {
                // A camera error only shows a message and keeps the picker open.
                toast(message);
            }
        });
    }

    private void finishWith(String path) {
        // Wrapped in a list because start reads a string array list under RESULT_KEY.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_KEY, new ArrayList<>(Collections.singletonList(path))));
        finish();
    }

    /**
     * 第 0 格为拍照，其后为图片
     */
    private final class ImageAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // One extra cell for the camera entry at position 0.
            return images.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is the camera text cell; view type 1 is an image cell.
            return position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cell height is the screen width divided by the span; for example, 1080 px gives 360
            // px, roughly matching the column width.
            int size = parent.getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            View view;
            if (viewType == 0) {
                TextView cameraView = new TextView(parent.getContext());
                cameraView.setText("拍照");
                cameraView.setGravity(Gravity.CENTER);
                view = cameraView;
            } else {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view = imageView;
            }
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // Anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        protected void onBindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The camera cell's text is set when it is created, so there is nothing to bind at
            // position 0.
            if (position > 0) {
                GlideHelper.withActivity(ImageSelectActivity.this)
                        .load(new File(images.get(position - 1)))
                        .into((ImageView) holder.itemView);
            }
        }
    }

    /**
     * 选择图片回调
     */
    public interface OnPhotoSelectListener {

        void onSelected(List<String> data);
    }
}
