/*
 * Routes each launch of this entry activity to one of two flows. A VIEW intent carrying a URI
 * starts the download flow: a progress dialog, ad SDK initialization, a rewarded ad load, a
 * confirmation dialog, then the ad itself, with the reward queueing the URI in the system
 * DownloadManager. Any other launch first asks for storage permissions on API 23 and above, then
 * resolves a Firebase dynamic link. A resolved link opens PlayerActivity; no link, or a lookup
 * failure, opens MediaActivity and closes this activity. The URI and title are passed as arguments
 * through each callback step rather than kept in fields.
 */
package zero.video.player

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.webkit.URLUtil
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import simple.insta.downloader.R
import zero.video.player.files.MediaActivity
import zero.video.player.player.mpv.PlayerActivity

class StartActivity : AppCompatActivity() {

    /**
     * Ties the permission request in onCreate to its answer in onRequestPermissionsResult; results
     * with any other code are ignored there.
     */
    private val requestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        // A VIEW intent whose data is null does nothing further, so the activity stays on its
        // layout.
        if (this.intent.action == Intent.ACTION_VIEW) {
            val vidUri: Uri? = intent?.data
            vidUri?.let { uri ->
                // Title from the intent extra, else guessed from the URL
                val title = intent.getStringExtra("title") ?: URLUtil.guessFileName(uri.toString(), null, null)
                loadRewardedAd(uri, title)
            }
        } else {
            // Permission block
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below API 23 the check is skipped. On newer versions, a missing read grant
                // triggers a request for both read and write.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        requestCode
                    )
                    // Returning here means handleDynamicLink runs only once, from
                    // onRequestPermissionsResult after the user answers.
                    return
                }
            }
            // Proceed to normal behavior
            handleDynamicLink()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // Only the first result decides, which is READ_EXTERNAL_STORAGE by the array order. A
            // denial or an empty result, as from a cancelled request, closes the activity.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleDynamicLink()
            } else {
                finish()
            }
        }
    }

    private fun handleDynamicLink() {
        // Reads the link from the launching intent. Both listeners are bound to this activity, so
        // they are dropped if it stops before the lookup ends.
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                val data: Uri? = pendingDynamicLinkData?.link
                // A found link opens the player with the link as its data and keeps this activity
                // open; only the no-link and failure branches call finish.
                if (data != null) {
                    val intent = Intent(this, PlayerActivity::class.java)
                    intent.action = Intent.ACTION_VIEW
                    intent.data = data
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, MediaActivity::class.java))
                    finish()
                }
            }
            .addOnFailureListener(this) { e ->
                Log.w(StartActivity::class.simpleName, "getDynamicLink:onFailure", e)
                startActivity(Intent(this, MediaActivity::class.java))
                finish()
            }
    }

    private fun loadRewardedAd(uri: Uri, title: String) {
        // The dialog cannot be cancelled, so the user cannot back out while the SDK initializes
        // and the ad loads. Either load callback dismisses it.
        val pd = ProgressDialog(this)
        pd.setMessage("Loading...")
        pd.setCancelable(false)
        pd.show()

        MobileAds.initialize(this) { onAdLoaderReady(pd, uri, title, it) }
    }

    private fun onAdLoaderReady(pd: ProgressDialog, uri: Uri, title: String, initStatus: InitializationStatus) {
        val adRequest = AdRequest.Builder().build()
        // A load failure logs, shows a toast and closes the activity; a loaded ad goes to the
        // unlock dialog.
        RewardedAd.load(
            this,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError?) {
                    Log.e("AdError", "Failed to load rewarded ad: ${adError?.message}")
                    pd.dismiss()
                    Toast.makeText(this@StartActivity, "Something went wrong :(", Toast.LENGTH_SHORT).show()
                    this@StartActivity.finish()
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    pd.dismiss()
                    showUnlockDialog(uri, title, ad)
                }
            }
        )
    }

    private fun showUnlockDialog(uri: Uri, title: String, ad: RewardedAd) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Download $title")
        builder.setMessage("Watch rewarded ad to unlock the download?")
        builder.setCancelable(false)
        // The dialog cannot be dismissed by back or outside taps, so the user must choose. The
        // positive action hands the ad and this dialog on to showRewardedAd.
        builder.setPositiveButton("Watch ad to DOWNLOAD") { di, _ -> showRewardedAd(ad, this, uri, title, di) }
        builder.setNegativeButton("CANCEL") { di, _ ->
            di.dismiss()
            finish()
        }
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    private fun showRewardedAd(
        ad: RewardedAd,
        activity: StartActivity,
        uri: Uri,
        title: String,
        di: DialogInterface
    ) {
        // Set before show() so that dismissal and show errors reach these handlers.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {}

            override fun onAdDismissedFullScreenContent() {
                // Closing the ad finishes the activity only when DownloadUnlock reports unlocked,
                // which the reward listener sets; otherwise the activity stays.
                if (DownloadUnlock.isUnlocked()) finish()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show()
            }
        }

        // Runs only when the user earns the reward: it marks the unlock, closes the dialog and
        // queues the download.
        ad.show(activity, OnUserEarnedRewardListener {
            DownloadUnlock.setUnlocked(true)
            di.dismiss()
            enqueueDownload(uri, title)
        })
    }

    private fun enqueueDownload(uri: Uri, title: String) {
        val request: DownloadManager.Request = DownloadManager.Request(uri)
        // Wi-Fi and mobile data are allowed but roaming is not. The notification stays after
        // completion, and the file is saved to the public Downloads folder.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setAllowedOverRoaming(false)
            .setTitle("$title.mp4")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName(title))

        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // The transfer is handed to the system service, which carries on after this activity
        // finishes.
        downloadManager.enqueue(request)
        Toast.makeText(this@StartActivity, "Downloading started...", Toast.LENGTH_SHORT).show()
    }

    private fun downloadFileName(title: String): String =
        "${title.replace('/', '_').replace('\\', '_')}.mp4"
}
