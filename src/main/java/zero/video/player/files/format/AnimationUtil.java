/*
 * Small view animation helpers: a fade-in from transparent, and a circular reveal centred near a
 * view's right edge.
 */
package zero.video.player.files.format;

import android.animation.Animator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class AnimationUtil {
   /**
    * Shared default duration in milliseconds, available to callers.
    */
   public static int DURATION = 150;

   public static void fadeIn(View v, int duration) {
      fadeInWithCallback(v, duration, null);
   }

   /**
    * Makes v visible at alpha 0 and animates alpha to 1 over duration milliseconds. With no
    * VisibilityCheck no listener is set. With one, the drawing cache is turned off at start and on
    * at end, unless the check skips that step.
    */
   private static void fadeInWithCallback(final View v, int duration, final AnimationUtil.VisibilityCheck vc) {
      v.setVisibility(View.VISIBLE);
      v.setAlpha(0.0F);
      ViewPropertyAnimatorListener listener = vc == null ? null : new ViewPropertyAnimatorListener() {
          @Override
          public void onAnimationStart(View view) {
              if (!vc.skipStart(view)) {
                  view.setDrawingCacheEnabled(false);
              }
          }

          @Override
          public void onAnimationEnd(View view) {
              if (!vc.skipEnd(view)) {
                  view.setDrawingCacheEnabled(true);
              }
          }

          @Override
          public void onAnimationCancel(View view) {
              // is a no-op
          }
      };

      ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(v);
      viewAnimator.alpha(1.0F);
      viewAnimator.setDuration(duration);
      viewAnimator.setListener(listener);
   }

   public static void circularReveal(View toolbar) {
      // The centre sits 24dp in from the right edge. At density 2 and width 1080
      // that gives 1080 - 48 = 1032.
      int centerX = toolbar.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, toolbar.getResources().getDisplayMetrics());
      int centerY = toolbar.getHeight() / 2;
      // The larger side is the end radius; for example, a 1080 by 168 view gives 1080.
      float radius = (float)Math.max(toolbar.getWidth(), toolbar.getHeight());
      Animator animator = ViewAnimationUtils.createCircularReveal(toolbar, centerX, centerY, 0.0F, radius);
      // The view is made visible before the animator starts, so the growing circle is drawn.
      toolbar.setVisibility(View.VISIBLE);
      animator.start();
   }

   /**
    * Lets a caller opt out of the drawing-cache toggles at animation start or end for a given
    * view.
    */
   public interface VisibilityCheck {
      boolean skipStart(View view);

      boolean skipEnd(View view);
   }
}
