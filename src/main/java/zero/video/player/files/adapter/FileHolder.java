/*
 * Fills one video row from a Video and a set of enabled field names, then routes a tap on the row
 * to the given event relay as a VideoHolder event. The names "Thumbnail", "Resolution", "Date" and
 * "Size" each switch one view on or off, and "Extension" picks the file name over the title. A
 * null video still gets a thumbnail request, a zero duration and a name, but a shown Date or Size
 * field, or a later tap, throws NullPointerException through requireNonNull.
 */
package zero.video.player.files.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Objects;
import java.util.Set;

import zero.video.player.binding.ListItemVideoBinding;
import zero.video.player.files.repository.model.Video;
import zero.video.player.files.event.EventRelay;
import zero.video.player.files.event.VideoHolder;
import zero.video.player.files.format.MediaFormatKt;

public final class FileHolder extends RecyclerView.ViewHolder {
    private final ListItemVideoBinding binding;

    public FileHolder(ListItemVideoBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final void bind(Video video, Set<String> fieldSet, EventRelay rxEventBus) {
        if (fieldSet.contains("Thumbnail")) {
            Glide.with(itemView.getContext())
                    .load(video == null ? null : video.getPath())
                    .into(binding.thumbnailImage);
        } else {
            // Resource id 0 clears the image, so a recycled row does not keep the previous video's
            // thumbnail.
            binding.thumbnailImage.setImageResource(0);
        }

        binding.durationText.setText(MediaFormatKt.formatDuration(video == null ? 0L : video.getDuration()));

        String videoName = fieldSet.contains("Extension") ? String.valueOf(video == null ? null : video.getName())
                : (video == null ? null : video.getTitle());
        // Status 1 gets the trailing new badge; any other status, or a null video, shows the plain
        // name.
        CharSequence displayName = (video != null && video.getStatus() == 1)
                ? NewBadgeUtil.createBadge(videoName, itemView.getContext())
                : videoName;
        binding.nameText.setText(displayName);

        if (fieldSet.contains("Resolution")) {
            binding.resolutionText.setVisibility(View.VISIBLE);
            binding.resolutionText.setText((video == null ? null : Long.valueOf(video.getHeight())) + "p");
        } else {
            binding.resolutionText.setVisibility(View.GONE);
        }

        if (fieldSet.contains("Date")) {
            binding.dateText.setVisibility(View.VISIBLE);
            binding.dateText.setText(MediaFormatKt.formatDate(
                    Objects.requireNonNull(video == null ? null : video.getDateModified())));
        } else {
            binding.dateText.setVisibility(View.GONE);
        }

        if (fieldSet.contains("Size")) {
            binding.sizeText.setVisibility(View.VISIBLE);
            binding.sizeText.setText(MediaFormatKt.formatSize(
                    Objects.requireNonNull(video == null ? null : video.getSize())));
        } else {
            binding.sizeText.setVisibility(View.GONE);
        }

        // The listener is set on every bind, so a recycled row emits the video it was last bound
        // to.
        binding.getRoot().setOnClickListener(view ->
                rxEventBus.emit(
                        new VideoHolder(Objects.requireNonNull(video))
                )
        );
    }
}
