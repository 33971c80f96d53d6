/*
 * Base holder for the brightness vertical bar, built on the data binding library rather than on
 * findViewById checks. bind asks ViewDataBinding for the binding of this layout id, and the
 * concrete subclass fills the fields from the library's view mapping. Callers use the frame and
 * the progress image through the public fields.
 */
package zero.video.player.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import simple.insta.downloader.R;

public abstract class VerticalProgressbarBrightnessBinding extends ViewDataBinding {
  public final LinearLayout rootView;

  public final FrameLayout verticalBar;

  public final ImageView brightnessProgressBar;

  protected VerticalProgressbarBrightnessBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final ImageView brightnessIcon, final LinearLayout rootView,
      final FrameLayout verticalBar, final ImageView brightnessProgressBar) {
    // _localFieldCount tells the base how many observable fields it may track; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.verticalBar = verticalBar;
    this.brightnessProgressBar = brightnessProgressBar;
  }

  /**
   * Uses whatever component DataBindingUtil holds as default, which is null unless the app has set
   * one.
   */
  public static VerticalProgressbarBrightnessBinding bind(final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VerticalProgressbarBrightnessBinding bind(final View view,
      final Object _bindingComponent) {
    // The result is cast to this type, so the view must come from vertical_progressbar_brightness
    // for the returned binding to match.
    return (VerticalProgressbarBrightnessBinding)ViewDataBinding.bind(_bindingComponent, view, R.layout.vertical_progressbar_brightness);
  }
}
