/*
 * Tells DiffUtil how two folder lists relate: two rows are the same folder when their paths match,
 * and unchanged when the Folder objects are equal.
 */
package zero.video.player.files.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

import zero.video.player.files.repository.model.Folder;

public final class FolderDiffCallback extends DiffUtil.Callback
{

  private final List<Folder> oldList;

  private final List<Folder> newList;

  public FolderDiffCallback(List<Folder> oldList, List<Folder> newList)
  {
    super();
    this.oldList = oldList;
    this.newList = newList;
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
  {
    Folder oldFolder = this.oldList.get(oldItemPosition);
    // A path match with unequal contents gives a change for that row rather than a remove and
    // insert.
    return Objects.equals(oldFolder, this.newList.get(newItemPosition));
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
  {
    Folder oldItem = this.oldList.get(oldItemPosition);
    String oldPath = oldItem.getPath();
    Folder newItem = this.newList.get(newItemPosition);
    return Objects.equals(oldPath, newItem.getPath());
  }

  @Override
  public Object getChangePayload(int oldItemPosition, int newItemPosition)
  {
    // The base payload is null, so a changed row is rebound in full.
    return super.getChangePayload(oldItemPosition, newItemPosition);
  }

  @Override
  public int getNewListSize()
  {
    return this.newList.size();
  }

  @Override
  public int getOldListSize()
  {
    return this.oldList.size();
  }
}
