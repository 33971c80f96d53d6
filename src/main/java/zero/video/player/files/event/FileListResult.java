/*
 * Immutable result holding a list of file strings and an int position, both returned unchanged by
 * the getters.
 */
package zero.video.player.files.event;

import java.util.List;

public final class FileListResult {
   private final List<String> files;
   private final int position;

   public FileListResult(List<String> fileList, int position) {
      this.files = fileList;
      this.position = position;
   }

   public final int getPosition() {
      return this.position;
   }

   public final List<String> getFiles() {
      return this.files;
   }
}
