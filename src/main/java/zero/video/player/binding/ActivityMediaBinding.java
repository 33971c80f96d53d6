/*
 * Binds the views of the activity_media layout: inflate creates the layout and hands its root to
 * bind, which looks up six child views by ID and keeps them in public final fields. The root must
 * be a CoordinatorLayout and is exposed through getRoot. A missing child stops binding with an
 * exception naming that ID, so a returned binding holds only non-null views.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import simple.insta.downloader.R;

import zero.video.player.files.view.MaterialSearchView;

public final class ActivityMediaBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind passes the same view in for it.
     */
    private final CoordinatorLayout rootView;
    public final FrameLayout container;
    public final FloatingActionButton lastPlayedFab;

    public final MaterialSearchView searchView;
    public final SwipeRefreshLayout swipeRefresh;
    public final Toolbar toolbar;
    public final FrameLayout toolbarContainer;

    private ActivityMediaBinding(CoordinatorLayout rootView, FrameLayout container, FloatingActionButton lastPlayedFab, CoordinatorLayout coordinatorLayout, MaterialSearchView searchView, SwipeRefreshLayout swipeRefresh, Toolbar toolbar, FrameLayout toolbarContainer) {
        this.rootView = rootView;
        this.container = container;
        this.lastPlayedFab = lastPlayedFab;

        this.searchView = searchView;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
        this.toolbarContainer = toolbarContainer;
    }

    /**
     * Lookups run in a fixed order and missingId is updated before each one, so a null lookup
     * reports the first absent ID: if container and lastPlayedFab are found but search_view is
     * not, the message names search_view.
     */
    public static ActivityMediaBinding bind(View view) {
        int missingId = R.id.container;
        FrameLayout container = view.findViewById(R.id.container);
        if (container != null) {
            missingId = R.id.lastPlayedFab;
            FloatingActionButton lastPlayedFab = view.findViewById(R.id.lastPlayedFab);
            if (lastPlayedFab != null) {
                // The root is cast only after the first two children are found; a root of any
                // other type fails here with a ClassCastException rather than the missing-ID
                // exception.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                missingId = R.id.search_view;
                MaterialSearchView searchView = view.findViewById(R.id.search_view);
                if (searchView != null) {
                    missingId = R.id.swipeRefresh;
                    SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.swipeRefresh);
                    if (swipeRefresh != null) {
                        missingId = R.id.toolbar;
                        Toolbar toolbar = view.findViewById(R.id.toolbar);
                        if (toolbar != null) {
                            missingId = R.id.toolbar_container;
                            FrameLayout toolbarContainer = view.findViewById(R.id.toolbar_container);
                            if (toolbarContainer != null) {
                                return new ActivityMediaBinding(coordinatorLayout, container, lastPlayedFab, coordinatorLayout, searchView, swipeRefresh, toolbar, toolbarContainer);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static ActivityMediaBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The layout is always inflated detached and then added by hand, so parent must be non-null
     * when attachToParent is true; with false, parent only supplies layout parameters during
     * inflation.
     */
    public static ActivityMediaBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
