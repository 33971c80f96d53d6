/*
 * Robolectric tests of MediaActivity's search view. Typing a query lists matching videos. Result
 * rows follow the field settings and open the player. The voice button shows only when a speech
 * recogniser resolves. Clear, back, background and the back key each behave as their test names
 * say. Results arrive after a delay, so until() settles the activity repeatedly before checking.
 * row() lays the list out by hand so every result row exists as a child view.
 */
package zero.video.player

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.speech.RecognizerIntent
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import simple.insta.downloader.R
import zero.video.player.device.Launcher
import zero.video.player.files.MediaActivity
import zero.video.player.files.view.MaterialSearchView
import zero.video.player.player.mpv.PlayerActivity

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private val media = TestMedia()
    /**
     * Set by start(); the view getters below read from it, so they work only after start().
     */
    private lateinit var activity: Activity
    private val search get() = activity.findViewById<MaterialSearchView>(R.id.search_view)!!
    private val query get() = activity.findViewById<EditText>(R.id.searchTextView)!!
    private val list get() = activity.findViewById<RecyclerView>(R.id.suggestionsList)!!
    private val fab get() = activity.findViewById<View>(R.id.lastPlayedFab)!!

    private fun start() {
        activity = Launcher.launch()
        assertTrue(activity is MediaActivity)
    }

    private fun openSearch() {
        shadowOf(activity).clickMenuItem(R.id.menu_action_search)
        Launcher.settle(activity)
        assertTrue(search.isSearchOpen())
    }

    /** Settles until the debounced search (or the view) meets the condition, or time runs out. */
    private fun until(cond: () -> Boolean): Boolean {
        // Up to 20 settles. It returns the final check instead of failing, so callers assert on
        // it.
        repeat(20) { if (cond()) return true; Launcher.settle(activity) }
        return cond()
    }

    /**
     * Returns the count seen after waiting, so a mismatch shows the real count in the caller's
     * assertEquals.
     */
    private fun rows(count: Int): Int {
        until { list.adapter!!.itemCount == count }
        return list.adapter!!.itemCount
    }

    /** Lays the result list out as a screen would (every row on screen) and returns row i. */
    private fun row(i: Int): View {
        // 720 px wide and up to 20 000 px tall, so every result row is laid out as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 720, list.measuredHeight)
        return list.getChildAt(i)
    }

    /**
     * Lays the list out first so childCount covers all rows, then collects the trimmed names as a
     * set, ignoring order.
     */
    private fun names(): Set<String> {
        row(0)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.videoName)!!.text.toString().trim() }.toSet()
    }

    @Test
    fun typingListsMatchingVideosPageByPageAndAnEmptyQueryClearsThem() {
        // 32 'trip N' files plus 'Trip to sea' give 33 matches, so matching ignores case; beach
        // does not match.
        val trips = (1..32).map { "trip $it" }.onEach { media.mp4("Movies/$it.mp4") }
        media.mp4("Camera/Trip to sea.mp4")
        media.mp4("Camera/beach.mp4")
        start()
        assertEquals(View.VISIBLE, fab.visibility)
        openSearch()
        // The last-played fab is hidden while search is open.
        assertEquals(View.GONE, fab.visibility)

        query.setText("trip")
        assertEquals(33, rows(33))
        // The first page load holds 30 rows; the rest arrive as the last rows are bound.
        assertTrue(until { names() == (trips + "Trip to sea").toSet() })

        // An empty query empties the list instead of listing everything.
        query.setText("")
        assertEquals(0, rows(0))
    }

    @Test
    fun aResultRowShowsTheChosenFieldsAndATapPlaysIt() {
        val trip = media.mp4("Movies/trip.mp4", 90_000, 1920, 1080)
        // Only Resolution and Extension are chosen. The name shows its extension, the 1920x1080
        // file shows 1080p, and the size view is gone.
        App.getPrefManager().putStringSet("pref_key_fields", setOf("Resolution", "Extension"))
        start()
        openSearch()
        query.setText("trip")
        assertEquals(1, rows(1))

        val name = row(0).findViewById<TextView>(R.id.videoName)!!.text
        assertEquals("trip.mp4", name.trim().toString())
        // One ImageSpan in the name is the badge on this unplayed video.
        assertEquals(1, (name as Spanned).getSpans(0, name.length, ImageSpan::class.java).size)
        assertEquals("1080p", row(0).findViewById<TextView>(R.id.videoResolution)!!.text.toString())
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.videoSize)!!.visibility)

        row(0).performClick()
        Launcher.settle(activity)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        // The player is started with the video's path in the filepath extra.
        assertEquals(trip.path, started.getStringExtra("filepath"))
    }

    @Test
    fun theVoiceButtonNeedsARecogniserAndItsResultSearches() {
        media.mp4("Movies/trip.mp4")
        media.mp4("Movies/beach.mp4")
        start()
        val voice = activity.findViewById<View>(R.id.voiceBtn)!!
        openSearch()
        Launcher.settle(activity)
        // Nothing resolves ACTION_RECOGNIZE_SPEECH yet, so the voice button stays gone.
        assertEquals(View.GONE, voice.visibility)
        activity.findViewById<View>(R.id.backBtn)!!.performClick()

        val recogniser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "speech.app"; name = "speech.app.Recogniser" } }
        // Registers a recogniser for the speech intent; reopening search must then show the
        // button.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser)
        openSearch()
        assertTrue(until { voice.visibility == View.VISIBLE })
        voice.performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)

        // Only the first result, 'beach', goes into the query; 'peach' is ignored.
        val heard = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("beach", "peach"))
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, heard)
        assertEquals("beach", query.text.toString())
        assertEquals(1, rows(1))
        assertEquals(setOf("beach"), names())
    }

    @Test
    fun clearEmptiesTheQueryAndBackButtonBackgroundAndBackKeyClose() {
        media.mp4("Movies/trip.mp4")
        start()
        openSearch()
        query.setText("trip")
        assertEquals(1, rows(1))
        val clear = activity.findViewById<View>(R.id.clearBtn)!!
        assertEquals(View.VISIBLE, clear.visibility)
        Launcher.settle(activity)
        // After layout the clear button sits to the right of the query field, not over it.
        assertTrue(query.right > query.left && clear.left >= query.right)
        clear.performClick()
        assertEquals("", query.text.toString())
        assertEquals(0, rows(0))
        assertTrue(search.isSearchOpen())

        // Each closer runs on an open search. Afterwards search is closed, its first child is gone
        // and the fab is visible again.
        val closers = listOf<() -> Unit>(
            { activity.findViewById<View>(R.id.backBtn)!!.performClick() },
            { activity.findViewById<View>(R.id.backgroundView)!!.performClick() },
            {
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            })
        for (close in closers) {
            if (!search.isSearchOpen()) openSearch()
            close()
            Launcher.settle(activity)
            assertFalse(search.isSearchOpen())
            assertEquals(View.GONE, search.getChildAt(0).visibility)
            assertEquals(View.VISIBLE, fab.visibility)
        }
        // None of the closers, the back key included, finishes the activity while search is open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun blacklistedHiddenAndNomediaFoldersStayOutOfTheResults() {
        media.mp4("Movies/trip.mp4")
        val blacklisted = media.mp4("Private/trip 2.mp4")
        media.mp4(".secret/trip 3.mp4")
        media.mp4("Quiet/trip 4.mp4")
        media.file("Quiet/.nomedia", 0)
        App.getPrefManager().putStringSet("pref_key_scan_blacklist", setOf(blacklisted.parent))
        start()
        openSearch()
        query.setText("trip")
        assertEquals(1, rows(1))
        assertEquals(setOf("trip"), names())
    }
}
