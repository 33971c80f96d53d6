/*
 * Lists folder paths, each with a text toggle that hides or shows that folder in scans. The hidden
 * set starts from the saved "pref_key_scan_blacklist" entries, keeping only those present in the
 * given list. Each tap rewrites that preference with the whole current set, which VideoQueries
 * reads to leave those folders out. Rows redraw themselves on tap rather than through adapter
 * notifications.
 */
package zero.video.player.files.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.SetsKt;

import simple.insta.downloader.R;

import zero.video.player.binding.ListItemScanlistBinding;
import zero.video.player.files.settings.PreferenceStore;

public final class FolderVisibilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

  private final List<String> folders;

  private final PreferenceStore prefManager;

  /* not immutable */
  private ListItemScanlistBinding binding;

  /**
   * Insertion ordered; saved entries for folders not in the list are left out here, so the next
   * save writes the set without them.
   */
  private final Set<String> blacklistedFolders;

  public PreferenceStore getPrefManager()
  {
    return this.prefManager;
  }

  public FolderVisibilityAdapter(List<String> folders, PreferenceStore prefManager)
  {
    super();
    this.folders = folders;
    this.prefManager = prefManager;
    this.blacklistedFolders = new LinkedHashSet<String>();
    PreferenceStore store = this.prefManager;
    Set<String> savedBlacklist = store.getStringSet("pref_key_scan_blacklist", SetsKt.emptySet());
    Collection<String> listedBlacklist = new ArrayList<>();

    for (String folder : savedBlacklist) {
      boolean contained = this.folders.contains(folder);
      if (contained) {
        listedBlacklist.add(folder);
      }
    }

    this.blacklistedFolders.addAll(listedBlacklist);
  }

  private SpannableString strikeThrough(String text)
  {
    SpannableString spannableString = new SpannableString(text);
    // The span covers the whole text.
    spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  @Override
  public int getItemCount()
  {
    return this.folders.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // Views are reached through a binding made from the recycled item view, since Holder keeps no
    // view references.
    ListItemScanlistBinding rowBinding = ListItemScanlistBinding.bind(holder.itemView);
    TextView folderPathText = rowBinding.folderPathText;
    final TextView folderStatusText = rowBinding.folderStatusText;
    Context context = holder.itemView.getContext();
    int accentColor = ContextCompat.getColor(context, R.color.colorAccent);
    final String folderPath = this.folders.get(position);
    folderPathText.setText(folderPath);
    String status;
    // A hidden folder is struck through and offers "Show"; a visible one is plain and offers
    // "Hide", so the label names the action a tap performs.
    if (this.blacklistedFolders.contains(folderPath)) {
      SpannableString struck = this.strikeThrough(folderPath);
      folderPathText.setText(struck);
      folderStatusText.setTextColor(accentColor);
      status = "Show";
    }
    else {
      folderPathText.setText(folderPath);
      folderStatusText.setTextColor(Color.LTGRAY);
      status = "Hide";
    }

    folderStatusText.setText(status);
    // Flips membership, redraws the same views the bind step set, then saves; the lambda captures
    // this row's path, and a new listener replaces it on the next bind.
    folderStatusText.setOnClickListener(view -> {
      String newStatus;
      if (this.blacklistedFolders.contains(folderPath)) {
        this.blacklistedFolders.remove(folderPath);
        folderPathText.setText(folderPath);
        folderStatusText.setTextColor(Color.LTGRAY);
        newStatus = "Hide";
      }
      else {
        this.blacklistedFolders.add(folderPath);
        folderPathText.setText(this.strikeThrough(folderPath));
        folderStatusText.setTextColor(accentColor);
        newStatus = "Show";
      }
      folderStatusText.setText(newStatus);
      // The whole set is written on each tap, so the preference matches the toggles after every
      // change.
      this.getPrefManager().putStringSet("pref_key_scan_blacklist", this.blacklistedFolders);
    });
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    ListItemScanlistBinding inflated = ListItemScanlistBinding.inflate(inflater);
    this.binding = inflated;

    LinearLayout root = this.binding.getRoot();
    FolderVisibilityAdapter.Holder holder = new FolderVisibilityAdapter.Holder(root);
    return holder;
  }

  /**
   * Plain holder; all view work happens in onBindViewHolder.
   */
  public static final class Holder extends RecyclerView.ViewHolder {

    public Holder(View parent) {
      super(parent);
    }

  }
}
