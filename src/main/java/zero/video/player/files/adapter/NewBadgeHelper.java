package zero.video.player.files.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import simple.insta.downloader.R;

public final class NewBadgeHelper {
    public static final SpannableString createBadge(String title, Context context) {
        return buildBadgeText(title, context);
    }

    /**
     * The icon covers only the final character of title plus two spaces, leaving one space before
     * it. For example, "Trip" becomes "Trip  " with the icon at index 5. EXCLUSIVE_INCLUSIVE lets
     * text added at the end join the span.
     */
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
