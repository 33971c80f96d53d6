/*
 * Finds the level text, the icon and the seek bar of the volume dialog inside a ConstraintLayout
 * root. bind requires all three views and builds the holder from them, and both inflate methods
 * delegate to it. Only the level text and the seek bar are kept as fields, and getRoot returns the
 * container.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

import simple.insta.downloader.R;

public final class DialogVolumeBinding {
  private final ConstraintLayout rootView;

  public final MaterialTextView volumeLevelText;

  public final SeekBar volumeSeekBar;

  private DialogVolumeBinding(final ConstraintLayout rootView,
      final MaterialTextView volumeLevelText, final ImageView volumeIcon,
      final SeekBar volumeSeekBar) {
    this.rootView = rootView;
    this.volumeLevelText = volumeLevelText;
    this.volumeSeekBar = volumeSeekBar;
  }

  /**
   * Checks run text_volume_level, volume_icon, volume_seekbar. The icon is required like the
   * others, so a layout without volume_icon fails here with that name in the message even though
   * no field gives access to it.
   */
  public static DialogVolumeBinding bind(final View rootView) {
    // A missing view breaks out with its id set for the error below.
    int id;
    missingId: {
      id = R.id.text_volume_level;
      MaterialTextView volumeLevelText = rootView.findViewById(id);
      if (volumeLevelText == null) {
        break missingId;
      }

      id = R.id.volume_icon;
      ImageView volumeIcon = rootView.findViewById(id);
      if (volumeIcon == null) {
        break missingId;
      }

      id = R.id.volume_seekbar;
      SeekBar volumeSeekBar = rootView.findViewById(id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast, after all
      // three lookups have succeeded.
      return new DialogVolumeBinding((ConstraintLayout) rootView, volumeLevelText, volumeIcon,
          volumeSeekBar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DialogVolumeBinding inflate(final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogVolumeBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root take layout params from that
    // container without being added to it; the explicit addView below is the only attachment.
    final View root = inflater.inflate(R.layout.dialog_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }
}
