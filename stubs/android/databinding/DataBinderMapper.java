// Stand-in for the data-binding runtime's DataBinderMapper (com.android.databinding:library, not served).
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Resolves a layout id and its inflated root view(s) to the generated binding of one module.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** The mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
