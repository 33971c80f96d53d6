/*
 * Device stand-in, for runs and tests under Robolectric only: replaces the device's MediaStore
 * provider (authority "media"). It answers queries on the external video table
 * (MediaStore.Video.Media.EXTERNAL_CONTENT_URI) from the real video files under one root folder:
 * path, name, size and date modified from the file system; duration, width and height from the
 * file's own MP4 header ('mvhd' and the video track's 'tkhd', read with org.mp4parser:isoparser),
 * left null for files without one. It keeps no index: every query walks the folder again.
 * notifyChanged() tells observers of the video table that files changed, as the device's
 * MediaStore does after it rescans.
 */
package zero.video.player.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.robolectric.Robolectric;

public final class MediaStoreProvider extends ContentProvider {

    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList("mp4", "m4v", "mov", "3gp", "3g2", "mkv", "webm", "avi", "ts", "mpg", "mpeg", "wmv", "flv"));

    // ISO base media files, whose header the MP4 parser reads.
    private static final Set<String> MP4_EXTENSIONS = new HashSet<>(Arrays.asList("mp4", "m4v", "mov", "3gp", "3g2"));

    private File root;

    /**
     * Registers a provider for the "media" authority with Robolectric that indexes the files
     * under root. Call it again in each test: Robolectric forgets providers between tests.
     */
    public static MediaStoreProvider register(File root) {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        provider.root = root;
        return provider;
    }

    /**
     * Tells the observers of the video table that files under the root were added, changed or
     * deleted. Observers run on the calling thread under Robolectric.
     */
    public void notifyChanged() {
        getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Answers the external video table only, with the requested columns. Selection and sort order
     * are not applied; rows come in path order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            throw new IllegalArgumentException("Not served by the MediaStore stand-in: " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        List<File> videos = new ArrayList<>();
        collectVideos(root, videos);
        videos.sort((a, b) -> a.getPath().compareTo(b.getPath()));
        for (File file : videos) {
            Long[] header = readMp4Header(file);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = value(projection[i], file, header);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, File file, Long[] header) {
        switch (column) {
            case MediaStore.Video.Media.DATA:
                return file.getAbsolutePath();
            case MediaStore.Video.Media.DISPLAY_NAME:
                return file.getName();
            case MediaStore.Video.Media.SIZE:
                return file.length();
            case MediaStore.Video.Media.DATE_MODIFIED:
                // MediaStore keeps this column in seconds.
                return file.lastModified() / 1000;
            case MediaStore.Video.Media.DURATION:
                return header[0];
            case MediaStore.Video.Media.WIDTH:
                return header[1];
            case MediaStore.Video.Media.HEIGHT:
                return header[2];
            default:
                throw new IllegalArgumentException("Unknown column in the MediaStore stand-in: " + column);
        }
    }

    // Every file whose extension names a video format, hidden files and folders included.
    private static void collectVideos(File folder, List<File> videos) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectVideos(child, videos);
            } else if (VIDEO_EXTENSIONS.contains(extension(child))) {
                videos.add(child);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Duration in ms from 'mvhd', and width and height from the first track whose 'tkhd' has a
     * size (the video track); each is null where the file has no such box or is no MP4.
     */
    private static Long[] readMp4Header(File file) {
        Long[] header = new Long[3];
        if (!MP4_EXTENSIONS.contains(extension(file))) {
            return header;
        }
        try (IsoFile isoFile = new IsoFile(file)) {
            MovieBox movie = isoFile.getMovieBox();
            if (movie == null) {
                return header;
            }
            MovieHeaderBox mvhd = movie.getMovieHeaderBox();
            if (mvhd != null && mvhd.getTimescale() > 0) {
                header[0] = mvhd.getDuration() * 1000 / mvhd.getTimescale();
            }
            for (TrackBox track : movie.getBoxes(TrackBox.class)) {
                TrackHeaderBox tkhd = track.getTrackHeaderBox();
                if (tkhd != null && tkhd.getWidth() > 0 && tkhd.getHeight() > 0) {
                    header[1] = (long) tkhd.getWidth();
                    header[2] = (long) tkhd.getHeight();
                    break;
                }
            }
        } catch (Exception e) {
            // Not a readable MP4: the header columns stay null, as MediaStore leaves them.
        }
        return header;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not served by the MediaStore stand-in");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not served by the MediaStore stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not served by the MediaStore stand-in");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not served by the MediaStore stand-in");
    }
}
