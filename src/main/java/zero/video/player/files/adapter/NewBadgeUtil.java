/*
 * Appends two spaces to a title and puts the ic_new drawable as an image span over the last one,
 * leaving the first as a gap. For "Clip" the text is "Clip  ", length 6, and the span covers index
 * 5 to 6.
 */
package zero.video.player.files.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import simple.insta.downloader.R;

public final class NewBadgeUtil {
    public static final SpannableString createBadge(String title, Context context) {
        return buildBadgeText(title, context);
    }

    private static final SpannableString buildBadgeText(String title, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(title).append("  ");
        SpannableString spannableString = new SpannableString(sb.toString());
        ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_new);
        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}
