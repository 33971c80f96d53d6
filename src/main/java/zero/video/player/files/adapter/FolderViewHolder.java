/*
 * Draws one folder row and turns taps into adapter calls. bind sets the name (with a badge when
 * the folder holds new videos), the video count, and the optional size and location lines chosen
 * by the adapter's field set. It also sets the name color for the last played folder and the
 * selection highlight. Every visual property is set on each branch because holders are reused for
 * other folders. Taps toggle selection while selection mode is on and otherwise emit the folder on
 * the event relay; a long press starts selection mode.
 */
package zero.video.player.files.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import kotlin.text.StringsKt;

import simple.insta.downloader.R;

import zero.video.player.binding.ListItemFolderBinding;
import zero.video.player.files.event.FileItem;
import zero.video.player.files.format.MediaFormatKt;
import zero.video.player.files.repository.model.Folder;

public final class FolderViewHolder extends RecyclerView.ViewHolder
{

  private final ListItemFolderBinding binding;

  private final FolderAdapter folderAdapter;

  public FolderViewHolder(ListItemFolderBinding binding, FolderAdapter folderAdapter)
  {
    super(binding.getRoot());
    this.binding = binding;
    this.folderAdapter = folderAdapter;
  }

  private void toggleSelection(String folderPath)
  {
    if (this.folderAdapter.getSelectedPaths().contains(folderPath)) {
      // getAdapterPosition is read at tap time, so the redraw targets the row's current place even
      // after list updates.
      folderAdapter.setFolderSelected(folderPath, this.getAdapterPosition(), false);
    }
    else {
      folderAdapter.setFolderSelected(folderPath, this.getAdapterPosition(), true);
    }
  }

  public void bind(Folder folder, String lastPlayedPath, boolean showLastPlayed)
  {
    TextView folderNameText = this.binding.folderNameText;
    CharSequence title;
    if (folder.isContainsNew()) {
      title = NewBadgeUtil.createBadge(folder.getName(), itemView.getContext());
    }
    else {
      title = folder.getName();
    }
    folderNameText.setText(title);
    TextView videoCountText = this.binding.videoCountText;
    String count;
    // The count is a string: "1" gives "1 video" and "12" gives "12 videos"; parseInt throws if it
    // is not a whole number.
    if (Integer.parseInt(folder.getCount()) == 1) {
      count = folder.getCount();
      videoCountText.setText(count + " video");
    }
    else {
      count = folder.getCount();
      videoCountText.setText(count + " videos");
    }
    // Field names are matched exactly, so "size" would not show the size line.
    if (this.folderAdapter.getFields().contains("Size")) {
      TextView folderSizeText = this.binding.folderSizeText;
      // A hidden field is GONE and frees its space.
      folderSizeText.setVisibility(View.VISIBLE);
      CharSequence last = MediaFormatKt.formatSize(folder.getSize());
      folderSizeText.setText(last);
    }
    else {
      this.binding.folderSizeText.setVisibility(View.GONE);
    }
    if (this.folderAdapter.getFields().contains("Location")) {
      TextView folderLocationText = this.binding.folderLocationText;
      folderLocationText.setVisibility(View.VISIBLE);
      CharSequence location = folder.getPath();
      folderLocationText.setText(location);
    }
    else {
      this.binding.folderLocationText.setVisibility(View.GONE);
    }
    if (showLastPlayed) {
      // Takes the parent folder of the last played file, or the whole string if it has no slash:
      // "/a/b/c.mp4" gives "/a/b", which matches a folder whose path is "/a/b".
      String lastPlayedFolder = StringsKt.substringBeforeLast(lastPlayedPath, "/", lastPlayedPath);
      int textColor = Color.DKGRAY;
      boolean equal = Objects.equals(lastPlayedFolder, folder.getPath());
      if (equal) {
        TypedValue accentValue = new TypedValue();
        Resources.Theme theme = itemView.getContext().getTheme();
        boolean accentFound = theme.resolveAttribute(R.attr.colorAccent, accentValue, true);
        // Falls back to a fixed color when the theme lacks colorAccent.
        int accentColor = accentFound ? accentValue.data : Color.parseColor("#35b04a");
        folderNameText.setTextColor(accentColor);
      }
      else {
        TypedValue primaryValue = new TypedValue();
        Resources.Theme primaryTheme = itemView.getContext().getTheme();
        boolean primaryFound = primaryTheme.resolveAttribute(android.R.attr.textColorPrimary, primaryValue, true);
        if (primaryFound)
          textColor = primaryValue.data;
        folderNameText.setTextColor(textColor);
      }
    }
    else {
      TypedValue value = new TypedValue();
      Resources.Theme theme = itemView.getContext().getTheme();
      boolean primaryFound = theme.resolveAttribute(android.R.attr.textColorPrimary, value, true);
      int textColorPrimary = primaryFound ? value.data : Color.DKGRAY;
      folderNameText.setTextColor(textColorPrimary);
    }
    boolean selectionMode = this.folderAdapter.isSelectionMode();
    if (selectionMode && this.folderAdapter.getSelectedPaths().contains(folder.getPath())) {
      itemView.setBackgroundColor(Color.parseColor("#B3dddddd"));
      this.binding.selectedView.setVisibility(View.VISIBLE);
    }
    else {
      itemView.setBackgroundColor(Color.TRANSPARENT);
      // INVISIBLE: the marker keeps its space so row layout does not shift.
      this.binding.selectedView.setVisibility(View.INVISIBLE);
    }
    // Listeners are set on every bind so they capture this row's folder instead of one bound
    // earlier.
    itemView.setOnClickListener(view -> {
      if (folderAdapter.isSelectionMode()) {
        toggleSelection(folder.getPath());
      }
      else {
        folderAdapter.getRxEventBus().emit(new FileItem(folder.getPath(), folder.getName()));
      }
    });
    itemView.setOnLongClickListener(view -> {
      if (!folderAdapter.isSelectionMode()) {
        folderAdapter.enterSelectionMode();
        toggleSelection(folder.getPath());
      }
      // Returning true consumes the long press, so the click listener does not toggle the row a
      // second time.
      return true;
    });
  }
}
