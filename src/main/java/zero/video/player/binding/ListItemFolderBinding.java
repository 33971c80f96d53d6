/*
 * Holds the views of one folder row: name, location, size and video count texts plus a selection
 * marker, under a LinearLayout root. inflate takes the parent and an attach flag and ends in bind,
 * which checks every child in order before building the holder. The folder image must exist for
 * bind to succeed, but it is not kept as a field.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import simple.insta.downloader.R;

public final class ListItemFolderBinding {
  private final LinearLayout rootView;

  public final TextView folderLocationText;

  public final TextView folderNameText;

  public final TextView folderSizeText;

  public final View selectedView;

  public final TextView videoCountText;

  private ListItemFolderBinding(final LinearLayout rootView, final ImageView folderImage,
      final TextView folderLocationText, final TextView folderNameText,
      final TextView folderSizeText, final LinearLayout rootView_, final View selectedView,
      final TextView videoCountText) {
    this.rootView = rootView;
    this.folderLocationText = folderLocationText;
    this.folderNameText = folderNameText;
    this.folderSizeText = folderSizeText;
    this.selectedView = selectedView;
    this.videoCountText = videoCountText;
  }

  /**
   * Order is folderImage, folderLocation, folderName, folderSize, selected_view, videoCount. A row
   * layout missing only selected_view fails after four successful lookups, and the message names
   * selected_view.
   */
  public static ListItemFolderBinding bind(final View rootView) {
    // A missing view breaks out with its id set for the error below.
    int id;
    missingId: {
      id = R.id.folderImage;
      ImageView folderImage = rootView.findViewById(id);
      if (folderImage == null) {
        break missingId;
      }

      id = R.id.folderLocation;
      TextView folderLocationText = rootView.findViewById(id);
      if (folderLocationText == null) {
        break missingId;
      }

      id = R.id.folderName;
      TextView folderNameText = rootView.findViewById(id);
      if (folderNameText == null) {
        break missingId;
      }

      id = R.id.folderSize;
      TextView folderSizeText = rootView.findViewById(id);
      if (folderSizeText == null) {
        break missingId;
      }

      // This cast happens between lookups, so a root that is not a LinearLayout throws
      // ClassCastException before selected_view and videoCount are even checked.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.selected_view;
      View selectedView = rootView.findViewById(id);
      if (selectedView == null) {
        break missingId;
      }

      id = R.id.videoCount;
      TextView videoCountText = rootView.findViewById(id);
      if (videoCountText == null) {
        break missingId;
      }

      // The first and sixth arguments are the same root; the field takes the first.
      return new ListItemFolderBinding((LinearLayout) rootView, folderImage, folderLocationText,
          folderNameText, folderSizeText, rootView_, selectedView, videoCountText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ListItemFolderBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the row layout params from that container
    // without adding it; it is added only when attachToParent is true.
    final View root = inflater.inflate(R.layout.list_item_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getRoot() {
    return rootView;
  }
}
