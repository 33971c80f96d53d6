/*
 * Binds the player overlay: a vertical bar frame and two progress images, normal and boost, under
 * a LinearLayout root. There is no inflate method, so it only wraps a view that is already
 * inflated. The text-info image is required by bind but not stored.
 */
package zero.video.player.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import simple.insta.downloader.R;

public final class PlayerOverlayBinding {
  public final LinearLayout rootView;

  public final FrameLayout verticalBar;

  public final ImageView boostProgressBar;

  public final ImageView progressBar;

  private PlayerOverlayBinding(final LinearLayout rootView_, final LinearLayout rootView,
      final ImageView textInfoView, final FrameLayout verticalBar,
      final ImageView boostProgressBar, final ImageView progressBar) {
    this.rootView = rootView;
    this.verticalBar = verticalBar;
    this.boostProgressBar = boostProgressBar;
    this.progressBar = progressBar;
  }

  /**
   * The root is cast before any lookup, so a non-LinearLayout root fails with ClassCastException
   * even when all four children exist. The children are then checked in the order
   * player_overlay_textinfo, verticalbar, verticalbar_boost_progress, verticalbar_progress.
   */
  public static PlayerOverlayBinding bind(final View rootView) {
    // A missing view breaks out with its id set for the error below.
    LinearLayout rootView_;
    int id;
    missingId: {
      rootView_ = (LinearLayout) rootView;

      id = R.id.player_overlay_textinfo;
      ImageView textInfoView = rootView.findViewById(id);
      if (textInfoView == null) {
        break missingId;
      }

      id = R.id.verticalbar;
      FrameLayout verticalBar = rootView.findViewById(id);
      if (verticalBar == null) {
        break missingId;
      }

      id = R.id.verticalbar_boost_progress;
      ImageView boostProgressBar = rootView.findViewById(id);
      if (boostProgressBar == null) {
        break missingId;
      }

      id = R.id.verticalbar_progress;
      ImageView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Both LinearLayout arguments are the same root object, so the public rootView field holds
      // that root whichever slot it is read from.
      return new PlayerOverlayBinding((LinearLayout) rootView, rootView_, textInfoView, verticalBar, boostProgressBar, progressBar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
