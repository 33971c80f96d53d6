/*
 * Robolectric tests of settings that change the media browser. Each test opens Settings from the
 * browser menu, changes preferences on the settings fragment and goes back. It then checks the
 * browser on screen afterwards. settings() drives the browser's own ActivityController through
 * pause and stop, then restart and resume, as the trip would. It returns whichever instance the
 * controller holds once settled, because a change may recreate the browser. scanList works the
 * folder scan-list dialog and checks that recycled rows show their own folders.
 */
package zero.video.player

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import simple.insta.downloader.R
import zero.video.player.device.Launcher
import zero.video.player.files.MediaActivity
import zero.video.player.preference.SettingsActivity

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * The text color expected on a highlighted last-played entry.
     */
    private val accent = Color.parseColor("#35B04A")

    /**
     * A lazy depth-first walk over the view and all its descendants, so first() can stop early.
     */
    private fun View.all(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())

    /**
     * Throws when no TextView has exactly that trimmed text.
     */
    private fun View.text(text: String) = all().filterIsInstance<TextView>().first { it.text.toString().trim() == text }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recyclerView)!!

    /**
     * Polls for up to 5 s like the selection tests, but does not assert on timeout; it just
     * settles and lets the caller check.
     */
    private fun wait(activity: Activity, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        Launcher.settle(activity)
    }

    /**
     * Menu → Settings, [change] there, back to the browser, which stops and starts again meanwhile
     * (and may be recreated: the browser on screen afterwards is returned).
     */
    private fun settings(media: Activity, change: SettingsActivity.(PreferenceFragmentCompat) -> Unit): Activity {
        // Read from the shadow's controller field, so the same controller that launched the
        // browser drives its lifecycle.
        val browser = ReflectionHelpers.getField<ActivityController<*>>(shadowOf(media), "controller")
        shadowOf(media).clickMenuItem(R.id.menu_action_settings)
        browser.pause().stop()
        val settings = Launcher.follow(media) as SettingsActivity
        settings.change(settings.supportFragmentManager.fragments[0] as PreferenceFragmentCompat)
        settings.onBackPressed()
        browser.restart().resume()
        var shown: Activity
        // Settling can swap in a recreated instance, so the loop repeats until the controller's
        // activity stays the same across a settle.
        do { shown = browser.get(); Launcher.settle(shown) } while (shown !== browser.get())
        return shown
    }

    /**
     * The !! fails the test when no preference has that key.
     */
    private fun PreferenceFragmentCompat.click(key: String) = findPreference<Preference>(key)!!.performClick()

    /** Opens the scan list, scrolls to its end and back, taps the status of each named folder's row, then OK. */
    private fun SettingsActivity.scanList(vararg folders: File) {
        (supportFragmentManager.fragments[0] as PreferenceFragmentCompat).click("pref_key_scan_blacklist")
        Launcher.settle(this)
        val dialog = ShadowDialog.getShownDialogs().last { it is AlertDialog } as AlertDialog
        val rows = dialog.window!!.decorView.all().filterIsInstance<RecyclerView>().first()
        // Scrolling to the last row and back to the first makes rows recycle and rebind before
        // they are checked.
        for (position in listOf(rows.adapter!!.itemCount - 1, 0)) { rows.scrollToPosition(position); Launcher.settle(this) }
        // Each row shows its own folder, also in holders recycled by the scrolling.
        val paths = App.getMediaRepository().allFolderPaths
        val shown = (0 until rows.childCount).map { rows.getChildAt(it) }
        fun View.path() = findViewById<TextView>(R.id.folderPath)!!.text.toString()
        shown.forEach { assertEquals(paths[rows.getChildAdapterPosition(it)], it.path()) }
        // Only rows attached after scrolling back to the top are searched, so each named folder
        // must be visible there or first() throws.
        folders.forEach { f -> shown.first { it.path() == f.path }.findViewById<View>(R.id.folderStatus)!!.performClick() }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * With resolveRefs true, data holds the final color int of the theme attribute.
     */
    private fun textColorPrimary(activity: Activity) =
        TypedValue().also { activity.theme.resolveAttribute(android.R.attr.textColorPrimary, it, true) }.data

    @Test
    fun darkModeSwitchRecreatesTheBrowserInTheLightTheme() {
        TestMedia().mp4("Movies/trip.mp4")
        // Counts every MediaActivity creation through the application's lifecycle callbacks.
        var browsers = 0
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { if (activity is MediaActivity) browsers++ }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        val dark = Launcher.launch()
        // The browser starts in the dark theme, where the primary text is white.
        assertEquals(Color.WHITE, textColorPrimary(dark))
        val light = settings(dark) { it.click("pref_dark_mode") }
        assertNotSame(dark, light)
        assertEquals(0xDE000000.toInt(), textColorPrimary(light))
        // The recreated browser still lists the single folder.
        assertEquals(1, light.list().adapter!!.itemCount)
        // Switched back, only the browser on screen is recreated, not also the ones it replaced.
        val before = browsers
        assertEquals(Color.WHITE, textColorPrimary(settings(light) { it.click("pref_dark_mode") }))
        // Exactly one browser is created by switching back, not one per earlier instance.
        assertEquals(before + 1, browsers)
    }

    @Test
    fun lastPlayedButtonFollowsItsSwitch() {
        TestMedia()
        var media = Launcher.launch()
        fun fab() = media.findViewById<View>(R.id.lastPlayedFab)!!.visibility
        assertEquals(View.VISIBLE, fab())
        media = settings(media) { it.click("pref_show_last_played_fab") }
        assertEquals(View.GONE, fab())
    }

    @Test
    fun highlightSwitchesFollowInBothLists() {
        val files = TestMedia()
        val a = files.mp4("Movies/a.mp4")
        files.mp4("Movies/b.mp4")
        val c = files.mp4("Camera/c.mp4")
        var media = Launcher.launch()
        // Played a (in Movies), then c, recorded as the player records them.
        App.getMediaRepository().markLastPlayed(a.path, a.parent)
        App.getMediaRepository().markLastPlayed(c.path, c.parent)
        App.getPrefManager().putString("pref_last_played_media_path", c.path)
        Launcher.settle(media)
        fun color(name: String) = media.window.decorView.text(name).currentTextColor
        assertEquals(accent, color("Camera"))
        media = settings(media) { it.click("pref_show_last_played_media") }
        assertEquals(Color.WHITE, color("Camera"))
        media = settings(media) { it.click("pref_show_last_played_media") }

        // Walks up from the Movies label to the view directly inside the RecyclerView, which is
        // the row, and clicks it to open the folder.
        generateSequence<View>(media.window.decorView.text("Movies")) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        Launcher.settle(media)
        // In a folder the folder's own last-played video is marked; without that switch, only the
        // last one played anywhere.
        assertEquals(accent, color("a"))
        media = settings(media) { it.click("pref_show_last_played_media_in_folder") }
        assertEquals(Color.WHITE, color("a"))
    }

    @Test
    fun hiddenFilesAndNomediaSwitchesChangeTheLists() {
        val files = TestMedia()
        files.mp4("Movies/trip.mp4")
        files.mp4(".Secret/s.mp4")
        files.mp4("Private/p.mp4")
        files.file("Private/.nomedia", 0)
        var media = Launcher.launch()
        media = settings(media) { it.click("pref_key_scan_hidden_file") }
        assertEquals(2, media.list().adapter!!.itemCount)
        media = settings(media) { it.click("pref_key_recognize_nomedia") }
        assertEquals(3, media.list().adapter!!.itemCount)
    }

    @Test
    fun scanListHidesAFolderFromBothListsAndSearchUntilShownAgain() {
        val files = TestMedia()
        files.mp4("Movies/trip.mp4")
        val camera = files.mp4("Camera/clip.mp4").parentFile!!
        var media = Launcher.launch()
        shadowOf(media).clickMenuItem(R.id.menu_action_switch_videos)
        fun counts(): List<Int> {
            val search = media.findViewById<EditText>(R.id.searchTextView)!!
            shadowOf(media).clickMenuItem(R.id.menu_action_search)
            search.setText("i")
            val results = media.findViewById<RecyclerView>(R.id.suggestionsList)!!
            // Search results arrive later, so this waits until at least one shows or 5 s pass.
            wait(media) { results.adapter!!.itemCount > 0 }
            val found = results.adapter!!.itemCount
            media.onBackPressed()
            Launcher.settle(media)
            return listOf(media.list().adapter!!.itemCount, found)
        }
        // Hiding Camera removes it from the video list and the search (1, 1) and from the folder
        // list. Tapping it again restores it.
        assertEquals(listOf(2, 2), counts())
        media = settings(media) { scanList(camera) }
        assertEquals(listOf(1, 1), counts())
        shadowOf(media).clickMenuItem(R.id.menu_action_switch_folders)
        Launcher.settle(media)
        assertEquals(1, media.list().adapter!!.itemCount)
        media = settings(media) { scanList(camera) }
        assertEquals(2, media.list().adapter!!.itemCount)
    }

    @Test
    fun scanListSavesOnlyListedFolders() {
        val files = TestMedia()
        val folders = (1..12).map { files.file("F%02d/v.mkv".format(it)).parentFile!! }
        App.getPrefManager().putStringSet("pref_key_scan_blacklist", setOf(File(files.root, "Gone").path, folders[0].path))
        val media = settings(Launcher.launch()) { scanList(folders[1]) }
        assertEquals(setOf(folders[0].path, folders[1].path), App.getPrefManager().getStringSet("pref_key_scan_blacklist", emptySet()))
        assertEquals(10, media.list().adapter!!.itemCount)
    }
}
