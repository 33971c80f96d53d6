/*
 * Implements the brightness bar binding for a layout with no bound variables, so binding work
 * reduces to a dirty flag. The constructor maps the root and three id'd views into an array,
 * passes them to the base, stores this binding on the root and schedules a first rebind.
 * executeBindings then only clears the flag, which hasPendingBindings reads.
 */
package zero.video.player.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import simple.insta.downloader.R;

public class VerticalProgressbarBrightnessBindingImpl extends VerticalProgressbarBrightnessBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the array mapBindings returns; slot 0 is the root, so the
    // three ids take slots 1 to 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.player_brightness_verticalbar, 1);
    sViewsWithIds.put(R.id.player_brightness_verticalbar_progress, 2);
    sViewsWithIds.put(R.id.player_brightness_icon, 3);
  }

  // Nonzero while a rebind is pending.
  private long mDirtyFlags = -1L;

  public VerticalProgressbarBrightnessBindingImpl(final DataBindingComponent bindingComponent,
      final View root) {
    // 4 is the slot count: the root plus the three ids in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private VerticalProgressbarBrightnessBindingImpl(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    // Slots follow the static table: 3 is the icon, 0 the root LinearLayout, 1 the bar frame and 2
    // the progress image.
    super(bindingComponent, root, 0, (ImageView) bindings[3], (LinearLayout) bindings[0], (FrameLayout) bindings[1], (ImageView) bindings[2]);
    // Clears any tag on the root before setRootTag stores this binding on it.
    this.rootView.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and requests a rebind so the first executeBindings runs.
    this.invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // With no variables to apply, executing only resets the flag, so hasPendingBindings turns
        // false afterwards.
        this.mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Read under the same lock that executeBindings and invalidateAll use, so a concurrent reset
      // or set is seen whole.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(final int variableId, final Object variable) {
    // The layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // No observable fields are bound.
    return false;
  }

  /**
   * Setting the flag to 1 before requestRebind makes hasPendingBindings report true until the
   * scheduled executeBindings clears it.
   */
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }
}
