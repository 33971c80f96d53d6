package androidx.databinding;

import android.view.View;

import simple.insta.downloader.R;

import zero.video.player.binding.VerticalProgressbarBrightnessBindingImpl;

/**
 * The mapper the data-binding build step would generate; DataBindingUtil instantiates it by this
 * name. The app's only data-binding layout is vertical_progressbar_brightness.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.vertical_progressbar_brightness) {
            return new VerticalProgressbarBrightnessBindingImpl(bindingComponent, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
