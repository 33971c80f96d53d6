/*
 * Fixed default field selection, holding only "Thumbnail", returned to callers when no saved
 * choice exists.
 */
package zero.video.player.files.dialog;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class DefaultFields {
   private static final Set<String> defaults;

   public static final Set<String> getDefaults() {
      return defaults;
   }

   static {
      defaults = SetsKt.setOf("Thumbnail");
   }
}
