/*
 * Holds the single text field of the URL dialog, found once on a LinearLayout root so callers can
 * read or fill it through the public field. Either inflate method creates the layout and hands it
 * to bind, and bind alone decides whether the view is usable.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import simple.insta.downloader.R;

public final class DialogUrlBinding {
  private final LinearLayout rootView;

  public final EditText urlEditText;

  private DialogUrlBinding(final LinearLayout rootView, final EditText urlEditText) {
    this.rootView = rootView;
    this.urlEditText = urlEditText;
  }

  /**
   * Only url_edit_text is required; when findViewById returns null, the exception message is
   * "Missing required view with ID: " followed by that view's full resource name.
   */
  public static DialogUrlBinding bind(final View rootView) {
    // A missing view breaks out with its id set for the error below.
    int id;
    missingId: {
      id = R.id.url_edit_text;
      EditText urlEditText = rootView.findViewById(id);
      if (urlEditText == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other root class throws
      // ClassCastException here.
      return new DialogUrlBinding((LinearLayout) rootView, urlEditText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DialogUrlBinding inflate(final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogUrlBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params that suit it;
    // attaching happens by hand below, so attachToParent true with a null parent throws
    // NullPointerException.
    final View root = inflater.inflate(R.layout.dialog_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getRoot() {
    return rootView;
  }
}
