package zero.video.player.files.event;

import f.c.o;

/**
 * observe returns the same subject instance that emit feeds, so every observer shares one source.
 */
public final class EventRelay {
   private final f.c.h0.b<Object> subject;

   public EventRelay() {
      f.c.h0.b<Object> created = f.c.h0.b.L();
      this.subject = created;
   }

   public final void emit(Object o) {
      this.subject.e(o);
   }

   public final o<Object> observe() {
      return this.subject;
   }
}
