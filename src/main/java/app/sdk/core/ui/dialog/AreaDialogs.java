/*
 * Builds a two-step province-then-city picker. withDefaults loads a JSON array of AreaItem from a
 * raw resource with Gson. show opens a list dialog of province names, and tapping one opens a
 * second list of that province's children. Picking a city calls the listener with the province and
 * city, and passes null for country and district. If withDefaults is never called the province
 * list stays empty.
 */
package app.sdk.core.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrito.union.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * desc : 省市选择对话框，数据取自 res/raw/area.json（省及其下属市，名称与编码）
 */
public final class AreaDialogs {

    private AreaDialogs() {
    }

    /**
     * 地区：名称、编码与下级地区
     */
    public static final class AreaItem {

        /**
         * Filled by Gson from the matching JSON keys; children holds a province's cities.
         */
        private String code;
        private String name;
        private List<AreaItem> children;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }

    public static final class AreaDialogBuilder {

        private final Context context;
        /**
         * Starts empty, so show without loaded data presents an empty list.
         */
        private List<AreaItem> provinces = new ArrayList<>();
        private OnAreaSelectListener listener;

        public AreaDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * 使用随 SDK 提供的省市数据
         */
        public AreaDialogBuilder withDefaults() {
            try (Reader reader = new InputStreamReader(
                    context.getResources().openRawResource(R.raw.area), StandardCharsets.UTF_8)) {
                provinces = new Gson().fromJson(reader, new TypeToken<List<AreaItem>>() {}.getType());
            } catch (IOException e) {
                // Rethrown unchecked so the builder chain needs no try block.
                throw new IllegalStateException("area data unreadable", e);
            }
            return this;
        }

        public AreaDialogBuilder setOnAreaSelectListener(OnAreaSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 先选省，再选该省的市
         */
        public void show() {
            // The nested lambdas capture the chosen province so the city callback can report both
            // levels.
            pick("选择省份", provinces, province -> pick("选择城市", province.children, city -> {
                if (listener != null) {
                    listener.onAreaSelected(null, province, city, null);
                }
            }));
        }

        private void pick(String title, List<AreaItem> items, OnPickListener onPick) {
            // Names are filled index by index, so the clicked position which maps back to the item
            // at the same index.
            CharSequence[] names = new CharSequence[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = items.get(i).getName();
            }
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setItems(names, (dialog, which) -> onPick.onPick(items.get(which)))
                    .show();
        }
    }

    /**
     * Private, so it is used only by pick and show.
     */
    private interface OnPickListener {

        void onPick(AreaItem item);
    }

    public interface OnAreaSelectListener {

        /**
         * 国家与区县不在数据中，为 null
         */
        void onAreaSelected(AreaItem country, AreaItem province, AreaItem city, AreaItem district);
    }
}
