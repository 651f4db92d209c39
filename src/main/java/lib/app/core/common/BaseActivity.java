/*
 * Base screen for the SDK that finds the title bar, can join the default EventBus, and acts as the
 * HTTP listener for its own requests. A request's start shows one shared wait dialog that cannot
 * be cancelled, its end hides the dialog, and a failure toasts the exception message. A subclass
 * opts into EventBus by overriding isEventBusEnabled, which must give the same answer at layout
 * time and at destroy so that registering and unregistering pair up.
 */
package lib.app.core.common;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import app.sdk.core.base.BaseContextHolder;

import com.hjq.http.listener.OnHttpListener;
import com.zenrito.union.R;
import com.zenrito.union.view.MyTitleBar;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * desc : SDK 页面基类：标题栏、吐司、等待对话框、权限判断，以及网络请求的开始、失败与结束
 */
public abstract class BaseActivity extends BaseContextHolder implements OnHttpListener<Object> {

    protected MyTitleBar titleBar;
    private Dialog waitDialog;

    @Override
    protected void initLayout() {
        super.initLayout();
        titleBar = findViewById(R.id.title_bar);
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 需要接收 EventBus 事件的页面返回 true，存活期间注册在 EventBus.getDefault() 上
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    public void toast(CharSequence text) {
        // Null or empty text shows nothing, so a failure without a message stays silent.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(@StringRes int id) {
        toast(getString(id));
    }

    public void showDialog() {
        // A dialog cannot be shown on a window that is going away, so the call is dropped in that
        // case.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Built once and then reused for every later request of this screen.
        if (waitDialog == null) {
            waitDialog = new Dialog(this);
            waitDialog.setContentView(new ProgressBar(this));
            waitDialog.setCancelable(false);
        }
        // Overlapping requests each call this, so showing is skipped while the dialog is already
        // up; the first request to end hides it.
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void hideDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * An empty array passes, and the first permission that is not granted ends the check with
     * false.
     */
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so that the dialog's window does not outlive the activity.
        hideDialog();
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
