/*
 * Robolectric tests of selection mode in the media browser, run first on the folder list and then
 * on the video list reached through the menu switch. Each test puts files in place with TestMedia
 * and launches the browser through Launcher. It selects rows by long click and click, then fires
 * bottom-bar buttons or action-mode menu items. It checks the dialogs, the started intents and the
 * files left on disk. The helpers look up the current fragment from the container on every call,
 * so they keep working after the switch replaces it. Work that finishes later is awaited with
 * until, which idles the main looper between checks.
 */
package zero.video.player

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import simple.insta.downloader.R
import zero.video.player.device.Launcher
import zero.video.player.files.folder.FolderFragment
import zero.video.player.files.folder.VideoFragment
import zero.video.player.files.format.MediaFormatKt.formatDate
import zero.video.player.files.format.MediaFormatKt.formatSize
import zero.video.player.player.mpv.PlayerActivity

/** Selection mode (issue 4): each action in the folder list, then in the video list after the menu switch. */
@RunWith(RobolectricTestRunner::class)
class SelectionTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own TestMedia; the File
     * checks below read what it wrote under media.root.
     */
    private val media = TestMedia()
    private lateinit var activity: FragmentActivity
    /**
     * The order matters: enabled() filters this list, so its result can be compared directly with
     * bar or with bar - rename.
     */
    private val bar = listOf(R.id.action_mode_rename, R.id.action_mode_delete, R.id.action_mode_info, R.id.action_mode_share)
    private val rename = bar[0]
    private val delete = bar[1]
    private val info = bar[2]
    private val share = bar[3]

    /**
     * The cast is needed because the fragment helpers below use supportFragmentManager.
     */
    private fun start() { activity = Launcher.launch() as FragmentActivity }
    /**
     * Settling after the menu click lets the replacing fragment attach before any row lookup.
     */
    private fun switchToVideos() { shadowOf(activity).clickMenuItem(R.id.menu_action_switch_videos); Launcher.settle(activity) }
    private fun idle() = ShadowLooper.idleMainLooper()
    /**
     * The !! turns a missing view into a failure at the lookup itself rather than later.
     */
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!
    private fun fragment() = activity.supportFragmentManager.findFragmentById(R.id.container)!!
    private fun page(): View = fragment().requireView()
    /**
     * This only works while a mode is active. A FolderFragment with no mode falls through to the
     * VideoFragment cast and throws, and a VideoFragment with no mode fails the !!.
     */
    private fun mode(): ActionMode = fragment().let { (it as? FolderFragment)?.actionMode ?: (it as VideoFragment).actionMode!! }
    /**
     * Depth-first, so the texts come in layout order from every TextView under v.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Only attached children of the RecyclerView are searched, so a row scrolled out of view
     * counts as absent. The match is by prefix, so a label that continues after the name still
     * matches.
     */
    private fun rowOrNull(name: String): View? = page().v<RecyclerView>(R.id.recyclerView).let { l ->
        (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { r -> texts(r).any { it.startsWith(name) } }
    }
    private fun row(name: String) = rowOrNull(name)!!
    /**
     * The first name is long-clicked to enter selection mode and each further name is clicked to
     * add it, so names must not be empty.
     */
    private fun select(vararg names: String) { row(names[0]).performLongClick(); names.drop(1).forEach { row(it).performClick() }; idle() }
    /** A tap on a bottom-bar button: it reacts only while it is clickable. */
    private fun press(id: Int) { page().v<ImageButton>(id).run { assertTrue(isClickable); performClick() }; idle() }
    /**
     * The item is fired through the action mode's own menu, as a tap on it would be.
     */
    private fun menu(id: Int) { (mode().menu as MenuBuilder).performIdentifierAction(id, 0); idle() }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun button(which: Int) { dialog().getButton(which).performClick(); idle() }
    private fun text(id: Int) = dialog().findViewById<TextView>(id)!!.text.toString()
    /**
     * Polls for up to 10 s, idling the looper and sleeping 20 ms each round. The final assertTrue
     * re-evaluates the condition, so a timeout fails the test.
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        assertTrue(what())
    }
    private fun inSelection() = page().v<View>(R.id.bottomActionView).visibility == View.VISIBLE
    /** The bar buttons that BottomView.setMode left enabled: clickable and tinted white (disabled ones are grey). */
    private fun enabled() = bar.filter { page().v<ImageButton>(it).run { isClickable && ImageViewCompat.getImageTintList(this)!!.defaultColor == -1 } }

    /**
     * Runs twice, first over folders Alpha and Beta, then over videos a1 and b1. Each pass selects
     * names[1] first and names[0] second.
     */
    @Test
    fun selectionModeFollowsTheSelectedCount() {
        media.mp4("Alpha/a1.mp4"); media.mp4("Beta/b1.mp4")
        start()
        val fab = activity.findViewById<FloatingActionButton>(R.id.lastPlayedFab)!!
        for (names in listOf(listOf("Alpha", "Beta"), listOf("a1", "b1"))) {
            // In the video list, selection is entered from b1's per-row menu button rather than by
            // a long click.
            if (names[0] == "a1") { switchToVideos(); row("b1").v<View>(R.id.video_menu).performClick() }
            // A folder is opened and closed first: the folder list's own bar must still follow the count.
            else { row("Alpha").performClick(); Launcher.settle(activity); activity.onBackPressed(); idle(); row("Beta").performLongClick() }
            idle()
            // The title reads selected/total: one of two rows.
            assertEquals("1/2", mode().title)
            assertEquals(View.VISIBLE, row(names[1]).v<View>(R.id.selected_view).visibility)
            assertTrue(inSelection() && fab.isOrWillBeHidden)
            assertEquals(bar, enabled())
            row(names[0]).performClick()
            assertEquals("2/2", mode().title)
            // With two items selected, rename is the only action that turns off.
            assertEquals(bar - rename, enabled())
            // Select-all with everything already selected clears the selection but keeps the mode,
            // so the title reads 0/2 and no button is enabled.
            menu(R.id.menu_action_select_all)
            assertEquals("0/2", mode().title)
            assertEquals(emptyList<Int>(), enabled())
            menu(R.id.menu_action_select_all)
            assertEquals("2/2", mode().title)
            // Deselecting the last rows one by one ends selection mode and brings the floating
            // button back.
            row(names[0]).performClick(); row(names[1]).performClick(); idle()
            assertFalse(inSelection())
            assertTrue(fab.isOrWillBeShown)
            assertEquals(View.INVISIBLE, row(names[0]).v<View>(R.id.selected_view).visibility)
        }
    }

    @Test
    fun infoShowsOneItemsDetailsOrTheTotals() {
        // The 61_000 and 640, 480 given for a1 come back below as "01:01" and "640 * 480".
        val a1 = media.mp4("Alpha/a1.mp4", 61_000, 640, 480); val a2 = media.mp4("Alpha/a2.mp4"); val b1 = media.file("Beta/b1.mkv", 3000)
        start()
        select("Alpha"); press(info)
        assertEquals("Alpha", text(R.id.alertTitle))
        // For one folder, the location is its path, the date is the folder's own lastModified, and
        // the size is the sum of its two videos.
        assertEquals(listOf(a1.parent, formatDate(a1.parentFile!!.lastModified()), formatSize(a1.length() + a2.length()), "2 videos"),
            listOf(R.id.text_location, R.id.text_date, R.id.text_size, R.id.text_count).map(::text))
        button(BUTTON_POSITIVE)
        // Adding Beta turns the dialog into totals over both folders: 3 videos, the sum of all
        // three sizes.
        row("Beta").performClick(); press(info)
        assertEquals(listOf("3 videos", formatSize(a1.length() + a2.length() + b1.length())), listOf(text(R.id.text_total_count), text(R.id.text_total_size)))
        button(BUTTON_POSITIVE); mode().finish()
        switchToVideos()
        select("a1"); press(info)
        assertEquals(listOf(formatDate(a1.lastModified()), formatSize(a1.length()), "mp4", a1.parent, "640 * 480", "01:01"),
            listOf(R.id.text_date, R.id.text_size, R.id.text_format, R.id.text_location, R.id.text_resolution, R.id.text_length).map(::text))
        button(BUTTON_POSITIVE)
        row("b1").performClick(); press(info)
        // The .mkv file b1 counts as a video here too, so two selected videos give "2 videos".
        assertEquals(listOf("2 videos", formatSize(a1.length() + b1.length())), listOf(text(R.id.text_total_count), text(R.id.text_total_size)))
    }

    /**
     * Covers a folder and a video. The typed name is padded with spaces, and the final names Gamma
     * and b2.mp4 show that it is trimmed and that the extension is kept.
     */
    @Test
    fun renameRenamesTheFolderOrTheVideoKeepingItsExtension() {
        media.mp4("Alpha/a1.mp4"); media.mp4("Beta/b1.mp4")
        start()
        for ((old, new) in listOf("Alpha" to "Gamma", "b1" to "b2")) {
            if (old == "b1") switchToVideos()
            select(old); press(rename)
            val edit = dialog().findViewById<EditText>(R.id.rename_edit_text)!!
            assertEquals(old, edit.text.toString())
            edit.setText(" $new ")
            button(BUTTON_POSITIVE)
            // The rename completes later, so the loop waits for the new row to appear, the old one
            // to vanish and the mode to close.
            until { rowOrNull(new) != null && rowOrNull(old) == null && !inSelection() }
        }
        assertTrue(File(media.root, "Gamma/a1.mp4").exists() && File(media.root, "Beta/b2.mp4").exists())
        assertFalse(File(media.root, "Alpha").exists() || File(media.root, "Beta/b1.mp4").exists())
    }

    /**
     * For a folder and then a video, cancelling leaves the file in place and closes selection
     * mode. Confirming deletes it. Gamma's c1 must survive both passes.
     */
    @Test
    fun deleteRemovesTheFoldersVideosOrTheFilesAfterConfirming() {
        val a1 = media.mp4("Alpha/a1.mp4"); val b1 = media.mp4("Beta/b1.mp4"); val c1 = media.mp4("Gamma/c1.mp4")
        start()
        for ((name, file) in listOf("Alpha" to a1, "b1" to b1)) {
            if (name == "b1") switchToVideos()
            select(name); press(delete)
            assertEquals("The Selected files will be deleted permanently.", text(android.R.id.message))
            button(BUTTON_NEGATIVE)
            assertFalse(inSelection())
            assertTrue(file.exists())
            select(name); press(delete); button(BUTTON_POSITIVE)
            until { rowOrNull(name) == null && !inSelection() }
            assertFalse(file.exists())
        }
        assertTrue(c1.exists())
    }

    /**
     * a2 is deleted on disk after the list loaded, so its row is still shown. Deleting it with a1
     * selected must still remove a1 and drop both rows.
     */
    @Test
    fun deleteGoesOnPastAFileAlreadyGoneWhileAStorageTreeIsSaved() {
        val a1 = media.mp4("Alpha/a1.mp4"); val a2 = media.mp4("Alpha/a2.mp4")
        // A tree granted earlier for another volume; a2 is removed behind the list's back, so its delete falls back to the tree.
        App.getPrefManager().putString("key_internal_uri_extsdcard_input", DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:").toString())
        start(); switchToVideos()
        a2.delete()
        select("a2", "a1"); press(delete); button(BUTTON_POSITIVE)
        until { rowOrNull("a1") == null && rowOrNull("a2") == null && !inSelection() }
        assertFalse(a1.exists())
    }

    @Test
    fun shareSendsContentUrisOfTheSelectedVideos() {
        val a1 = media.mp4("Alpha/a1.mp4"); val a2 = media.mp4("Alpha/a2.mp4"); val b1 = media.mp4("Beta/b1.mp4")
        start()
        // A selected folder shares every video in it. Selected videos share only themselves, so a2
        // and b1 leave a1 out.
        for ((names, files) in listOf(listOf("Alpha") to setOf(a1, a2), listOf("a2", "b1") to setOf(a2, b1))) {
            if (names[0] == "a2") switchToVideos()
            select(*names.toTypedArray()); press(share)
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
            val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
            // Every URI must use the app's provider authority rather than a file path.
            assertTrue(uris.all { it.authority == "zero.video.player.provider" })
            // The provider resolves each URI back to the file: its name and size.
            assertEquals(files.map { it.name to it.length() }.toSet(), uris.map { u ->
                activity.contentResolver.query(u, null, null, null, null)!!.use { it.moveToFirst(); it.getString(0) to it.getLong(1) }
            }.toSet())
            // Sharing ends selection mode.
            assertFalse(inSelection())
        }
    }

    @Test
    fun playSelectedOpensThePlayerWithTheSelection() {
        val a1 = media.mp4("Alpha/a1.mp4"); val b1 = media.mp4("Beta/b1.mp4")
        start()
        // Selected folders yield their directory paths in selection order (Beta was picked first).
        // A selected video yields its own file path.
        for ((names, paths) in listOf(listOf("Beta", "Alpha") to listOf(b1.parent, a1.parent), listOf("a1") to listOf(a1.path))) {
            if (names[0] == "a1") switchToVideos()
            select(*names.toTypedArray()); menu(R.id.menu_action_play)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
            assertEquals(paths, intent.getStringArrayListExtra("filelist"))
            assertFalse(inSelection())
        }
    }

    /**
     * Five cases: each action on the folder and then on the video, then a cancelled grant. A code
     * of 0 marks the cancel case, and it is last, so the test returns there.
     */
    @Test
    fun unwritableParentAsksForTheStorageTreeAndRetriesAfterTheGrant() {
        media.mp4("Alpha/a1.mp4")
        start()
        // FileUtil.isWritable probes by creating <parent>/DummyFile; a directory of that name makes the probe
        // fail even for root, who ignores File.setWritable(false).
        for ((name, action, code) in listOf(Triple("Alpha", rename, 47), Triple("Alpha", delete, 48), Triple("a1", rename, 49), Triple("a1", delete, 50), Triple("a1", delete, 0))) {
            if (code == 49) switchToVideos()
            // A folder's parent is media.root and a video's parent is Alpha, so the blocker goes
            // into the parent being probed.
            val blocker = File(media.root, if (name == "Alpha") "DummyFile" else "Alpha/DummyFile").apply { mkdir() }
            select(name); press(action)
            assertEquals("Please grant write permission to external storage.", text(R.id.alertTitle))
            button(BUTTON_POSITIVE)
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
            // The blocker is removed before the grant arrives, so the retried probe succeeds.
            blocker.delete()
            if (code == 0) {
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null); idle()
                assertEquals("Error!", ShadowToast.getTextOfLatestToast())
                return
            }
            // Only the low 16 bits of the request code are compared with the expected one.
            assertEquals(code, request.requestCode and 0xffff)
            val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:")
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(tree).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)); idle()
            // After the grant, the same action runs again: the rename dialog shows the item's
            // name, or the delete confirmation appears.
            if (action == rename) assertEquals(name, dialog().findViewById<EditText>(R.id.rename_edit_text)!!.text.toString())
            else assertEquals("Delete", text(R.id.alertTitle))
            button(BUTTON_NEGATIVE)
            // Cancelling may leave the mode open, and the next case needs a fresh selection.
            if (inSelection()) mode().finish()
        }
    }

    /**
     * Calls the file helper directly: both moves onto an occupied folder refuse and change
     * nothing. A move to a free name succeeds, and moving the directory carries the 10-byte file
     * along and removes M.
     */
    @Test
    fun fileUtilMovesWithinTheFilesystemAndRefusesToOverwrite() {
        val files = App.getFileHelper()
        val a = media.file("M/a.mkv", 10)
        val taken = File(media.root, "Taken").apply { mkdir(); File(this, "x").writeText("x") }
        // The rename fails onto an existing folder; moveFileSafe and moveDirectory then refuse and move nothing.
        assertFalse(files.moveFileSafe(a, taken))
        assertFalse(files.moveDirectory(a.parentFile, taken))
        assertTrue(a.exists() && File(taken, "x").exists())
        assertTrue(files.moveFileSafe(a, File(a.parentFile, "b.mkv")))
        assertEquals(listOf("b.mkv"), a.parentFile!!.list()!!.toList())
        assertTrue(files.moveDirectory(a.parentFile, File(media.root, "N")))
        assertEquals(10L, File(media.root, "N/b.mkv").length())
        assertFalse(a.parentFile!!.exists())
    }
}
