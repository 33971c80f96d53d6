/*
 * Device stand-in, for runs and tests under Robolectric only: the device's launcher. It starts an
 * activity as Android does (MAIN/LAUNCHER for StartActivity, storage permission granted), follows
 * every activity that one starts, and lets the main looper and the app's background work settle.
 */
package zero.video.player.device

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import zero.video.player.StartActivity
import java.util.concurrent.atomic.AtomicInteger

object Launcher {

    // Room's queries and LiveData refreshes run on the arch IO executor: counted, so that settle
    // waits for them.
    private val diskTasks = AtomicInteger()

    init {
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) {
                diskTasks.incrementAndGet()
                super.executeOnDiskIO { try { runnable.run() } finally { diskTasks.decrementAndGet() } }
            }
        })
    }

    /** Taps the app's icon: StartActivity with MAIN/LAUNCHER, then what it starts. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity::class.java)
        return follow(Robolectric.buildActivity(StartActivity::class.java, intent).setup().get())
    }

    /** Starts each activity that the given one started, as the system would, and returns the last. */
    fun follow(first: Activity): Activity {
        var activity = first
        while (true) {
            settle(activity)
            val next = shadowOf(activity).nextStartedActivity ?: return activity
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
    }

    /**
     * Runs the main looper until the activity's refresh spinner stops, no database work runs and
     * nothing more is queued.
     */
    fun settle(activity: Activity) {
        val end = System.currentTimeMillis() + 10_000
        var quiet = 0
        while (quiet < 5 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
            val spinning = activity.findViewsOf(SwipeRefreshLayout::class.java).any { it.isRefreshing }
            quiet = if (spinning || diskTasks.get() > 0 || !shadowOf(activity.mainLooper).isIdle) 0 else quiet + 1
        }
    }

    private fun <T> Activity.findViewsOf(type: Class<T>): List<T> {
        val found = ArrayList<T>()
        fun walk(view: android.view.View) {
            if (type.isInstance(view)) found.add(type.cast(view))
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(window.decorView)
        return found
    }
}
