/*
 * Immutable pair of a file's path and name, both kept exactly as given to the constructor.
 */
package zero.video.player.files.event;

public final class FileItem {
   private final String path;
   private final String name;

   public FileItem(String path, String name) {
      this.path = path;
      this.name = name;
   }

   public final String getName() {
      return this.name;
   }

   public final String getPath() {
      return this.path;
   }
}
