/*
 * Checks that the app's launch path ends on MediaActivity showing the folder list. With three
 * files in two folders (Movies and Camera), the list must hold exactly two rows, one per folder.
 */
package zero.video.player

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import simple.insta.downloader.R
import zero.video.player.device.Launcher
import zero.video.player.files.MediaActivity

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherStartReachesTheFolderList() {
        val media = TestMedia()
        media.mp4("Movies/trip.mp4")
        media.file("Camera/clip.mkv")
        media.file("Camera/clip2.mkv")

        val activity = Launcher.launch()

        assertTrue(activity is MediaActivity)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertEquals(2, list.adapter!!.itemCount)
    }
}
