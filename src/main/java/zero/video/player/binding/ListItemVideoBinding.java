/*
 * Holds the views of one video row: thumbnail, menu icon, selection marker and texts for name,
 * date, duration, resolution and size, under a LinearLayout root. inflate takes the list parent
 * and an attach flag, then bind resolves all eight children in a fixed order and fails on the
 * first missing one. Callers fill the row through the public fields and place it via getRoot.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import simple.insta.downloader.R;

public final class ListItemVideoBinding {
  private final LinearLayout rootView;

  public final View selectedView;

  public final TextView dateText;

  public final TextView durationText;

  public final ImageView thumbnailImage;

  public final ImageView menuImage;

  public final TextView nameText;

  public final TextView resolutionText;

  public final TextView sizeText;

  private ListItemVideoBinding(final LinearLayout rootView, final View selectedView,
      final TextView dateText, final TextView durationText, final ImageView thumbnailImage,
      final ImageView menuImage, final TextView nameText, final TextView resolutionText,
      final TextView sizeText) {
    this.rootView = rootView;
    this.selectedView = selectedView;
    this.dateText = dateText;
    this.durationText = durationText;
    this.thumbnailImage = thumbnailImage;
    this.menuImage = menuImage;
    this.nameText = nameText;
    this.resolutionText = resolutionText;
    this.sizeText = sizeText;
  }

  /**
   * Order is selected_view, videoDate, videoDuration, videoImage, video_menu, videoName,
   * videoResolution, videoSize. For example, a layout lacking video_menu fails after four
   * successful lookups, and the message names video_menu even if later views are missing too. A
   * view with a matching id but an incompatible class throws ClassCastException on assignment
   * rather than this error.
   */
  public static ListItemVideoBinding bind(final View rootView) {
    // A missing view breaks out with its id set for the error below.
    int id;
    missingId: {
      id = R.id.selected_view;
      View selectedView = rootView.findViewById(id);
      if (selectedView == null) {
        break missingId;
      }

      id = R.id.videoDate;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.videoDuration;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.videoImage;
      ImageView thumbnailImage = rootView.findViewById(id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.video_menu;
      ImageView menuImage = rootView.findViewById(id);
      if (menuImage == null) {
        break missingId;
      }

      id = R.id.videoName;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.videoResolution;
      TextView resolutionText = rootView.findViewById(id);
      if (resolutionText == null) {
        break missingId;
      }

      id = R.id.videoSize;
      TextView sizeText = rootView.findViewById(id);
      if (sizeText == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root class is reported only once every child has been
      // found.
      return new ListItemVideoBinding((LinearLayout) rootView, selectedView, dateText, durationText,
          thumbnailImage, menuImage, nameText, resolutionText, sizeText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ListItemVideoBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    // The parent is used only for layout params; the row is added to it only when attachToParent
    // is true, and a null parent with true throws NullPointerException.
    final View root = inflater.inflate(R.layout.list_item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getRoot() {
    return rootView;
  }
}
