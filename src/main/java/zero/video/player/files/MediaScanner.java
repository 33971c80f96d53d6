package zero.video.player.files;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.MediaStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import zero.video.player.App;
import zero.video.player.files.format.MediaFormatKt;
import zero.video.player.files.repository.VideoRepository;
import zero.video.player.files.repository.model.Video;

/**
 * Copies the device's video index (MediaStore's external video table) into the video table and
 * records the folders that hold a .nomedia file. Scans run on the calling thread; while attached, a
 * change to the index starts a rescan on the IO scheduler.
 */
public final class MediaScanner {

    // Read by position in scan, so the order here is the order of the cursor's columns.
    private static final String[] PROJECTION = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};

    // Set by attach and cleared by detach; the observer rescans through it.
    private static ContentResolver attachedResolver;

    private static final ContentObserver observer = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            ContentResolver resolver = attachedResolver;
            // A change that arrives after detach finds no resolver and starts no scan.
            if (resolver != null) {
                Schedulers.io().scheduleDirect(() -> scan(resolver));
            }
        }
    };

    private MediaScanner() {
    }

    public static final void attach(ContentResolver resolver) {
        Intrinsics.checkNotNullParameter(resolver, "resolver");
        // Dropping any earlier registration first keeps a second attach from registering twice.
        resolver.unregisterContentObserver(observer);
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
        attachedResolver = resolver;
    }

    public static final void detach(ContentResolver resolver) {
        Intrinsics.checkNotNullParameter(resolver, "resolver");
        resolver.unregisterContentObserver(observer);
        attachedResolver = null;
    }

    /**
     * The callback gets true on the main thread once the scan has finished.
     */
    public static final void scan(ContentResolver resolver, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        scan(resolver);
        AndroidSchedulers.mainThread().scheduleDirect(() -> callback.invoke(true));
    }

    public static final synchronized void scan(ContentResolver resolver) {
        Intrinsics.checkNotNullParameter(resolver, "resolver");
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, null);
        // No cursor means no index to read, so the stored rows stay as they are.
        if (cursor == null) {
            return;
        }
        Map<String, Video> scanned = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // The index can still list a file that was just deleted.
                if (file.exists()) {
                    Video video = toVideo(file, cursor);
                    scanned.put(video.getPath(), video);
                }
            }
        } finally {
            cursor.close();
        }
        // A changed set makes the lists rebuild their queries (MediaViewModel.observeSorting).
        App.getPrefManager().putStringSet("pref_key_nomedia_list", nomediaFolders(scanned.values()));

        VideoRepository repository = App.getMediaRepository();
        List<Video> gone = new ArrayList<>();
        List<Video> changed = new ArrayList<>();
        for (Video stored : repository.getAllVideos()) {
            Video found = scanned.remove(stored.getPath());
            if (found == null) {
                gone.add(stored);
            } else {
                // Mask 14975 takes every field from the scan except status (128), lastPlayed (256)
                // and progress (1024), which keep their stored values.
                Video refreshed = Video.copy$default(found, null, null, null, null, null, null, 0L, stored.getStatus(), stored.getLastPlayed(), 0L, stored.getProgress(), 0L, 0L, 0L, 14975, null);
                if (!Intrinsics.areEqual(refreshed, stored)) {
                    changed.add(refreshed);
                }
            }
        }
        repository.deleteVideos(gone);
        repository.updateVideos(changed);
        // What is left was not stored before; those rows carry status 1 (new).
        repository.insertVideos(new ArrayList<>(scanned.values()));
    }

    private static Video toVideo(File file, Cursor cursor) {
        String name = cursor.getString(1);
        File parent = file.getParentFile();
        long size = cursor.getLong(2);
        // DATE_MODIFIED is in seconds; the row keeps milliseconds. A missing size is the file's length.
        Video video = new Video(file.getPath(), name, StringsKt.substringBeforeLast(name, '.', name), StringsKt.substringAfterLast(name, '.', ""), parent.getPath(), parent.getName(), cursor.getLong(3) * 1000, 1, false, cursor.getLong(4), 0L, cursor.getLong(5), cursor.getLong(6), size != 0 ? size : file.length());
        if (video.getDuration() == 0) {
            MediaFormatKt.loadMetadata(video);
        }
        return video;
    }

    // Each video's folder and its ancestors are checked once; a folder with a .nomedia file is
    // recorded by its path, which VideoQueries matches as a prefix.
    private static Set<String> nomediaFolders(Collection<Video> videos) {
        Set<String> checked = new HashSet<>();
        Set<String> nomedia = new LinkedHashSet<>();
        for (Video video : videos) {
            for (File folder = new File(video.getParentPath()); folder != null && checked.add(folder.getPath()); folder = folder.getParentFile()) {
                if (new File(folder, ".nomedia").exists()) {
                    nomedia.add(folder.getPath());
                }
            }
        }
        return nomedia;
    }
}
