/*
 * Gathers the delete, info, rename and share image buttons of the bottom action bar. The one
 * inflate method always takes a parent and an attach flag, and it ends in bind, which checks the
 * four buttons in order. Only the buttons are kept; the root view is used for the lookups and the
 * LinearLayout cast.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import simple.insta.downloader.R;

public final class LayoutActionModeBottomBinding {
  public final ImageButton deleteButton;

  public final ImageButton infoButton;

  public final ImageButton renameButton;

  public final ImageButton shareButton;

  private LayoutActionModeBottomBinding(final LinearLayout rootView,
      final ImageButton deleteButton, final ImageButton infoButton, final ImageButton renameButton,
      final ImageButton shareButton) {
    this.deleteButton = deleteButton;
    this.infoButton = infoButton;
    this.renameButton = renameButton;
    this.shareButton = shareButton;
  }

  /**
   * Order is action_mode_delete, action_mode_info, action_mode_rename, action_mode_share. For
   * example, a layout lacking only the share button still fails, and the message names
   * action_mode_share.
   */
  public static LayoutActionModeBottomBinding bind(final View rootView) {
    // A missing view breaks out with its id set for the error below.
    int id;
    missingId: {
      id = R.id.action_mode_delete;
      ImageButton deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.action_mode_info;
      ImageButton infoButton = rootView.findViewById(id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.action_mode_rename;
      ImageButton renameButton = rootView.findViewById(id);
      if (renameButton == null) {
        break missingId;
      }

      id = R.id.action_mode_share;
      ImageButton shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      // The LinearLayout cast still runs, so a root of another class throws ClassCastException
      // even though the root itself is not stored.
      return new LayoutActionModeBottomBinding((LinearLayout) rootView, deleteButton, infoButton,
          renameButton, shareButton);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LayoutActionModeBottomBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // A null parent is allowed only with attachToParent false; with true, parent.addView throws
    // NullPointerException.
    final View root = inflater.inflate(R.layout.layout_action_mode_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
