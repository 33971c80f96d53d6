/*
 * Collects the search overlay's views: a top bar with back, clear and voice buttons, the text
 * field, a background view and a suggestions list, all under a FrameLayout root. bind resolves
 * them in a fixed order. The one inflate method, which always takes a parent and an attach flag,
 * delegates to it. searchContainer is not looked up by id but is the root itself, so it and
 * rootView refer to the same FrameLayout.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import simple.insta.downloader.R;

public final class LayoutSearchViewBinding {
  private final FrameLayout rootView;

  public final ImageButton backButton;

  public final View backgroundView;

  public final ImageButton clearButton;

  public final FrameLayout searchContainer;

  public final EditText searchTextView;

  public final RelativeLayout searchTopBar;

  public final RecyclerView suggestionsList;

  public final ImageButton voiceButton;

  private LayoutSearchViewBinding(final FrameLayout rootView, final ImageButton backButton,
      final View backgroundView, final ImageButton clearButton, final FrameLayout searchContainer,
      final EditText searchTextView, final RelativeLayout searchTopBar,
      final RecyclerView suggestionsList, final ImageButton voiceButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backgroundView = backgroundView;
    this.clearButton = clearButton;
    this.searchContainer = searchContainer;
    this.searchTextView = searchTextView;
    this.searchTopBar = searchTopBar;
    this.suggestionsList = suggestionsList;
    this.voiceButton = voiceButton;
  }

  /**
   * Lookups run backBtn, backgroundView, clearBtn, searchTextView, searchTopBar, suggestionsList,
   * voiceBtn, and the first null ends the block. For example, a layout without a voice button
   * passes six checks and then fails naming voiceBtn.
   */
  public static LayoutSearchViewBinding bind(final View rootView) {
    // A missing view breaks out with its id set for the error below.
    FrameLayout searchContainer;
    int id;
    missingId: {
      id = R.id.backBtn;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backgroundView;
      View backgroundView = rootView.findViewById(id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.clearBtn;
      ImageButton clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      // The container is the root itself, taken by cast rather than by id, so it can never be
      // missing. A root that is not a FrameLayout throws ClassCastException here, before the
      // remaining lookups run.
      searchContainer = (FrameLayout) rootView;

      id = R.id.searchTextView;
      EditText searchTextView = rootView.findViewById(id);
      if (searchTextView == null) {
        break missingId;
      }

      id = R.id.searchTopBar;
      RelativeLayout searchTopBar = rootView.findViewById(id);
      if (searchTopBar == null) {
        break missingId;
      }

      id = R.id.suggestionsList;
      RecyclerView suggestionsList = rootView.findViewById(id);
      if (suggestionsList == null) {
        break missingId;
      }

      id = R.id.voiceBtn;
      ImageButton voiceButton = rootView.findViewById(id);
      if (voiceButton == null) {
        break missingId;
      }

      // The first argument is the same root cast again, so rootView and searchContainer end up
      // pointing to one object.
      return new LayoutSearchViewBinding((FrameLayout) rootView, backButton, backgroundView,
          clearButton, searchContainer, searchTextView, searchTopBar, suggestionsList, voiceButton);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LayoutSearchViewBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // With attachToParent false, the caller is left to add the returned root to a container.
    final View root = inflater.inflate(R.layout.layout_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
