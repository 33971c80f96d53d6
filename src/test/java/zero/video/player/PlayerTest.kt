/*
 * Robolectric tests of playback started from the media lists, a typed network URL and a dynamic
 * link, and of PlayerActivity's controls, menus, gestures and saved state. The player opens files
 * in the background. player(), until() and saved() therefore pump the main looper and sleep until
 * the MPVView reports a current file or the database row changes. play() advances the main
 * looper's clock to move playback time on. Assertions read MPVView properties, on-screen texts and
 * repository rows.
 */
package zero.video.player

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import simple.insta.downloader.R
import zero.video.player.device.Launcher
import zero.video.player.files.repository.model.Video
import zero.video.player.files.view.MaterialSearchView
import zero.video.player.player.mpv.MPVView
import zero.video.player.player.mpv.PlayerActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val media = TestMedia()

    /**
     * Opens the home screen and switches it to the all-videos list, so rows are videos rather than
     * folders.
     */
    private fun videoList(): Activity = Launcher.launch().also {
        shadowOf(it).clickMenuItem(R.id.menu_action_switch_videos)
        Launcher.settle(it)
    }

    /**
     * Looks the row up by adapter position, so the row must be bound; otherwise the !! fails the
     * test.
     */
    private fun Activity.row(i: Int) = findViewById<RecyclerView>(R.id.recyclerView)!!.findViewHolderForAdapterPosition(i)!!.itemView

    private fun tapRow(list: Activity, i: Int): PlayerActivity {
        list.row(i).performClick()
        return player(list)
    }

    // The player the given screen started, once it has opened its file (in the background).
    private fun player(from: Activity) = (Launcher.follow(from) as PlayerActivity).also { p -> until { p.mpv.currentFile != null } }

    private fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick().also { Launcher.settle(this) }
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private val PlayerActivity.mpv get() = findViewById<MPVView>(R.id.player)!!
    /**
     * idleFor runs queued main-thread work while moving the looper clock forward by ms.
     */
    private fun play(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    // Moves a seek bar as the user's finger does.
    private fun drag(bar: SeekBar, to: Int) = shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, to, true)

    /**
     * x and y are fractions of the view's size: (0.1f, 0.5f) is 10% across and halfway down.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * v.width, y * v.height, 0))

    // Runs the main looper and lets background work go on until the condition holds.
    private fun until(done: () -> Boolean) {
        // At most 200 rounds of about 50 ms each, roughly 10 s, before failing with 'timed out'.
        repeat(200) { if (done()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        error("timed out")
    }

    // The database row once the player's background save has marked it last played in its folder.
    private fun saved(path: String): Video {
        // Waits for the row's lastPlayed flag, then reads the row again to return the saved
        // values.
        until { App.getMediaRepository().getVideoByPath(path).lastPlayed }
        return App.getMediaRepository().getVideoByPath(path)
    }

    @Test
    fun tapInTheVideoListPlaysTheListFromThatRow() {
        media.mp4("Movies/a.mp4", 90_000)
        media.mp4("Movies/b.mp4", 30_000)
        val list = videoList()
        val player = tapRow(list, 1)
        assertEquals(2, player.mpv.playlist.size)
        assertEquals(1, player.mpv.playlistPos)
        // The row's name is trimmed before comparing; the title only needs to begin with it.
        assertTrue(player.text(R.id.titleText).startsWith(list.row(1).text(R.id.videoName).trim()))
        assertEquals(list.row(1).text(R.id.videoDuration), player.text(R.id.playbackDurationTxt))
    }

    @Test
    fun playSelectedFoldersPlaysTheVideosInThem() {
        val a = media.mp4("Movies/a.mp4").path
        val b = media.mp4("Movies/b.mp4").path
        media.mp4("Camera/c.mp4")
        val home = Launcher.launch()
        (0..1).map { home.row(it) }.first { it.text(R.id.folderName).trim() == "Movies" }.performLongClick()
        Launcher.settle(home)
        home.click(R.id.menu_action_play)
        // The playlist is compared as a set: both Movies files and nothing from Camera.
        assertEquals(setOf(a, b), player(home).mpv.playlist.toSet())
    }

    @Test
    fun networkStreamPlaysTheTypedUrl() {
        val home = Launcher.launch()
        shadowOf(home).clickMenuItem(R.id.menu_action_network)
        // The URL is typed with spaces around it. The player must get the trimmed URL, and the
        // title is its last path segment.
        dialog().findViewById<EditText>(R.id.url_edit_text)!!.setText(" http://example.com/live/stream.m3u8 ")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val player = player(home)
        assertEquals("http://example.com/live/stream.m3u8", player.mpv.currentFile)
        assertEquals("stream.m3u8", player.text(R.id.titleText))
    }

    @Test
    fun dynamicLinkPlaysTheLinkedVideo() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The page.link URL carries the video address in its link parameter. The player must open
        // that inner address.
        val intent = Intent(Intent.ACTION_MAIN, Uri.parse("https://x.page.link/?link=https://example.com/v/clip.mp4")).setClass(app, StartActivity::class.java)
        val player = player(Robolectric.buildActivity(StartActivity::class.java, intent).setup().get())
        assertEquals("https://example.com/v/clip.mp4", player.mpv.currentFile)
    }

    @Test
    fun lastPlayedIsWrittenOnLeavingAndTheFabPlaysIt() {
        // The fab starts nothing before anything has been played. After 20 s of playback and
        // leaving the player, the row holds the progress and the preference holds the path, and
        // the fab then replays that path. With the fab preference off it is gone, and opening and
        // closing search keeps it gone.
        val path = media.mp4("Movies/a.mp4").path
        val list = videoList()
        list.click(R.id.lastPlayedFab)
        assertNull(shadowOf(list).nextStartedActivity)
        list.row(0).performClick()
        Launcher.settle(list)
        // Built from the started intent instead of through player(), so the test controls pause
        // and stop itself.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        until { player.get().mpv.currentFile != null }
        play(20_000)
        // Leaving the player is what writes the row that saved() waits for.
        player.pause().stop()
        val video = saved(path)
        // Progress is in ms: 20 000 ms of looper time gives 20.
        assertEquals(20L, video.progress / 1000)
        assertEquals(0, video.status)
        assertEquals(path, App.getPrefManager().getString("pref_last_played_media_path", ""))
        list.click(R.id.lastPlayedFab)
        assertEquals(path, player(list).mpv.currentFile)
        App.getPrefManager().putBoolean("pref_show_last_played_fab", false)
        Launcher.settle(list)
        assertEquals(View.GONE, list.findViewById<View>(R.id.lastPlayedFab)!!.visibility)
        list.findViewById<MaterialSearchView>(R.id.search_view)!!.apply { open(); close() }
        Launcher.settle(list)
        assertEquals(View.GONE, list.findViewById<View>(R.id.lastPlayedFab)!!.visibility)
    }

    @Test
    fun progressIsOfferedBackAndTheDefaultAnswerSkipsTheQuestion() {
        media.mp4("Movies/a.mp4", 90_000)
        media.mp4("Movies/b.mp4", 90_000)
        val player = tapRow(videoList(), 0)
        val first = player.mpv.currentFile!!
        play(20_000)
        player.click(R.id.nextBtn)
        saved(first)
        player.click(R.id.prevBtn)
        until { ShadowDialog.getLatestDialog() is AlertDialog }
        val question = dialog()
        assertTrue(question.isShowing)
        question.findViewById<CheckBox>(R.id.set_default_checkbox)!!.isChecked = true
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Launcher.settle(player)
        assertEquals("00:20", player.text(R.id.playbackPositionTxt))
        player.click(R.id.nextBtn)
        player.click(R.id.prevBtn)
        until { player.mpv.timePos / 1000 == 20L }
        // assertSame shows that the latest dialog is still the first question, so none was shown
        // again.
        assertSame(question, dialog())
        assertEquals(first, player.mpv.currentFile)
    }

    @Test
    fun transportControlsPlayPauseSeekJumpAndChangeFile() {
        media.mp4("Movies/a.mp4", 90_000)
        media.mp4("Movies/b.mp4", 30_000)
        val player = tapRow(videoList(), 0)
        val first = player.mpv.currentFile
        play(5_000)
        player.click(R.id.playBtn)
        // Pausing at 5 s freezes the position, so 3 s more of looper time still shows 00:05.
        assertEquals("00:05", player.text(R.id.playbackPositionTxt))
        play(3_000)
        assertEquals("00:05", player.text(R.id.playbackPositionTxt))
        // Forward and reverse each jump 10 s: 5 s goes to 15 s and back to 5 s.
        player.click(R.id.forwardBtn)
        assertEquals("00:15", player.text(R.id.playbackPositionTxt))
        player.click(R.id.reverseBtn)
        assertEquals("00:05", player.text(R.id.playbackPositionTxt))
        // On this 90 s file, progress 40 gives 00:40, so the seek bar counts seconds rather than a
        // percentage (40% would be 00:36).
        drag(player.findViewById(R.id.playbackSeekbar)!!, 40)
        assertEquals("00:40", player.text(R.id.playbackPositionTxt))
        assertTrue(player.text(R.id.statsTextView).contains("1280x720"))
        player.click(R.id.nextBtn)
        assertFalse(first == player.mpv.currentFile)
        player.click(R.id.prevBtn)
        assertEquals(first, player.mpv.currentFile)
    }

    @Test
    fun topBarLocksCyclesAndCloses() {
        media.mp4("Movies/a.mp4")
        val player = tapRow(videoList(), 0)
        player.click(R.id.lockBtn)
        assertEquals(View.GONE, player.findViewById<View>(R.id.controls)!!.visibility)
        player.click(R.id.unlockBtn)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.controls)!!.visibility)
        player.click(R.id.aspectBtn)
        assertEquals("16:9", player.text(R.id.aspectBtn))
        assertEquals("16:9", player.mpv.aspect)
        player.click(R.id.cycleAudioBtn)
        player.click(R.id.cycleSubsBtn)
        player.click(R.id.cycleDecoderBtn)
        assertEquals("SW", player.text(R.id.cycleDecoderBtn))
        assertFalse(player.mpv.hwdec)
        player.click(R.id.backBtn)
        assertTrue(player.isFinishing)
    }

    @Test
    fun scrollMenuDialogsAndToggles() {
        media.mp4("Movies/a.mp4")
        val player = tapRow(videoList(), 0)
        player.click(R.id.menu_brightness)
        drag(dialog().findViewById(R.id.brightness_seekbar)!!, 30)
        // The brightness bar is in percent: 30 becomes 0.3f in the window attributes.
        assertEquals(0.3f, player.window.attributes.screenBrightness)
        player.click(R.id.menu_volume)
        // Volume 4 is set on STREAM_MUSIC and also shown as text in the dialog.
        drag(dialog().findViewById(R.id.volume_seekbar)!!, 4)
        assertEquals(4, player.getSystemService(AudioManager::class.java)!!.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals("4", dialog().findViewById<TextView>(R.id.text_volume_level)!!.text.toString())
        player.click(R.id.menu_speed)
        drag(dialog().findViewById(R.id.playback_speed_seekbar)!!, 3)
        // Speed step 3 on the bar gives 2.0x in the player.
        assertEquals(2.0, player.mpv.speed, 0.0)
        player.click(R.id.menu_mute)
        player.click(R.id.menu_repeat)
        player.click(R.id.menu_reverse_play)
        assertTrue(player.mpv.mute && player.mpv.loop && player.mpv.reverse)
        // The orientation entry requests landscape, and the pop-up entry enters
        // picture-in-picture.
        player.click(R.id.menu_orientation)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        player.click(R.id.menu_pop_up)
        assertTrue(player.isInPictureInPictureMode)
    }

    @Test
    fun swipesSeekAndSetVolumeAndBrightnessUntilTurnedOff() {
        media.mp4("Movies/a.mp4", 300_000)
        val player = tapRow(videoList(), 0)
        val v = player.mpv
        // playBtn pauses the player near 00:00, so the swipe below starts from a known position.
        player.click(R.id.playBtn)
        touch(v, MotionEvent.ACTION_DOWN, 0.1f, 0.5f)
        touch(v, MotionEvent.ACTION_MOVE, 0.6f, 0.5f)
        // On this 300 s file, a horizontal drag of half the view's width seeks +50 s, to 00:50.
        assertEquals("+50s (00:50)", player.text(R.id.seekGestureTextView))
        touch(v, MotionEvent.ACTION_UP, 0.6f, 0.5f)
        assertEquals(View.GONE, player.findViewById<View>(R.id.seekGestureTextView)!!.visibility)
        val audio = player.getSystemService(AudioManager::class.java)!!
        touch(v, MotionEvent.ACTION_DOWN, 0.9f, 0.9f)
        // An upward drag on the right half changes the volume, and the label shows whatever
        // STREAM_MUSIC now holds.
        touch(v, MotionEvent.ACTION_MOVE, 0.9f, 0.4f)
        assertEquals("Volume: ${audio.getStreamVolume(AudioManager.STREAM_MUSIC)}", player.text(R.id.gestureTextView))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.player_overlay)!!.visibility)
        touch(v, MotionEvent.ACTION_UP, 0.9f, 0.4f)
        touch(v, MotionEvent.ACTION_DOWN, 0.1f, 0.5f)
        // An upward drag of a quarter of the height on the left side sets brightness, here to 75%.
        touch(v, MotionEvent.ACTION_MOVE, 0.1f, 0.25f)
        assertEquals("Brightness: 75%", player.text(R.id.gestureTextView))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.vertical_progressbar_brightness)!!.visibility)
        touch(v, MotionEvent.ACTION_UP, 0.1f, 0.25f)
        player.click(R.id.menu_swipe)
        assertEquals("Swipe gestures off", ShadowToast.getTextOfLatestToast())
        // With swipes off, a drag across 80% of the width leaves the position at 50 s.
        touch(v, MotionEvent.ACTION_DOWN, 0.1f, 0.5f)
        touch(v, MotionEvent.ACTION_MOVE, 0.9f, 0.5f)
        assertEquals(50L, v.timePos / 1000)
    }
}
