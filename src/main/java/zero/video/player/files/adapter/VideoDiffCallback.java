/*
 * Tells DiffUtil how two video lists relate: rows match when their paths are equal, and a matched
 * row is unchanged only when the whole Video is equal. A video with the same path but a new size
 * is thus reported as changed, not removed and reinserted. No payload is produced, so changed rows
 * are bound in full.
 */
package zero.video.player.files.adapter;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import zero.video.player.files.repository.model.Video;

public final class VideoDiffCallback extends DiffUtil.Callback {
    private final List<Video> oldList;
    private final List<Video> newList;

    public VideoDiffCallback(List<Video> oldList, List<Video> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(this.oldList.get(oldItemPosition), this.newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldPos, int newPos) {
        return Intrinsics.areEqual(this.oldList.get(oldPos).getPath(), this.newList.get(newPos).getPath());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }
}
