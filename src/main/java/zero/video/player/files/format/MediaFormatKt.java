/*
 * Formatting helpers turn file paths, timestamps, durations and byte counts into display strings,
 * and loadMetadata reads duration and frame size from a media file into a Video. formatDuration
 * and formatSize return an empty string for zero or negative input. loadMetadata mutates and
 * returns the Video it is given, reading each key through _extractMetadata and rethrowing
 * unhandled failures through sneakyThrow.
 */
package zero.video.player.files.format;

import android.media.MediaMetadataRetriever;
import android.text.format.DateFormat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.DecimalFormat;
import java.util.Calendar;

import zero.video.player.files.repository.model.Video;

public final class MediaFormatKt {
    /**
     * Keeps the text after the last slash, or the whole string when there is none: "movies/a.mp4"
     * gives "a.mp4", and "a.mp4" stays "a.mp4".
     */
    public static final String fileName(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        return StringsKt.substringAfterLast(string, "/", string);
    }

    /**
     * Calendar.getInstance uses the device's default time zone, so the same millis can print a
     * different day on another device.
     */
    public static final String formatDate(long millis) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(millis);
        CharSequence format = DateFormat.format("dd/MM/yyyy", instance);
        return format.toString();
    }

    /**
     * Hours appear only when non-zero: 65,000 ms gives 1 min 5 s and prints "01:05", while
     * 3,725,000 ms gives 1 h 2 min 5 s and prints "01:02:05".
     */
    public static final String formatDuration(long millis) {
        if (millis <= 0) {
            return "";
        }
        long hours = (millis / 3600000) % 24;
        long minutes = (millis / 60000) % 60;
        long seconds = (millis / 1000) % 60;
        String pattern = hours > 0 ? "%02d:%02d:%02d" : "%02d:%02d";
        boolean showHours = hours > 0;
        Object[] args = new Object[showHours ? 3 : 2];
        if (showHours) {
            args[0] = Long.valueOf(hours);
            args[1] = Long.valueOf(minutes);
            args[2] = Long.valueOf(seconds);
        } else {
            args[0] = Long.valueOf(minutes);
            args[1] = Long.valueOf(seconds);
        }
        String format = String.format(pattern, args);
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }

    public static final String formatSize(long bytes) {
        if (bytes <= 0) {
            return "";
        }
        String[] units = {"B", "kB", "MB", "GB", "TB"};
        // The exponent is the floor of the base-1024 logarithm and picks the unit: 1536 bytes
        // gives about 1.06, so exponent 1, 1536 / 1024 = 1.5 and "1.5 kB"; 500 bytes gives
        // exponent 0 and "500 B".
        int exponent = (int) (Math.log10(bytes) / Math.log10(1024.0d));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        return decimalFormat.format(bytes / Math.pow(1024.0d, exponent)) + ' ' + units[exponent];
    }

    public static final Video loadMetadata(Video video) {
        try {
            Intrinsics.checkNotNullParameter(video, "video");
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(video.getPath());
                // _extractMetadata turns a missing key into "0", so only non-numeric text reaches
                // the catch below; that failure, or one from setDataSource, resets all three
                // fields to 0 even if an earlier field was already parsed.
                video.setDuration(Long.parseLong(_extractMetadata(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_DURATION)));
                video.setWidth(Long.parseLong(_extractMetadata(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                video.setHeight(Long.parseLong(_extractMetadata(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));

            } catch (Exception e) {
                video.setDuration(0);
                video.setWidth(0);
                video.setHeight(0);

            } catch (Throwable t) {
                // any other failure leaves the video as it is
            } finally {
                // The retriever is released on every path, including after a failure.
                mediaMetadataRetriever.release();
            }
            return video;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static final String _extractMetadata(MediaMetadataRetriever mediaMetadataRetriever, int key) {
        String value = "0";
        try {
            String extractMetadata = mediaMetadataRetriever.extractMetadata(key);
            if (extractMetadata != null) {
                value = extractMetadata;
            }
        } catch (Exception e) {
            // unreadable metadata counts as "0"
        }
        return value;
    }

    // Rethrows a checked exception (release() may declare one) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
