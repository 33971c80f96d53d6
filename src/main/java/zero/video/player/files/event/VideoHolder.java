/*
 * Immutable wrapper carrying one Video object, exposed through its single getter.
 */
package zero.video.player.files.event;

import zero.video.player.files.repository.model.Video;

public final class VideoHolder {
   private final Video video;

   public VideoHolder(Video video) {
      this.video = video;
   }

   public final Video getVideo() {
      return this.video;
   }
}
