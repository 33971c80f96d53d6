/*
 * Binds one video row for VideoAdapter and turns taps on it into selection or playback requests.
 * Each bind reads the adapter's field set and selection state and gets the last-played settings as
 * arguments, then sets the thumbnail, texts, name colour and selected look. Click listeners are
 * replaced on every bind so they act on the video now shown; a tap in selection mode toggles that
 * video, a tap outside it publishes the list, and a long press or the menu icon starts selection
 * with this video.
 */
package zero.video.player.files.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Intrinsics;

import simple.insta.downloader.R;

import zero.video.player.binding.ListItemVideoBinding;
import zero.video.player.files.repository.model.Video;
import zero.video.player.files.format.MediaFormatKt;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    private final ListItemVideoBinding binding;
    private final VideoAdapter videoAdapter;

    public VideoViewHolder(ListItemVideoBinding binding, VideoAdapter videoAdapter) {
        super(binding.getRoot());
        this.binding = binding;
        this.videoAdapter = videoAdapter;
    }

    /**
     * Uses the holder's current adapter position rather than the one at bind time, so the row
     * redrawn is where the video sits now.
     */
    private final void toggleSelection(String videoPath) {
        if (videoAdapter.getSelectedPaths().contains(videoPath)) {
            videoAdapter.setItemSelected(videoPath, getAdapterPosition(), false);
        } else {
            videoAdapter.setItemSelected(videoPath, getAdapterPosition(), true);
        }
    }

    /**
     * folderMode selects which last-played test is used; lastPlayedPath is only compared when that
     * test is the path one.
     */
    public final void bind(final Video video, boolean folderMode, String lastPlayedPath, boolean showLastPlayed, boolean showLastPlayedInFolder) {
        int textColor;

        if (videoAdapter.getFieldSet().contains("Thumbnail")) {
            Glide.with(itemView.getContext()).load(video.getPath()).into(binding.thumbnailImage);
        } else {
            // Resource id 0 clears the image so a recycled row shows no stale thumbnail.
            binding.thumbnailImage.setImageResource(0);
        }
        // Duration is shown whatever the field set holds.
        binding.durationText.setText(MediaFormatKt.formatDuration(video.getDuration()));

        // With "Extension" the file name is shown, otherwise the title.
        String videoName = videoAdapter.getFieldSet().contains("Extension") ? String.valueOf(video.getName()) : video.getTitle();
        // Status 1 gets the new badge appended after the name.
        CharSequence displayName = (video.getStatus() == 1) ? NewBadgeUtil.createBadge(videoName, itemView.getContext())
                : videoName;

        binding.nameText.setText(displayName);
        if (videoAdapter.getFieldSet().contains("Resolution")) {
            // Hidden fields are GONE and take no space.
            binding.resolutionText.setVisibility(View.VISIBLE);
            // Height only, so a 1080-pixel-tall video shows "1080p".
            binding.resolutionText.setText(video.getHeight() + "p");
        } else {
            binding.resolutionText.setVisibility(View.GONE);
        }
        if (videoAdapter.getFieldSet().contains("Date")) {
            binding.dateText.setVisibility(View.VISIBLE);
            binding.dateText.setText(MediaFormatKt.formatDate(video.getDateModified()));
        } else {
            binding.dateText.setVisibility(View.GONE);
        }
        if (videoAdapter.getFieldSet().contains("Size")) {
            binding.sizeText.setVisibility(View.VISIBLE);
            binding.sizeText.setText(MediaFormatKt.formatSize(video.getSize()));
        } else {
            binding.sizeText.setVisibility(View.GONE);
        }
        // Highlight the last played video with the accent color, others use the primary text color
        if (showLastPlayed) {
            if (folderMode && showLastPlayedInFolder) {
                if (!video.getLastPlayed()) {
                    TypedValue typedValue = new TypedValue();
                    if (itemView.getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)) {
                        textColor = typedValue.data;
                    } else {
                        // Fallbacks apply when the theme does not define the attribute.
                        textColor = Color.DKGRAY;
                    }
                    getBinding().nameText.setTextColor(textColor);
                } else {
                    TypedValue typedValue = new TypedValue();
                    if (itemView.getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true)) {
                        textColor = typedValue.data;
                    } else {
                        textColor = Color.parseColor("#35b04a");
                    }
                    getBinding().nameText.setTextColor(textColor);
                }
            } else if (!Intrinsics.areEqual(lastPlayedPath, video.getPath())) {
                TypedValue typedValue = new TypedValue();
                if (itemView.getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)) {
                    textColor = typedValue.data;
                } else {
                    textColor = Color.DKGRAY;
                }
                getBinding().nameText.setTextColor(textColor);
            } else {
                TypedValue typedValue = new TypedValue();

                if (itemView.getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true)) {
                    textColor = typedValue.data;
                } else {
                    textColor = Color.parseColor("#35b04a");
                }
                getBinding().nameText.setTextColor(textColor);
            }

        } else {
            TypedValue typedValue = new TypedValue();
            if (itemView.getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)) {
                textColor = typedValue.data;
            } else {
                textColor = Color.DKGRAY;
            }
            getBinding().nameText.setTextColor(textColor);
        }
        // The selected look needs both an active selection mode and a selected path; otherwise
        // background and marker are reset. The marker goes INVISIBLE, so it keeps its space.
        if (!videoAdapter.isSelectionActive() || !videoAdapter.getSelectedPaths().contains(video.getPath())) {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            binding.selectedView.setVisibility(View.INVISIBLE);
        } else {
            itemView.setBackgroundColor(Color.parseColor("#B3dddddd"));
            binding.selectedView.setVisibility(View.VISIBLE);

        }


        // Position is read at tap time so it matches the list passed with publishSelection.
        itemView.setOnClickListener(v -> {
            if (videoAdapter.isSelectionActive()) {
                toggleSelection(video.getPath());
            } else {
                videoAdapter.publishSelection(getAdapterPosition());
            }
        });

        // Does nothing once selection is active; taps on the row itself toggle then.
        binding.menuImage.setOnClickListener(v -> {
            if (!videoAdapter.isSelectionActive()) {
                // Selection is started before toggling so the flag is already set when the row is
                // redrawn.
                videoAdapter.startSelection();
                toggleSelection(video.getPath());
            }
        });


        itemView.setOnLongClickListener(v -> {
            if (!videoAdapter.isSelectionActive()) {
                videoAdapter.startSelection();
                toggleSelection(video.getPath());
            }
            // Returning true consumes the long press, so the normal click does not also fire.
            return true;
        });


    }

    public final ListItemVideoBinding getBinding() {
        return this.binding;
    }
}
