/*
 * Backs the folder list: it holds the shown folders, the set of selected folder paths and the
 * selection-mode flag, and binds each row through FolderViewHolder, which reads that state back
 * and calls setFolderSelected and enterSelectionMode. Two preference subscriptions keep the last
 * played path and its show flag current and rebind every row when either changes. Selection
 * changes keep the fragment's action mode title as selected/total and pass the selected count to
 * updatePlayItem. New data arrives through submitFolders, which diffs against the held list and
 * then edits it in place.
 */
package zero.video.player.files.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

import zero.video.player.binding.ListItemFolderBinding;
import zero.video.player.files.dialog.DefaultFields;
import zero.video.player.files.event.EventRelay;
import zero.video.player.files.folder.FolderFragment;
import zero.video.player.files.settings.PreferenceStore;
import zero.video.player.files.repository.model.Folder;

public final class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder>
{

  /* not immutable */
  private final List<Folder> folders;

  private final PreferenceStore prefManager;

  private final EventRelay rxEventBus;

  private final FolderFragment folderFragment;

  /* not immutable */
  private boolean selectionMode;

  /**
   * Holds paths, not positions, so a selection stays with a folder when rows move; adding a path
   * twice has no effect.
   */
  private final Set<String> selectedPaths;

  private String lastPlayedPath;

  /* not immutable */
  private boolean showLastPlayed;

  /* not immutable */
  private Set<String> fields;

  private final CompositeDisposable disposables = new CompositeDisposable();

  public FolderAdapter(List<Folder> folders, PreferenceStore prefManager,
      EventRelay rxEventBus, FolderFragment folderFragment, boolean selectionMode, Set<String> selectedPaths)
  {
    super();
    // Kept by reference and changed by submitFolders with clear and addAll, so the list passed in
    // must be mutable; getFolders returns this same list.
    this.folders = folders;
    this.prefManager = prefManager;
    this.rxEventBus = rxEventBus;
    this.folderFragment = folderFragment;
    this.selectionMode = selectionMode;
    this.selectedPaths = selectedPaths;
    lastPlayedPath = "";
    showLastPlayed = true;
    // Optional row fields to show (the holder checks "Size" and "Location"), with the app defaults
    // when nothing is saved; setFields replaces it later.
    fields = prefManager.getStringSet("pref_key_fields", DefaultFields.getDefaults());

    // Each emitted path replaces lastPlayedPath and rebinds all rows, since the highlighted folder
    // can be any row; the disposable is kept so the subscription can be cleared with the others.
    disposables.add(prefManager.observeString("pref_last_played_media_path", "")
        .subscribe(path -> {
          this.lastPlayedPath = path;
          this.notifyDataSetChanged();
        }));

    disposables.add(prefManager.observeBoolean("pref_show_last_played_media", true)
        .subscribe(show -> {
          this.showLastPlayed = show;
          this.notifyDataSetChanged();
        }));
  }

  // Default-argument constructor: mask bit 16 defaults selectionMode, bit 32 defaults selectedPaths.
  public FolderAdapter(List folders, PreferenceStore prefManager, EventRelay rxEventBus, FolderFragment folderFragment,
      boolean selectionMode, Set selectedPaths, int mask, DefaultConstructorMarker marker) {
    this(folders, prefManager, rxEventBus, folderFragment, (mask & 16) != 0 ? false : selectionMode,
        (mask & 32) != 0 ? new LinkedHashSet() : selectedPaths);
  }

  /**
   * Adds the path, retitles the action mode as selected/total (2 of 5 gives "2/5") and redraws
   * only this row; callers update the play item themselves.
   */
  private void selectFolder(String path, int position)
  {
    this.selectedPaths.add(path);
    ActionMode actionMode = folderFragment.getActionMode();
    if (actionMode != null) {
      actionMode.setTitle(this.selectedPaths.size() + "/" + this.folders.size());
    }
    this.notifyItemChanged(position);
  }

  /**
   * Like selectFolder, but removing the last selected path also finishes the action mode.
   */
  private void deselectFolder(String path, int position)
  {
    this.selectedPaths.remove(path);
    ActionMode actionMode = folderFragment.getActionMode();
    if (actionMode != null) {
      actionMode.setTitle(this.selectedPaths.size() + "/" + this.folders.size());
    }
    this.notifyItemChanged(position);
    if (this.selectedPaths.isEmpty()) {
      ActionMode currentMode = folderFragment.getActionMode();
      if (currentMode != null) {
        currentMode.finish();
      }
    }
  }

  private void selectAll()
  {
    // Selects every row in order; each selectFolder call retitles the action mode, so the title
    // ends at total/total, and the play item is updated once after the loop.
    int size = getItemCount();
    int index = 0;
    if (index < size) {
      do {
        int i = index + 1;
        Folder folder = this.folders.get(index);
        String path = folder.getPath();
        selectFolder(path, index);
        if (i >= size) {
          break;
        }
        index = i;
      } while (true);
    }
    this.folderFragment.updatePlayItem(this.selectedPaths.size());
  }

  private void deselectAll()
  {
    // Removes each shown folder's path and redraws its row, then retitles and updates the play
    // item once; unlike deselectFolder it does not finish the action mode.
    int size = getItemCount();
    int index = 0;
    if (index < size) {
      do {
        int i = index + 1;
        Folder folder = this.folders.get(index);
        String path = folder.getPath();
        this.selectedPaths.remove(path);
        this.notifyItemChanged(index);
        if (i >= size) {
          break;
        }
        index = i;
      } while (true);
    }
    ActionMode actionMode = this.folderFragment.getActionMode();
    if (actionMode != null) {
      actionMode.setTitle(this.selectedPaths.size() + "/" + this.folders.size());
    }
    this.folderFragment.updatePlayItem(this.selectedPaths.size());
  }

  public void setFields(Set<String> fields)
  {
    this.fields = fields;
    this.notifyDataSetChanged();
  }

  public void exitSelectionMode()
  {
    // Does not finish the action mode itself; deselectAll only retitles it.
    this.selectionMode = false;
    this.deselectAll();
  }

  public Set<String> getFields()
  {
    return this.fields;
  }

  public List<Folder> getFolders()
  {
    return this.folders;
  }

  public EventRelay getRxEventBus()
  {
    return this.rxEventBus;
  }

  public Set<String> getSelectedPaths()
  {
    return this.selectedPaths;
  }

  public boolean isSelectionMode()
  {
    return this.selectionMode;
  }

  @Override
  public void onBindViewHolder(FolderViewHolder holder, int position)
  {
    Folder folder = this.folders.get(position);
    holder.bind(folder, this.lastPlayedPath, this.showLastPlayed);
  }

  @Override
  public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    ListItemFolderBinding binding = ListItemFolderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    return new FolderViewHolder(binding, this);
  }

  public void enterSelectionMode()
  {
    // On a long press the holder calls this and then toggles the pressed row.
    this.selectionMode = true;
    this.folderFragment.attachActionMode();
  }

  public void submitFolders(List<Folder> folders)
  {
    // The callback holds this.folders itself, so the diff must be calculated before the list is
    // cleared; clearing first would diff against an empty list.
    DiffUtil.Callback callback = new FolderDiffCallback(this.folders, folders);
    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);
    this.folders.clear();
    this.folders.addAll(folders);
    // Dispatched after the contents are swapped, so rows rebound by these updates read the new
    // folders.
    diffResult.dispatchUpdatesTo(this);
  }

  public void toggleSelectAll()
  {
    // Counts decide: with 5 folders and 3 selected, 3 != 5 so all five get selected; with 5 of 5
    // selected, everything is cleared.
    if (this.selectedPaths.size() != this.folders.size()) {
      selectAll();
    }
    else {
      deselectAll();
    }
  }

  public void setFolderSelected(String folderPath, int position, boolean selected)
  {
    if (selected) {
      selectFolder(folderPath, position);
    }
    else {
      deselectFolder(folderPath, position);
    }
    // Runs after either branch so the play item sees the new count.
    this.folderFragment.updatePlayItem(this.selectedPaths.size());
  }

  @Override
  public int getItemCount()
  {
    return this.folders.size();
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView)
  {
    super.onDetachedFromRecyclerView(recyclerView);
    // The fragment takes the adapter off its list when the view goes, which ends these updates.
    this.disposables.clear();
  }
}
