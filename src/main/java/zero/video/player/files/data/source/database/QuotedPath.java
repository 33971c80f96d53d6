/*
 * Wraps a string as an SQL string literal, doubling each single quote: it's becomes 'it''s'.
 */
package zero.video.player.files.data.source.database;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class QuotedPath extends Lambda<CharSequence> implements Function1<String, CharSequence>
{
  public static final QuotedPath INSTANCE = new QuotedPath();

  QuotedPath()
  {
    super(1);
  }

  @Override
  public final CharSequence invoke(String it) {
    return "'" + it.replace("'", "''") + "'";
  }
}
