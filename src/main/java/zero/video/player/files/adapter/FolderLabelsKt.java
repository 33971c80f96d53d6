package zero.video.player.files.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import simple.insta.downloader.R;

public final class FolderLabelsKt
{

  public static SpannableString withNewBadge(String title, Context context)
  {
    return createNewBadge(title, context);
  }


  private static SpannableString createNewBadge(String title, Context context)
  {
    // Two spaces are appended: the image covers the last one and the other separates it from the
    // name. "Movies" becomes length 8, with the span at 7..8.
    SpannableString spannableString = new SpannableString(title + "  ");
    int i = spannableString.length();
    ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_new);
    int begin = spannableString.length() - 1;
    // 34 is SPAN_EXCLUSIVE_INCLUSIVE.
    spannableString.setSpan(imageSpan, begin, i, 34);
    return spannableString;
  }
}
