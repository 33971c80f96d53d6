/*
 * Drives a RecyclerView of videos, holding the list, the visible field set, the last-played
 * display settings and a multi-select state that VideoViewHolder reads and changes. Three
 * preference streams subscribed in the constructor update the last-played fields and redraw every
 * row; their subscriptions are cleared when the adapter is detached. Selection changes go through
 * setItemSelected or toggleSelectAll, which keep the action-mode title as selected/total and
 * report the count to the fragment. List replacement goes through updateVideoList so DiffUtil can
 * dispatch row-level changes, and a tap outside selection mode publishes all paths with the tapped
 * position.
 */
package zero.video.player.files.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import zero.video.player.binding.ListItemVideoBinding;
import zero.video.player.files.settings.PreferenceStore;
import zero.video.player.files.repository.model.Video;
import zero.video.player.files.event.EventRelay;
import zero.video.player.files.event.FileListResult;
import zero.video.player.files.dialog.DefaultFields;
import zero.video.player.files.folder.VideoFragment;

public final class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    private final List<Video> videoList;
    private final boolean folderMode;
    private Set<String> fieldSet;
    private final EventRelay rxEventBus;
    private final VideoFragment videoFragment;
    private boolean selectionActive;
    /**
     * Paths of selected videos, shared by reference with the holders and with callers of
     * getSelectedPaths; updateVideoList leaves it untouched.
     */
    private final Set<String> selectedPaths;
    private String lastPlayedPath;
    private boolean showLastPlayed;
    private boolean showLastPlayedInFolder;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public VideoAdapter(
            List<Video> videoList,
            boolean folderMode,
            PreferenceStore prefManager,
            EventRelay rxEventBus,
            VideoFragment videoFragment,
            boolean selectionActive,
            Set<String> selectedPaths
    ) {
        this.videoList = videoList;
        this.folderMode = folderMode;
        this.rxEventBus = rxEventBus;
        this.videoFragment = videoFragment;
        this.selectionActive = selectionActive;
        this.selectedPaths = selectedPaths;
        this.lastPlayedPath = "";
        this.showLastPlayed = true;
        this.showLastPlayedInFolder = true;

        // Read once here; later changes only arrive through setFieldSet.
        fieldSet = prefManager.getStringSet("pref_key_fields", DefaultFields.getDefaults());

        // Each stream stores its value and redraws every row, since any of these settings can
        // change the colour of any name.
        disposables.add(prefManager.observeString("pref_last_played_media_path", "").subscribe(it -> {
            lastPlayedPath = it;
            notifyDataSetChanged();
        }));

        disposables.add(prefManager.observeBoolean("pref_show_last_played_media", true).subscribe(it -> {
            showLastPlayed = it;
            notifyDataSetChanged();
        }));

        disposables.add(prefManager.observeBoolean("pref_show_last_played_media_in_folder", true).subscribe(it -> {
            showLastPlayedInFolder = it;
            notifyDataSetChanged();
        }));
    }

    /**
     * Bit 32 of i means selectionActive was left out and becomes false. Bit 64 means selectedPaths
     * was left out and becomes a new empty LinkedHashSet.
     */
    public VideoAdapter(
            List videoList,
            boolean folderMode,
            PreferenceStore prefManager,
            EventRelay rxEventBus,
            VideoFragment videoFragment,
            boolean selectionActive,
            Set set,
            int i,
            DefaultConstructorMarker $constructor_marker
    ) {
        this(videoList, folderMode, prefManager, rxEventBus, videoFragment,
                (i & 32) != 0 ? false : selectionActive, (i & 64) != 0 ? new LinkedHashSet() : set);
    }

    /**
     * Adds the path, sets the action-mode title, and redraws only this row. With 2 of 7 selected,
     * selecting one more sets the title to "3/7".
     */
    private final void selectItem(String videoPath, int position) {
        selectedPaths.add(videoPath);
        ActionMode actionMode = videoFragment.getActionMode();
        if (actionMode != null) {
            actionMode.setTitle(selectedPaths.size() + "/" + videoList.size());
        }
        notifyItemChanged(position);
    }

    private final void deselectItem(String videoPath, int position) {
        selectedPaths.remove(videoPath);
        ActionMode actionMode = videoFragment.getActionMode();
        if (actionMode != null) {
            actionMode.setTitle(selectedPaths.size() + "/" + videoList.size());
        }
        notifyItemChanged(position);
        // Removing the last selected path finishes the action mode.
        if (selectedPaths.isEmpty()) {
            ActionMode actionMode2 = videoFragment.getActionMode();
            if (actionMode2 != null) {
                actionMode2.finish();
            }
        }
    }

    /**
     * Calls selectItem for every position, so the title is set once per row: with 3 videos it goes
     * 1/3, 2/3, 3/3, while the fragment is told the final count only once.
     */
    private final void selectAll() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            int i = 0;
            while (true) {
                int position = i + 1;
                selectItem(videoList.get(i).getPath(), i);
                if (position >= itemCount) {
                    break;
                } else {
                    i = position;
                }
            }
        }
        videoFragment.updateSelectionState(selectedPaths.size());
    }

    /**
     * Removes every listed path directly instead of through deselectItem, so the action mode is
     * not finished here; the title is set once after the loop.
     */
    private final void deselectAll() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            int i = 0;
            while (true) {
                int position = i + 1;
                selectedPaths.remove(videoList.get(i).getPath());
                notifyItemChanged(i);
                if (position >= itemCount) {
                    break;
                } else {
                    i = position;
                }
            }
        }
        ActionMode actionMode = videoFragment.getActionMode();
        if (actionMode != null) {
            actionMode.setTitle(selectedPaths.size() + "/" + videoList.size());
        }
        videoFragment.updateSelectionState(selectedPaths.size());
    }

    public final void setFieldSet(Set<String> fieldSet) {
        this.fieldSet = fieldSet;
        notifyDataSetChanged();
    }

    /**
     * Clearing the flag first means the rows redrawn by deselectAll lose their selected look even
     * if a path stayed in the set.
     */
    public final void exitSelectionMode() {
        selectionActive = false;
        deselectAll();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ListItemVideoBinding inflate = ListItemVideoBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new VideoViewHolder(inflate, this);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int position) {
        videoViewHolder.bind(videoList.get(position), folderMode, lastPlayedPath, showLastPlayed, showLastPlayedInFolder);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The fragment takes the adapter off its list when the view goes, which ends these updates.
        disposables.clear();
    }

    public final Set<String> getFieldSet() {
        return fieldSet;
    }

    public final Set<String> getSelectedPaths() {
        return selectedPaths;
    }

    public final List<Video> getVideoList() {
        return videoList;
    }

    public final boolean isSelectionActive() {
        return selectionActive;
    }

    /**
     * Only sets the flag and asks the fragment to start its action mode; callers then select the
     * first item.
     */
    public final void startSelection() {
        selectionActive = true;
        videoFragment.startActionMode();
    }

    /**
     * The diff is computed before the list is changed because the callback holds this same list
     * object as its old list; clearing first would compare the new list with itself. The incoming
     * items are copied into the existing list, which stays the adapter's list.
     */
    public final void updateVideoList(List<Video> videoList) {
        DiffUtil.DiffResult calculateDiff = DiffUtil.calculateDiff(new VideoDiffCallback(getVideoList(), videoList));
        getVideoList().clear();
        getVideoList().addAll(videoList);
        calculateDiff.dispatchUpdatesTo(this);
    }

    public final void toggleSelectAll() {
        // Compares counts only: with 2 of 5 selected it selects all, and with 5 of 5 it deselects
        // all.
        if (selectedPaths.size() != videoList.size()) {
            selectAll();
        } else {
            deselectAll();
        }
    }

    public final void setItemSelected(String videoPath, int position, boolean selected) {
        if (selected) {
            selectItem(videoPath, position);
        } else {
            deselectItem(videoPath, position);
        }
        // The fragment gets the count after the change.
        videoFragment.updateSelectionState(selectedPaths.size());
    }

    /**
     * Sends the paths of every video in list order together with the tapped position, so the
     * position indexes into that path list.
     */
    public final void publishSelection(int position) {
        EventRelay eventRelay = rxEventBus;

        Iterable iterable = videoList;
        Collection paths = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));

        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            Video video = (Video) iterator.next();
            paths.add(video.getPath());
        }

        eventRelay.emit(new FileListResult((List) paths, position));
    }
}
