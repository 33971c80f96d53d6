/*
 * Robolectric tests that drive MediaActivity through Launcher over files created by TestMedia,
 * checking what the folder and video lists render. Each test first seeds files and preferences,
 * then launches the app. It then acts through menu clicks, row taps or dialogs, each followed by
 * Launcher.settle before asserting. rows() reads back each row's visible texts as one ' | '-joined
 * string. Preferences go through the same App.getPrefManager() the app uses, so values put before
 * launch shape the scan, and the app's own writes can be read back here.
 */
package zero.video.player

import android.content.DialogInterface
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.File
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import simple.insta.downloader.R
import zero.video.player.device.Launcher

/** Media scan, the folder and video lists, Sort and Fields, Refresh (issue 3). */
@RunWith(RobolectricTestRunner::class)
class MediaScanTest {

    /**
     * Per-test file source; media.root is the directory that expected paths are built from.
     */
    private val media = TestMedia()
    /**
     * Shared with the app, so values written by the app (view type, sorting) can be asserted here.
     */
    private val prefs = App.getPrefManager()

    /**
     * Movies holds two files and Camera one, so there are two folder rows in name order. The
     * last-played path points into Movies, so only row 1's name is drawn in the accent colour.
     */
    @Test
    fun folderListShowsCountsBadgeAndLastPlayedFolder_andATapOpensTheFolder() {
        media.mp4("Movies/trip.mp4", 90_000)
        media.mp4("Movies/b.mp4", 30_000)
        media.file("Camera/clip.mkv")
        prefs.putString("pref_last_played_media_path", "${media.root}/Movies/trip.mp4")

        val a = launch()

        assertEquals(listOf("Camera* | 1 video", "Movies* | 2 videos"), a.rows("folder_fragment"))
        // resolveAttribute fills the TypedValue; its data field is the colour int that the text
        // colours are compared with.
        val accent = TypedValue().also { a.theme.resolveAttribute(R.attr.colorAccent, it, true) }.data
        assertNotEquals(accent, a.row("folder_fragment", 0).findViewById<TextView>(R.id.folderName)!!.currentTextColor)
        assertEquals(accent, a.row("folder_fragment", 1).findViewById<TextView>(R.id.folderName)!!.currentTextColor)

        // Tapping row 1 (Movies) swaps in that folder's video list: the title becomes the folder
        // name and the up arrow is shown.
        a.tap("folder_fragment", 1)
        assertEquals("Movies", a.supportActionBar!!.title)
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, a.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        // 90 000 ms and 30 000 ms show as 01:30 and 00:30, with b listed before trip.
        assertEquals(listOf("b* | 00:30", "trip* | 01:30"), a.rows("video_fragment"))

        // Back restores the folder list and the app name as title.
        a.onBackPressed()
        Launcher.settle(a)
        assertEquals(a.getString(R.string.app_name), a.supportActionBar!!.title)
        assertEquals(listOf("Camera* | 1 video", "Movies* | 2 videos"), a.rows("folder_fragment"))
    }

    /**
     * Switching to all videos stores view type 1 and lists videos from every folder together. The
     * mkv row has only its name, with no duration.
     */
    @Test
    fun videoListShowsAllVideos() {
        media.mp4("Movies/trip.mp4", 90_000)
        media.mp4("Movies/b.mp4", 30_000)
        media.file("Camera/clip.mkv")
        val a = launch()

        a.menu(R.id.menu_action_switch_videos)
        assertEquals(1, prefs.getInt("pref_key_view_type", 0))
        assertEquals(listOf("b* | 00:30", "clip*", "trip* | 01:30"), a.rows("video_fragment"))

        a.menu(R.id.menu_action_switch_folders)
        assertEquals(listOf("Camera* | 1 video", "Movies* | 2 videos"), a.rows("folder_fragment"))
    }

    @Test
    fun sortAndFieldsChangeTheFolderAndTheVideoListAtOnce() {
        media.file("Camera/clip.mkv", 100)
        media.mp4("Movies/b.mp4", 30_000, 1280, 720).setLastModified(date(2020, 1, 2))
        media.file("Movies/trip.mkv", 3000).setLastModified(date(2021, 3, 4))
        val a = launch()
        // A share chooser over the browser pauses it without stopping it.
        ReflectionHelpers.getField<ActivityController<*>>(shadowOf(a), "controller").pause().resume()
        a.tap("folder_fragment", 1)

        a.menu(R.id.sebMenu_action_sort)
        // Position 6 of the sort dialog is Size, as the stored pref_key_sorting shows. Largest
        // first puts trip (3000 B) ahead of b (273 B).
        a.dialog().listView.performItemClick(null, 6, 6L) // Size
        Launcher.settle(a)
        assertEquals("Size", prefs.getString("pref_key_sorting", ""))
        assertEquals(listOf("trip*", "b* | 00:30"), a.rows("video_fragment"))
        // a.mkv, at 1000 B, arrives after sorting. The refresh places it between trip (3000 B) and
        // b (273 B), so rescanned rows keep the chosen order.
        media.file("Movies/a.mkv", 1000).setLastModified(date(2020, 1, 2))
        a.menu(R.id.menu_action_refresh) // the rows change; the list still follows the new order
        assertEquals(listOf("trip*", "a*", "b* | 00:30"), a.rows("video_fragment"))

        a.menu(R.id.submenu_action_fields)
        val fields = a.dialog()
        // Items 1 to 5 are toggled and item 0 is left as it was. The positive button applies the
        // choice.
        for (i in 1..5) fields.listView.performItemClick(null, i, i.toLong()) // all but Thumbnail
        fields.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Launcher.settle(a)
        // Each name now carries its extension, followed by the duration when known, then date,
        // resolution and size. trip's 3000 B shows as 2.9 kB (3000 / 1024), a's 1000 B as 1,000 B.
        // The mkv files have no height, so they show 0p.
        assertEquals(listOf("trip.mkv* | 04/03/2021 | 0p | 2.9 kB", "a.mkv* | 02/01/2020 | 0p | 1,000 B", "b.mp4* | 00:30 | 02/01/2020 | 720p | 273 B"), a.rows("video_fragment"))

        a.onBackPressed()
        Launcher.settle(a)
        // Folders follow the same Size order. Movies totals 3000 + 1000 + 273 = 4273 B, shown as
        // 4.2 kB, so it sits ahead of Camera's 100 B. The path field shows each folder's full
        // path.
        assertEquals(listOf("Movies* | 3 videos | 4.2 kB | ${media.root}/Movies", "Camera* | 1 video | 100 B | ${media.root}/Camera"), a.rows("folder_fragment"))
    }

    @Test
    fun refreshAndSwipeRefreshScanAgain() {
        media.mp4("Movies/a.mp4")
        val a = launch()

        media.mp4("Movies/b.mp4")
        a.menu(R.id.menu_action_refresh)
        assertEquals(listOf("Movies* | 2 videos"), a.rows("folder_fragment"))

        media.file("Camera/c.mkv")
        val swipe = a.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        val start = SystemClock.uptimeMillis()
        // Five events 10 ms apart move the pointer from y = 10 down by 300 px per step to y =
        // 1210. That pull is far enough for the layout to start refreshing on release.
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, action, 100f, 10f + i * 300f, 0))
        }
        // The pull starts the spinner's animation; the spinner calls the app's listener when the
        // animation reports its end, which Robolectric never does, so it is reported here.
        assertTrue(swipe.isRefreshing)
        // The spinner is the layout's ImageView child. View.onAnimationEnd is not public, so it is
        // made accessible and called reflectively on that child.
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.first { it is ImageView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        Launcher.settle(a)
        assertFalse(swipe.isRefreshing)
        assertEquals(listOf("Camera* | 1 video", "Movies* | 2 videos"), a.rows("folder_fragment"))
    }

    /**
     * Marks a as watched with 5 000 ms of progress, then adds c and deletes b. After the change
     * notification, the list must show a without the badge and c with it, with no b, and a's
     * progress must be unchanged.
     */
    @Test
    fun aRescanOnChangeAddsNewVideosAsNew_dropsGoneOnes_andKeepsProgressAndStatus() {
        media.mp4("Movies/a.mp4")
        media.mp4("Movies/b.mp4")
        prefs.putInt("pref_key_view_type", 1)
        val a = launch()
        val repo = App.getMediaRepository()
        val v = repo.getVideoByPath("${media.root}/Movies/a.mp4")
        // As the player records a watched video: its progress, and the new flag cleared.
        repo.updateVideos(listOf(v.copy(v.path, v.name, v.title, v.extension, v.parentPath, v.parentName, v.dateModified, 0, true, v.duration, 5_000, v.width, v.height, v.size)))

        media.mp4("Movies/c.mp4")
        File(media.root, "Movies/b.mp4").delete()
        media.provider.notifyChanged()
        // The rescan runs in the background; it inserts the new rows last.
        val end = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for at most 10 s until c.mp4 has a row, then settles the activity so
        // the list redraws from the new rows.
        while (repo.getVideoByPath("${media.root}/Movies/c.mp4") == null && System.currentTimeMillis() < end) Thread.sleep(20)
        Launcher.settle(a)

        // a has no '*' because its new flag was cleared. Both rows show 01:00, the duration these
        // mp4s carry when none is given.
        assertEquals(listOf("a | 01:00", "c* | 01:00"), a.rows("video_fragment"))
        assertEquals(5_000L, repo.getVideoByPath(v.path).progress)
    }

    /**
     * With default settings, the dot-named file and folder, the folder holding .nomedia and the
     * blacklisted folder are all left out. SecretTwo is still listed, so .nomedia in Secret
     * affects only that folder.
     */
    @Test
    fun hiddenNomediaAndBlacklistedFoldersAreLeftOutUnlessTheSettingsSayOtherwise() {
        media.mp4("Movies/a.mp4")
        media.mp4("Movies/.b.mp4")
        media.mp4(".Cache/c.mp4")
        media.mp4("Secret/d.mp4")
        media.file("Secret/.nomedia")
        media.mp4("SecretTwo/f.mp4")
        media.mp4("Private/e.mp4")
        prefs.putStringSet("pref_key_scan_blacklist", setOf("${media.root}/Private"))

        assertEquals(listOf("Movies* | 1 video", "SecretTwo* | 1 video"), launch().rows("folder_fragment"))

        // Turning hidden scanning on, .nomedia recognition off and clearing the blacklist brings
        // all five folders back. Movies now counts .b.mp4 as a second video.
        prefs.putBoolean("pref_key_scan_hidden_file", true)
        prefs.putBoolean("pref_key_recognize_nomedia", false)
        prefs.putStringSet("pref_key_scan_blacklist", emptySet())
        assertEquals(listOf(".Cache* | 1 video", "Movies* | 2 videos", "Private* | 1 video", "Secret* | 1 video", "SecretTwo* | 1 video"), launch().rows("folder_fragment"))
    }

    private fun launch() = Launcher.launch() as AppCompatActivity

    /**
     * Calendar months start at 0, hence m - 1. The time of day is fixed at 12:00.
     */
    private fun date(y: Int, m: Int, d: Int) = Calendar.getInstance().apply { set(y, m - 1, d, 12, 0) }.timeInMillis

    private fun AppCompatActivity.menu(id: Int) {
        shadowOf(this).clickMenuItem(id)
        Launcher.settle(this)
    }

    /**
     * The most recently shown dialog; callers use it right after the click that opens it.
     */
    private fun AppCompatActivity.dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Looks the fragment up by tag, so 'folder_fragment' and 'video_fragment' must match the tags
     * the activity uses. The !! fails the test if the fragment or its list is absent.
     */
    private fun AppCompatActivity.list(tag: String) =
        supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!

    /**
     * Indexes the list's attached child views, which these short lists present as rows in order.
     */
    private fun AppCompatActivity.row(tag: String, i: Int): View = list(tag).getChildAt(i)

    private fun AppCompatActivity.tap(tag: String, i: Int) {
        row(tag, i).performClick()
        Launcher.settle(this)
    }

    /** Each row's visible texts; a name carrying the new badge ends with "*". */
    private fun AppCompatActivity.rows(tag: String) = list(tag).let { l -> (0 until l.childCount).map { texts(l.getChildAt(it)).joinToString(" | ") } }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE adds nothing, so fields that are
     * turned off drop out of the joined row.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> {
            val badge = (view.text as? Spanned)?.getSpans(0, view.text.length, ImageSpan::class.java)?.isNotEmpty() == true
            // Trimming and then dropping empty strings keeps blank text views out. The '*' is
            // added after trimming, so a badged 'trip ' becomes 'trip*'.
            listOf(view.text.trim().toString() + if (badge) "*" else "").filter { it.isNotEmpty() }
        }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
