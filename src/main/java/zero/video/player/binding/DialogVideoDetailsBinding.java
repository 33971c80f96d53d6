/*
 * Collects the six text views of the video details dialog (date, format, length, location,
 * resolution and size) under a LinearLayout root. inflate creates the layout and delegates to
 * bind. bind resolves each view in a fixed order and builds the holder only when all six are
 * found. Callers then set the texts through the public fields and show the view from getRoot.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import simple.insta.downloader.R;

public final class DialogVideoDetailsBinding {
  private final LinearLayout rootView;

  public final TextView dateText;

  public final TextView formatText;

  public final TextView lengthText;

  public final TextView locationText;

  public final TextView resolutionText;

  public final TextView sizeText;

  private DialogVideoDetailsBinding(final LinearLayout rootView, final TextView dateText,
      final TextView formatText, final TextView lengthText, final TextView locationText,
      final TextView resolutionText, final TextView sizeText) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.formatText = formatText;
    this.lengthText = lengthText;
    this.locationText = locationText;
    this.resolutionText = resolutionText;
    this.sizeText = sizeText;
  }

  /**
   * Lookups run in the order date, format, length, location, resolution, size and stop at the
   * first null. Because id is reassigned before each lookup, the message names only that first
   * gap: if text_date and text_format exist but text_length does not, the error names text_length
   * even when later views are also absent.
   */
  public static DialogVideoDetailsBinding bind(final View rootView) {
    // A missing view breaks out with its id set for the error below.
    int id;
    missingId: {
      id = R.id.text_date;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.text_format;
      TextView formatText = rootView.findViewById(id);
      if (formatText == null) {
        break missingId;
      }

      id = R.id.text_length;
      TextView lengthText = rootView.findViewById(id);
      if (lengthText == null) {
        break missingId;
      }

      id = R.id.text_location;
      TextView locationText = rootView.findViewById(id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.text_resolution;
      TextView resolutionText = rootView.findViewById(id);
      if (resolutionText == null) {
        break missingId;
      }

      id = R.id.text_size;
      TextView sizeText = rootView.findViewById(id);
      if (sizeText == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root class surfaces as
      // ClassCastException and not as a missing-view error.
      return new DialogVideoDetailsBinding((LinearLayout) rootView, dateText, formatText, lengthText,
          locationText, resolutionText, sizeText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DialogVideoDetailsBinding inflate(final LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static DialogVideoDetailsBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // Inflating without attaching makes the inflater return the layout's own root rather than the
    // parent, which is what bind needs; attachment follows only when asked.
    final View root = inflater.inflate(R.layout.dialog_video_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getRoot() {
    return rootView;
  }
}
