/*
 * A searchable bank chooser dialog built in code: an EditText above a ListView. show, and every
 * later text change, send a BankListApi request through EasyHttp bound to the owning page's
 * lifecycle. On success the banks list and the adapter are refilled together, so list row i is
 * banks item i. Tapping a row passes that bank to the listener and dismisses the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.LifecycleOwner;

import app.net.request.BankListApi;
import app.net.response.HttpData;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.zenrito.union.entity.BankListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 银行相关对话框
 */
public final class BankDialogs {

    private BankDialogs() {
    }

    /**
     * 银行搜索对话框：按输入的名称查询银行列表，点选一家后回调并关闭
     */
    public static final class BankSearchDialog extends AppCompatDialog implements TextWatcher {

        private final LifecycleOwner owner;
        private final ArrayAdapter<String> adapter;
        private final List<BankListEntity> banks = new ArrayList<>();
        private OnBankSelectListener listener;

        /**
         * @param context 所在页面，请求随它的生命周期
         */
        public BankSearchDialog(Context context) {
            super(context);
            // The context must also be a LifecycleOwner, such as an AppCompatActivity, or this
            // cast throws ClassCastException.
            owner = (LifecycleOwner) context;
            setTitle("选择银行");
            EditText searchEdit = new EditText(context);
            searchEdit.setHint("请输入银行名称");
            searchEdit.addTextChangedListener(this);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
            ListView listView = new ListView(context);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (listener != null) {
                    // Relies on the rows and the banks list sharing positions, which onSucceed
                    // keeps by filling both in the same order.
                    listener.onBankSelected(banks.get(position));
                }
                dismiss();
            });
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(searchEdit);
            layout.addView(listView);
            setContentView(layout);
        }

        public BankSearchDialog setOnBankSelectListener(OnBankSelectListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void show() {
            super.show();
            // The first load sends a null name, the same value an empty search box produces.
            search(null);
        }

        private void search(String bankName) {
            EasyHttp.get(owner)
                    .api(new BankListApi().setBankName(bankName))
                    .request(new HttpCallback<HttpData<BankListEntity>>(null) {
                        @Override
                        public void onSucceed(HttpData<BankListEntity> data) {
                            // Both lists are cleared together to stay in step; a failed request
                            // leaves the previous results on screen.
                            banks.clear();
                            adapter.clear();
                            // A null list from the server shows as an empty result rather than
                            // throwing.
                            if (data.getList() != null) {
                                banks.addAll(data.getList());
                            }
                            for (BankListEntity bank : banks) {
                                adapter.add(bank.getBankName());
                            }
                        }
                    });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box maps to null, so it repeats the initial unfiltered query.
            search(TextUtils.isEmpty(s) ? null : s.toString());
        }
    }

    public interface OnBankSelectListener {

        void onBankSelected(BankListEntity bank);
    }
}
