package androidx.databinding;

import android.view.View;

import com.norsalin.app.lite.BR;
import com.norsalin.app.lite.R;
import com.norsalin.app.lite.databinding.ActivitySettingsBindingImpl;

/**
 * Maps the app's data-binding layouts to their bindings (written by hand in place of the data-binding compiler's
 * output). DataBindingUtil creates it by this name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_settings) {
            return new ActivitySettingsBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // no layout with a merge root
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // the layouts carry no binding tags
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == BR.user ? "user" : null;
    }
}
