/*
 * Binds the list screen layout: a RecyclerView and a BottomView action bar inside a
 * ConstraintLayout root. inflate creates the layout, optionally attaches it, then hands it to
 * bind. bind finds both children and throws with the missing id if either is absent. Callers use
 * the two fields to set up the list and its action bar.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import simple.insta.downloader.R;

import zero.video.player.files.view.BottomView;

public final class LayoutMediaFragmentsBinding {
  private final ConstraintLayout rootView;

  public final BottomView bottomActionView;

  public final RecyclerView recyclerView;

  private LayoutMediaFragmentsBinding(final ConstraintLayout rootView,
      final BottomView bottomActionView, final RecyclerView recyclerView) {
    this.rootView = rootView;
    this.bottomActionView = bottomActionView;
    this.recyclerView = recyclerView;
  }

  public static LayoutMediaFragmentsBinding bind(final View rootView) {
    // A missing view breaks out with its id set for the error below.
    int id;
    missingId: {
      id = R.id.bottomActionView;
      // findViewById is generic, so the result is cast to BottomView on assignment; a view with
      // this id but of another class throws ClassCastException instead of reaching the null check.
      BottomView bottomActionView = rootView.findViewById(id);
      if (bottomActionView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Both children are found before the root cast, so a wrong root class is reported only after
      // the lookups pass.
      return new LayoutMediaFragmentsBinding((ConstraintLayout) rootView, bottomActionView,
          recyclerView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LayoutMediaFragmentsBinding inflate(final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutMediaFragmentsBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root that bind casts to
    // ConstraintLayout.
    final View root = inflater.inflate(R.layout.layout_media_fragments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }
}
