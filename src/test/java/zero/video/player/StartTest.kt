/*
 * Robolectric tests of StartActivity's entry paths. A launcher start asks for storage access, then
 * finishes on a denial or an interrupted request and moves to the browser on a grant. A VIEW
 * intent first shows a loading dialog, then a download prompt; confirming queues a DownloadManager
 * request and a toast, and both buttons finish the activity. Two more tests check the browser's ad
 * dialog and the help menu's mail intent. start() runs the activity through setup(), so everything
 * queued during creation has already happened when a test looks.
 */
package zero.video.player

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import simple.insta.downloader.R
import zero.video.player.device.Launcher
import zero.video.player.files.MediaActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun start(intent: Intent): StartActivity =
        Robolectric.buildActivity(StartActivity::class.java, intent.setClass(app, StartActivity::class.java)).setup().get()

    /**
     * Builds an ACTION_VIEW intent with an optional title extra and checks that the first dialog,
     * the loading one, was already dismissed during setup.
     */
    private fun view(url: String, title: String? = null): StartActivity {
        val start = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { title?.let { putExtra("title", it) } })
        // Setup already ran the queued ad load: the loading dialog came and went.
        val loading = ShadowDialog.getShownDialogs()[0] as ProgressDialog
        assertEquals("Loading...", shadowOf(loading).message)
        assertFalse(loading.isShowing)
        return start
    }

    private fun button(which: Int) {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(which).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** A launcher start without the storage permission: the system asks for it. */
    private fun ask() = start(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).also {
        assertTrue(shadowOf(it).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
        shadowOf(it).nextStartedActivity // the system's permission prompt
    }

    /** The user's answer, one result per requested permission (none when the request was interrupted). */
    private fun StartActivity.answer(vararg results: Int) = shadowOf(this).lastRequestedPermission.let {
        // copyOf trims or pads the permission array to the number of results, and requireNoNulls
        // fails if padding was needed. With no results, both arrays are empty, as in an
        // interrupted request.
        onRequestPermissionsResult(it.requestCode, it.requestedPermissions.copyOf(results.size).requireNoNulls(), results)
    }

    @Test
    fun permissionAnswerDecides() {
        TestMedia()
        val denied = ask()
        denied.answer(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        assertTrue(denied.isFinishing)
        // A denial finishes without starting anything.
        assertNull(shadowOf(denied).nextStartedActivity)

        // An interrupted request counts as a denial.
        val interrupted = ask()
        interrupted.answer()
        assertTrue(interrupted.isFinishing)

        val granted = ask()
        granted.answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        assertTrue(Launcher.follow(granted) is MediaActivity)
    }

    @Test
    fun viewIntentDownloadsAfterTheRewardIntoDownloads() {
        // The title holds a slash and a backslash to exercise the file-name rules below.
        val start = view("https://example.org/videos/clip.mp4", "Trip/2024\\day")
        assertEquals("Download Trip/2024\\day", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        button(DialogInterface.BUTTON_POSITIVE)

        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(Uri.parse("https://example.org/videos/clip.mp4"), request.uri)
        // The visible title keeps the given text and only gains the .mp4 extension.
        assertEquals("Trip/2024\\day.mp4", request.title)
        // The file name keeps the file in Downloads itself: slashes become underscores.
        assertTrue(request.destination.path!!.endsWith("/Download/Trip_2024_day.mp4"))
        assertEquals("Downloading started...", ShadowToast.getTextOfLatestToast())
        assertTrue(start.isFinishing)
    }

    @Test
    fun cancelClosesAndTheTitleIsGuessedFromTheUrl() {
        val start = view("https://example.org/videos/clip.mp4")
        // Without a title extra, the prompt uses the last segment of the URL path.
        assertEquals("Download clip.mp4", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        button(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(start.isFinishing)
        // Cancelling queues no download.
        assertEquals(0, shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
    }

    @Test
    fun browserShowsTheInterstitialBehindAProgressDialog() {
        TestMedia().mp4("Movies/trip.mp4")
        Launcher.launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Showing ad...", dialog.findViewById<TextView>(R.id.message_view)!!.text.toString())
        // Waits up to 5 s for the progress dialog to close before the ad.
        val end = System.currentTimeMillis() + 5_000
        while (dialog.isShowing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertFalse(dialog.isShowing)
        ShadowLooper.idleMainLooper() // the ad, shown right after
    }

    @Test
    fun helpSendsMailToTheFeedbackAddress() {
        TestMedia()
        val media: Activity = Launcher.launch()
        // The help item opens a mailto VIEW intent; its address and subject are checked below.
        shadowOf(media).clickMenuItem(R.id.menu_action_help)
        val mail = shadowOf(media).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals(Uri.parse("mailto:feedback@mediaplayer.example"), mail.data)
        assertEquals("Media Player User Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
