package zero.video.player.files.data.source.database;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Quotes a blacklist entry as an SQL literal and doubles quotes, so "it's" becomes 'it''s'.
 */
final class QuotedBlacklist extends Lambda<CharSequence> implements Function1<String, CharSequence> {

  public static final QuotedBlacklist INSTANCE = new QuotedBlacklist();

  QuotedBlacklist() {
    super(1);
  }

  @Override
  public final CharSequence invoke(String it) {
    return "'" + it.replace("'", "''") + "'";
  }
}
