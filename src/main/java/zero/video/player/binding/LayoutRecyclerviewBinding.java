/*
 * Wraps a layout whose root is itself a RecyclerView, so the root and the recyclerView field are
 * the same object. bind does no child lookup; it only checks for null and casts.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import simple.insta.downloader.R;

public final class LayoutRecyclerviewBinding {
  private final RecyclerView rootView;

  public final RecyclerView recyclerView;

  private LayoutRecyclerviewBinding(final RecyclerView rootView, final RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public RecyclerView getRoot() {
    return rootView;
  }

  public static LayoutRecyclerviewBinding inflate(final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutRecyclerviewBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.layout_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout root, not the parent, because inflate was told not to attach.
    return bind(root);
  }

  /**
   * Unlike the id-based holders, a null argument throws NullPointerException with the message
   * "rootView", and a root of any other class throws ClassCastException at the first cast.
   */
  public static LayoutRecyclerviewBinding bind(final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new LayoutRecyclerviewBinding((RecyclerView) rootView, recyclerView);
  }
}
