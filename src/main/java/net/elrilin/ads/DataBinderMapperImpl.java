/*
 * Data-binding mapper for this module that knows no layouts of its own: its layout tables are
 * empty, so tag lookups give 0 and binder requests give null. Real bindings come from the base
 * adapters mapper that collectDependencies returns.
 */
package net.elrilin.ads;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Created empty and never filled, so get returns 0 for every layout id.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // With the empty lookup this check is never true, so the method returns null without
        // throwing.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The same check for a view array, guarded against a null or empty array before views[0]
        // is read.
        if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0
                && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag maps to 0, and with the empty map every tag does.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdHolder.layoutIdMap.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name, "_all"; any other id returns null.
        String tmpVal = BrIdHolder.brIdNames.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The base adapters mapper is the single dependency.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class BrIdHolder {
        public static final SparseArray<String> brIdNames = new SparseArray<String>(1);

        static {
            brIdNames.put(0, "_all");
        }
    }

    private static class LayoutIdHolder {
        public static final HashMap<String, Integer> layoutIdMap;

        static {
            layoutIdMap = new HashMap<>(0);
        }
    }
}
