/*
 * Captures a photo or video with the system camera and reports it through CameraResultListener.
 * The static side picks the output file, passes it in the launch intent and keeps the same File in
 * its result callback. The activity reads the file back, lets the camera app write to it through a
 * content or file URI, and forwards the camera's result code. Failures before launch come back as
 * code -2 with a message in EXTRA_ERROR, which the callback turns into onError.
 */
package com.zenrito.union.ui.activity;

import app.sdk.core.base.BaseContextHolder;
import lib.app.core.common.BaseActivity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zenrito.union.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * desc   : 调用系统相机拍照或录像
 */
public final class CameraActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the launching callback and initData.
     */
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_ERROR = "error";


    public static void start(BaseContextHolder context, CameraResultListener listener) {
        startWithMode(context, false, listener);
    }

    public static void startWithMode(BaseContextHolder context, boolean takeVideo ,CameraResultListener listener) {
        // 创建拍照文件附加到 Intent 中
        File file = createOutputFile(takeVideo);
        // Only a path is built here; the callback tests the same object, since a success code
        // alone does not prove anything was written.
        context.startActivityForResult(new Intent(context, CameraActivity.class)
                .putExtra(EXTRA_FILE, file)
                .putExtra(EXTRA_VIDEO, takeVideo), (resultCode, result) -> {
            if (listener == null) {
                return;
            }

            switch (resultCode) {
                case RESULT_OK:
                    // 判断拍照文件是否存在
                    if (!file.isFile()) {
                        // RESULT_OK with no file on disk is treated as a cancel, not an error.
                        listener.onCancel();
                        return;
                    }
                    listener.onSuccess(file);
                    break;
                // -2 is the code this activity sets itself when it cannot start the camera or has
                // no output file.
                case -2:
                    // 拍摄出错
                    String errorMessage = null;
                    if (result != null) {
                        errorMessage = result.getStringExtra(EXTRA_ERROR);
                    }
                    if (errorMessage == null) {
                        // Falls back to a generic message when no error text came back.
                        errorMessage = context.getString(R.string.common_unknown_error);
                    }
                    listener.onError(errorMessage);
                    break;
                case RESULT_CANCELED:
                default:
                    listener.onCancel();
                    break;
            }
        });
    }

    private static File createOutputFile(boolean takeVideo) {
        // Files go to DCIM/Camera in shared storage; if that path is missing or not a directory
        // and mkdirs fails, the external storage root is used instead.
        File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!outputDir.exists() || !outputDir.isDirectory()) {
            if (!outputDir.mkdirs()) {
                outputDir = Environment.getExternalStorageDirectory();
            }
        }
        // Names follow IMG_yyyyMMdd_HHmmss.jpg or VID_yyyyMMdd_HHmmss.mp4, formatted in the
        // default locale.
        return new File(outputDir, (takeVideo ? "VID" : "IMG") + "_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) +
                (takeVideo ? ".mp4" : ".jpg"));
    }

    /**
     * 拍照回调接口
     */
    public interface CameraResultListener {

        /**
         * 成功拍摄回调
         */
        void onSuccess(File file);

        /**
         * 拍摄发生错误
         */
        void onError(String message);

        /**
         * 取消拍摄
         */
        default void onCancel() {};
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // 创建拍照意图对象
        Intent intent = new Intent();
        if(getBoolean(EXTRA_VIDEO)){
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        }else {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        // 判断是否有相机能够使用并且已获得权限
        if (intent.resolveActivity(getPackageManager()) != null && hasPermissions(new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA })) {
            // 获取拍照文件对象
            File file = getExtra(EXTRA_FILE);
            // A missing file extra ends the screen with code -2 and the image-error message.
            if (file == null) {
                setResult(-2, new Intent().putExtra(EXTRA_ERROR, getString(R.string.camera_image_error)));
                finish();
                return;
            }

            // 判断版本是否在7.0以上
            Uri uri;
            // From Android 7.0 on, a FileProvider URI is used, and its authority, the package name
            // plus ".provider", must match a provider the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                        this, getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            // 添加拍照文件的额外数据
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            startActivityForResult(intent, (resultCode, data) -> {

                // Only a successful capture is handed to the media scanner, so it shows up in
                // galleries.
                if (resultCode == RESULT_OK) {
                    // 通知系统扫描新生成的媒体文件
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[] {file.getPath()}, null, null);
                }
                // The camera's own code is passed on without data; the caller then checks the file
                // itself.
                setResult(resultCode);
                finish();
            });
        } else {
            // Reached when no app handles the capture intent or any of the three permissions is
            // missing.
            setResult(-2, new Intent().putExtra(EXTRA_ERROR, getString(R.string.camera_launch_fail)));
            finish();
        }

    }
}
