package zero.video.player.files.data.source.database;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Quotes like an SQL literal but appends /%, making a LIKE pattern for the folder and all below it:
 * "/a" becomes '/a/%'.
 */
final class NoMediaPattern extends Lambda<CharSequence> implements Function1<String, CharSequence> {

  public static final NoMediaPattern INSTANCE = new NoMediaPattern();

  NoMediaPattern() {
    super(1);
  }

  @Override
  public final CharSequence invoke(String it) {
    return "'" + it.replace("'", "''") + "/%'";
  }
}
