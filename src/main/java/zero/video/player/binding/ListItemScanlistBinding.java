/*
 * Wraps one row of a folder scan list, with a path text and a status text under a LinearLayout
 * root. bind requires both ids. Both inflate methods create the layout and delegate to bind, and
 * getRoot returns the row.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import simple.insta.downloader.R;

public final class ListItemScanlistBinding {
  private final LinearLayout rootView;

  public final TextView folderPathText;

  public final TextView folderStatusText;

  private ListItemScanlistBinding(final LinearLayout rootView, final TextView folderPathText,
      final TextView folderStatusText) {
    this.rootView = rootView;
    this.folderPathText = folderPathText;
    this.folderStatusText = folderStatusText;
  }

  /**
   * folderPath is checked before folderStatus, so when both are absent the message names
   * folderPath.
   */
  public static ListItemScanlistBinding bind(final View rootView) {
    // A missing view breaks out with its id set for the error below.
    int id;
    missingId: {
      id = R.id.folderPath;
      TextView folderPathText = rootView.findViewById(id);
      if (folderPathText == null) {
        break missingId;
      }

      id = R.id.folderStatus;
      TextView folderStatusText = rootView.findViewById(id);
      if (folderStatusText == null) {
        break missingId;
      }

      // The root is cast only after both texts are found; a non-LinearLayout root throws
      // ClassCastException here.
      return new ListItemScanlistBinding((LinearLayout) rootView, folderPathText, folderStatusText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Without a parent the row gets no layout params from a container and stays detached.
   */
  public static ListItemScanlistBinding inflate(final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListItemScanlistBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // Not attaching here guarantees the inflater returns the row root that bind expects.
    final View root = inflater.inflate(R.layout.list_item_scanlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getRoot() {
    return rootView;
  }
}
