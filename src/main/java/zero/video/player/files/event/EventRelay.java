/*
 * Broadcasts any object to current subscribers through a PublishSubject; an observer only gets
 * events emitted after it subscribes.
 */
package zero.video.player.files.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public final class EventRelay {
   private final PublishSubject<Object> subject;

   public EventRelay() {
      PublishSubject<Object> created = PublishSubject.create();
      this.subject = created;
   }

   public final void emit(Object o) {
      this.subject.onNext(o);
   }

   public final Observable<Object> observe() {
      return this.subject;
   }
}
