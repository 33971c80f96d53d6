/*
 * Shows paged Video rows and binds each through FileHolder, using the field set and event relay it
 * was built with. Paging decides which items are loaded, and the shared callback diffs them first
 * by path and then by equality.
 */
package zero.video.player.files.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;
import java.util.Set;

import zero.video.player.binding.ListItemVideoBinding;
import zero.video.player.files.event.EventRelay;
import zero.video.player.files.repository.model.Video;

public final class FolderListAdapter extends PagedListAdapter<Video, FileHolder>
{

  private final EventRelay rxEventBus;

  /* not immutable */
  private Set<String> fields;

  /**
   * Static and built in the static block, so it already exists when the constructor passes it to
   * super.
   */
  private static final DiffUtil.ItemCallback<Video> DIFF_CALLBACK;

  public FolderListAdapter(Set<String> fields, EventRelay rxEventBus)
  {
    super(DIFF_CALLBACK);
    this.fields = fields;
    this.rxEventBus = rxEventBus;
  }

  @Override
  public void onBindViewHolder(FileHolder holder, int position)
  {
    Video video = this.getItem(position);
    holder.bind(video, this.fields, this.rxEventBus);
  }

  @Override
  public FileHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    ListItemVideoBinding binding = ListItemVideoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    return new FileHolder(binding);
  }
  static {

    DIFF_CALLBACK = new DiffUtil.ItemCallback<Video>()
    {
      @Override
      public boolean areContentsTheSame(Video oldItem, Video newItem)
      {
        return Objects.equals(oldItem, newItem);
      }

      @Override
      public boolean areItemsTheSame(Video oldItem, Video newItem)
      {
        // Path is the identity, so a video at the same path with new data is updated in place.
        return Objects.equals(oldItem.getPath(), newItem.getPath());
      }
    };
  }
}
