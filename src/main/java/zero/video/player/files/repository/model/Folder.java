/*
 * Holds one folder entry: its name, its path, a count kept as text, a total size and a containsNew
 * flag. All five are fixed at construction, since the class has no setters. Equality and hashing
 * cover all five fields, so two folders are equal only when every value matches.
 */
package zero.video.player.files.repository.model;

import kotlin.jvm.internal.Intrinsics;

public final class Folder {

    private boolean containsNew;
    /**
     * Stored as a String rather than a number, so equals compares it as text: "10" and "010"
     * differ.
     */
    private String count;
    private String name;
    private String path;
    private long size;

    public Folder(String name, String path, String count, long size, boolean containsNew) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(count, "count");
        this.name = name;
        this.path = path;
        this.count = count;
        this.size = size;
        this.containsNew = containsNew;
    }

    public final boolean isContainsNew() {
        return this.containsNew;
    }

    public final String getCount() {
        return this.count;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPath() {
        return this.path;
    }

    public final long getSize() {
        return this.size;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Folder)) {
            return false;
        }
        Folder folder = (Folder) other;
        if (!Intrinsics.areEqual(this.name, folder.name) || !Intrinsics.areEqual(this.path, folder.path) || !Intrinsics.areEqual(this.count, folder.count)) {
            return false;
        }
        if (!(this.size == folder.size) || this.containsNew != folder.containsNew) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in constructor order, multiplying by 31 before each addition. name,
        // path and count are checked non-null in the only constructor and never reassigned, so
        // their hashCode calls cannot meet null.
        int base = ((((this.name.hashCode() * 31) + this.path.hashCode()) * 31) + this.count.hashCode()) * 31;
        int withSize = (base + Long.hashCode(this.size)) * 31;
        // containsNew adds 1 when true and 0 when false, as the last term.
        return withSize + (this.containsNew ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Folder(name=" + this.name + ", path=" + this.path + ", count=" + this.count + ", size=" + this.size + ", containsNew=" + this.containsNew + ')';
    }
}
