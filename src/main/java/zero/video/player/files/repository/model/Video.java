/*
 * Holds one video file's record: path and naming fields, its parent folder, modification date,
 * status, a last-played flag, playback progress, duration, frame dimensions and size. Instances
 * compare by all fourteen fields, and copy builds a new instance from the values passed to it.
 * copy$default lets masked arguments fall back to the source record's values. The masked
 * constructor lets status, lastPlayed and progress fall back to fixed defaults. Only duration,
 * width and height can change after construction.
 */
package zero.video.player.files.repository.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * Implements Serializable, so a Video and its field values can be written and read back through
 * Java object serialization.
 */
public final class Video implements Serializable {

    private long dateModified;
    private long duration;
    private String extension;
    private long height;
    private boolean lastPlayed;
    private String name;
    private String parentName;
    private String parentPath;
    private String path;
    private long progress;
    private long size;
    private int status;
    private String title;
    private long width;

    /**
     * The six String arguments must be non-null; the numeric and boolean arguments are stored
     * without any range check.
     */
    public Video(String path, String name, String title, String extension, String parentPath, String parentName, long dateModified, int status, boolean lastPlayed, long duration, long progress, long width, long height, long size) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(extension, "extension");
        Intrinsics.checkNotNullParameter(parentPath, "parentPath");
        Intrinsics.checkNotNullParameter(parentName, "parentName");
        this.path = path;
        this.name = name;
        this.title = title;
        this.extension = extension;
        this.parentPath = parentPath;
        this.parentName = parentName;
        this.dateModified = dateModified;
        this.status = status;
        this.lastPlayed = lastPlayed;
        this.duration = duration;
        this.progress = progress;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    /**
     * Each set bit in mask keeps the matching field from video and ignores the argument passed for
     * it. Bit 1 is path, 2 is name and 4 is title, continuing in parameter order up to 8192 for
     * size. For example, mask 15359 (16383 with bit 1024 cleared) keeps every field except
     * progress, which comes from the argument. marker is not read.
     */
    public static /* synthetic */ Video copy$default(Video video, String path, String name, String title, String extension, String parentPath, String parentName, long dateModified, int status, boolean lastPlayed, long duration, long progress, long width, long height, long size, int mask, Object marker) {
        return video.copy((mask & 1) != 0 ? video.path : path, (mask & 2) != 0 ? video.name : name, (mask & 4) != 0 ? video.title : title, (mask & 8) != 0 ? video.extension : extension, (mask & 16) != 0 ? video.parentPath : parentPath, (mask & 32) != 0 ? video.parentName : parentName, (mask & 64) != 0 ? video.dateModified : dateModified, (mask & 128) != 0 ? video.status : status, (mask & 256) != 0 ? video.lastPlayed : lastPlayed, (mask & 512) != 0 ? video.duration : duration, (mask & 1024) != 0 ? video.progress : progress, (mask & 2048) != 0 ? video.width : width, (mask & 4096) != 0 ? video.height : height, (mask & 8192) != 0 ? video.size : size);
    }

    /**
     * Always returns a new instance and leaves the receiver unchanged.
     */
    public final Video copy(String path, String name, String title, String extension, String parentPath, String parentName, long dateModified, int status, boolean lastPlayed, long duration, long progress, long width, long height, long size) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(extension, "extension");
        Intrinsics.checkNotNullParameter(parentPath, "parentPath");
        Intrinsics.checkNotNullParameter(parentName, "parentName");
        return new Video(path, name, title, extension, parentPath, parentName, dateModified, status, lastPlayed, duration, progress, width, height, size);
    }

    public final long getDateModified() {
        return this.dateModified;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getExtension() {
        return this.extension;
    }

    public final long getHeight() {
        return this.height;
    }

    public final boolean getLastPlayed() {
        return this.lastPlayed;
    }

    public final String getName() {
        return this.name;
    }

    public final String getParentName() {
        return this.parentName;
    }

    public final String getParentPath() {
        return this.parentPath;
    }

    public final String getPath() {
        return this.path;
    }

    public final long getProgress() {
        return this.progress;
    }

    public final long getSize() {
        return this.size;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getTitle() {
        return this.title;
    }

    public final long getWidth() {
        return this.width;
    }

    /**
     * duration, width and height are the only mutable fields, and all three take part in equals
     * and hashCode. Changing one on an instance held in a hash-based collection therefore changes
     * its hash.
     */
    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setHeight(long height) {
        this.height = height;
    }

    public final void setWidth(long width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "Video(path=" + this.path + ", name=" + this.name + ", title=" + this.title + ", extension=" + this.extension + ", parentPath=" + this.parentPath + ", parentName=" + this.parentName + ", dateModified=" + this.dateModified + ", status=" + this.status + ", lastPlayed=" + this.lastPlayed + ", duration=" + this.duration + ", progress=" + this.progress + ", width=" + this.width + ", height=" + this.height + ", size=" + this.size + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Video)) {
            return false;
        }
        Video video = (Video) other;
        // Compares the six strings with null-aware equality first, then the numeric and boolean
        // fields one by one; the first mismatch returns false.
        if (!Intrinsics.areEqual(this.path, video.path) || !Intrinsics.areEqual(this.name, video.name) || !Intrinsics.areEqual(this.title, video.title) || !Intrinsics.areEqual(this.extension, video.extension) || !Intrinsics.areEqual(this.parentPath, video.parentPath) || !Intrinsics.areEqual(this.parentName, video.parentName)) {
            return false;
        }
        if (!(this.dateModified == video.dateModified) || this.status != video.status || this.lastPlayed != video.lastPlayed) {
            return false;
        }
        if (!(this.duration == video.duration)) {
            return false;
        }
        if (!(this.progress == video.progress)) {
            return false;
        }
        if (!(this.width == video.width)) {
            return false;
        }
        if (!(this.height == video.height)) {
            return false;
        }
        if (this.size == video.size) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields in constructor parameter order, multiplying the running value by 31
        // before each addition; the int arithmetic wraps on overflow.
        int base = ((((((((((this.path.hashCode() * 31) + this.name.hashCode()) * 31) + this.title.hashCode()) * 31) + this.extension.hashCode()) * 31) + this.parentPath.hashCode()) * 31) + this.parentName.hashCode()) * 31;
        int withStatus = (((base + Long.hashCode(this.dateModified)) * 31) + this.status) * 31;
        // lastPlayed contributes 1 when true and 0 when false.
        int lastPlayedHash = this.lastPlayed ? 1 : 0;
        int withLastPlayed = (withStatus + lastPlayedHash) * 31;
        int withDuration = (withLastPlayed + Long.hashCode(this.duration)) * 31;
        int withProgress = (withDuration + Long.hashCode(this.progress)) * 31;
        int withWidth = (withProgress + Long.hashCode(this.width)) * 31;
        int withHeight = (withWidth + Long.hashCode(this.height)) * 31;
        return withHeight + Long.hashCode(this.size);
    }

    /**
     * Bits 128, 256 and 1024 of mask replace status with 0, lastPlayed with false and progress
     * with 0. Other bits are ignored, so every other field must still be given. For example, mask
     * 1408 creates a record with status 0, lastPlayed false and progress 0. marker is not read.
     */
    public /* synthetic */ Video(String path, String name, String title, String extension, String parentPath, String parentName, long dateModified, int status, boolean lastPlayed, long duration, long progress, long width, long height, long size, int mask, DefaultConstructorMarker marker) {
        this(path, name, title, extension, parentPath, parentName, dateModified, (mask & 128) != 0 ? 0 : status, (mask & 256) != 0 ? false : lastPlayed, duration, (mask & 1024) != 0 ? 0L : progress, width, height, size);
    }
}
