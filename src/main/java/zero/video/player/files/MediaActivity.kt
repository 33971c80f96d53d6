/*
 * Runs the media browser screen. It picks the light or dark theme from preferences and asks
 * MediaViewModel to place its content in R.id.container. Events from the view model either open a
 * folder's video fragment or start PlayerActivity. Scanning goes through startRefresh, which turns
 * the swipe-refresh spinner on, runs scanMedia on the IO dispatcher and turns the spinner off in
 * the scan's callback. All Rx subscriptions go into one CompositeDisposable that is disposed in
 * onDestroy, and MediaScanner is attached in onStart and detached in onDestroy.
 */
package zero.video.player.files

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Timer
import java.util.TimerTask
import simple.insta.downloader.R
import zero.video.player.App
import zero.video.player.binding.ActivityMediaBinding
import zero.video.player.binding.DialogUrlBinding
import zero.video.player.files.event.FileItem
import zero.video.player.files.event.FileListResult
import zero.video.player.files.event.VideoHolder
import zero.video.player.files.home.MediaViewModel
import zero.video.player.files.util.DimensionUtils
import zero.video.player.files.view.MaterialSearchView
import zero.video.player.player.mpv.PlayerActivity
import zero.video.player.preference.SettingsActivity

class MediaActivity : AppCompatActivity() {

    /**
     * Obtained in onCreate and used for fragment placement, dialogs, scanning and the preference
     * manager.
     */
    private lateinit var viewModel: MediaViewModel
    private lateinit var binding: ActivityMediaBinding
    /**
     * Initialized at declaration because resolveThemeResource adds a subscription to it before
     * super.onCreate runs.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Created and given its unit id in onCreate before loadInterstitialAd runs, because that
     * method needs the instance set.
     */
    private lateinit var interstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and before inflation so that the views are styled
        // with the chosen light or dark theme.
        setTheme(resolveThemeResource())
        super.onCreate(savedInstanceState)

        binding = ActivityMediaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // The completion callback is empty, so ad loading below does not wait for initialization
        // to finish.
        MobileAds.initialize(this) { init ->
        }

        interstitialAd = InterstitialAd(this)
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000")

        loadInterstitialAd()

        viewModel = ViewModelProviders.of(this).get(MediaViewModel::class.java)

        // Scans once on creation. Swiping and the refresh menu item run the same path.
        startRefresh()

        // Every event from the view model goes through dispatchEvent for as long as the activity
        // lives.
        disposables.add(viewModel.observeEvents().subscribe { event ->
            dispatchEvent(event)
        })

        binding.swipeRefresh.apply {
            val value = TypedValue()
            // One TypedValue is reused for both lookups. Each lookup falls back to a fixed color
            // when the theme does not define the attribute.
            val colorBackground = if (context.theme.resolveAttribute(R.attr.themeColorDialogBackground, value, true)) {
                value.data
            } else {
                Color.WHITE
            }
            val colorAccent = if (context.theme.resolveAttribute(R.attr.colorAccent, value, true)) {
                value.data
            } else {
                Color.parseColor("#35b04a")
            }
            setProgressBackgroundColorSchemeColor(colorBackground)
            setColorSchemeColors(colorAccent)
        }

        binding.swipeRefresh.setOnRefreshListener {
            startRefresh()
        }

        binding.searchView.lifecycleOwner = this
        // The last-played FAB is hidden while search is open so it does not overlap the search UI,
        // and comes back on close only where the setting shows it.
        binding.searchView.setStatusListener { searchStatus ->
            binding.lastPlayedFab.visibility = if (searchStatus || !viewModel.prefManager.getBoolean("pref_show_last_played_fab", true)) View.GONE else View.VISIBLE
        }

        // Hands the fragment manager and container id to the view model, which decides what
        // content to show.
        showMediaFragment()

        // The last-played FAB
        disposables.add(viewModel.prefManager.observeBoolean("pref_show_last_played_fab", true).subscribe { show ->
            binding.lastPlayedFab.visibility = if (show) View.VISIBLE else View.GONE
        })

        // When the stored path is empty, which is also the default when nothing is stored, the
        // click does nothing.
        binding.lastPlayedFab.setOnClickListener {
            val filePath = viewModel.prefManager.getString("pref_last_played_media_path", "")
            if (filePath != "")
                playFile(filePath)
        }

        // Shows the up arrow while any fragment is on the back stack, for example after a FileItem
        // event opened a folder. When the stack empties, the title that was set to the folder name
        // is reset to the app name.
        supportFragmentManager.addOnBackStackChangedListener {
                val backStackCount =
                    this.supportFragmentManager.backStackEntryCount
                if (backStackCount > 0) {
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                } else {
                    supportActionBar?.setDisplayHomeAsUpEnabled(false)
                    supportActionBar?.title = getString(R.string.app_name)
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Ends every subscription, including the dark-mode watcher, so that none of their
        // callbacks reach this activity after destruction.
        disposables.dispose()

        // ensure scanner is detached
        MediaScanner.detach(contentResolver)
    }

    override fun onStart() {
        super.onStart()

        // ensure scanner is attached
        MediaScanner.attach(contentResolver)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)

        // View type 0 is the folders view and any other value is the videos view, matching what
        // switchView passes. Because switchView invalidates the menu, this runs again and the
        // check mark follows the current view.
        val viewType = App.getPrefManager().getInt("pref_key_view_type", 0)
        val id = if (viewType == 0) {
            R.id.menu_action_switch_folders
        } else {
            R.id.menu_action_switch_videos
        }

        menu.findItem(id).isChecked = true

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each branch falls through to the superclass call below, and its result is returned.
        when (item.itemId) {
            android.R.id.home -> super.onBackPressed()
            R.id.menu_action_refresh -> startRefresh()
            R.id.menu_action_switch_folders -> switchView(0)
            R.id.menu_action_switch_videos -> switchView(1)
            R.id.sebMenu_action_sort -> showSortDialog()
            R.id.submenu_action_fields -> showFieldsDialog()
            R.id.menu_action_search -> binding.searchView.open()
            R.id.menu_action_help -> {
                // Opens a mail client with a prefilled subject for user feedback.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("mailto:feedback@mediaplayer.example")
                intent.putExtra(Intent.EXTRA_SUBJECT, "Media Player User Feedback")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            R.id.menu_action_network -> showNetworkStreamDialog()
            R.id.menu_action_settings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first, best-ranked recognition result is used, and empty results are ignored.
        if (requestCode == MaterialSearchView.getRequestCode() && resultCode == Activity.RESULT_OK) {
            val matches = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (matches != null && matches.size > 0) {
                val searchWrd = matches[0]
                if (!TextUtils.isEmpty(searchWrd)) {
                    binding.searchView.setQuery(searchWrd)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an open search. Only when search is closed does it reach the default
        // back handling.
        if (binding.searchView.isSearchOpen())
            binding.searchView.close()
        else
            super.onBackPressed()
    }

    @StyleRes
    private fun resolveThemeResource(): Int {
        // Dark mode is the default when the preference has never been set.
        val darkMode = App.getPrefManager().getBoolean("pref_dark_mode", true)
        // recreate the activity whenever the dark mode preference changes later on
        disposables.add(App.getPrefManager().observeBoolean("pref_dark_mode", darkMode)
            .skip(1L)
            .subscribe { recreate() })
        return if (!darkMode) {
            R.style.AppTheme_Light_NoActionBar
        } else {
            R.style.AppTheme_Dark_NoActionBar
        }
    }

    private fun showMediaFragment() {
       viewModel.showContent(supportFragmentManager, R.id.container)
    }

    /**
     * Events arrive untyped. FileItem opens the video fragment for that folder path and shows its
     * name as the title. VideoHolder plays a single file. FileListResult plays a list from a given
     * index. Any other type is ignored.
     */
    private fun dispatchEvent(event: Any) {
        when (event) {
            is FileItem -> {
                val fm = supportFragmentManager
                viewModel.showVideoFragment(fm, R.id.container, event.path)
                val bar = supportActionBar
                bar?.title = event.name
            }
            is VideoHolder -> {
                val filePath = event.video.path
                playFile(filePath)
            }
           is FileListResult -> {
                playFileList(event.files, event.position)
            }
        }
    }

    /**
     * PlayerActivity receives one path under the extra key filepath. Local files, the last-played
     * path and network stream URLs all go through this helper.
     */
    private fun playFile(path: String) {
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("filepath", path)
        startActivity(intent)
    }

    private fun playFileList(files: List<String>, position: Int) {
        // putStringArrayListExtra takes an ArrayList, hence the cast.
        val filelist = files as ArrayList<String>
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putStringArrayListExtra("filelist", filelist)
        // position is the index in files where playback starts, sent under the key current.
        intent.putExtra("current", position)
        startActivity(intent)
    }

    private fun loadInterstitialAd() {
        // Only onAdLoaded acts. The other callbacks are left empty, so a failed load simply shows
        // nothing.
        interstitialAd.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
            }

            override fun onAdLoaded() {
                val context = this@MediaActivity

                // A cancelable progress dialog appears before the ad covers the screen.
                val dialog = Dialog(context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.view_progress_dialog)
                val messageView = dialog.findViewById<TextView>(R.id.message_view)!!
                val message = "Showing ad..."
                messageView.text = message
                dialog.setCanceledOnTouchOutside(true)
                dialog.setCancelable(true)
                dialog.show()
                // show the ad shortly after the progress dialog appeared
                val timer = Timer()
                // The task runs once on the timer's background thread after 500 ms. show() is
                // posted to the UI thread, and cancel ends the timer so its thread does not
                // linger.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        dialog.dismiss()
                        context.runOnUiThread {
                            interstitialAd.show()
                        }
                        timer.cancel()
                    }
                }, 500)
            }

            override fun onAdOpened() {
            }

            override fun onAdClosed() {
            }

            override fun onAdClicked() {
            }

            override fun onAdImpression() {
            }
        })

        // The request is made after the listener is set, so the onAdLoaded callback is in place
        // before any load completes.
        interstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun showSortDialog() {
        viewModel.showSortDialog(supportFragmentManager)
    }

    private fun showNetworkStreamDialog() {
        // OK trims the text before playing it, so text with leading or trailing spaces is passed
        // to playFile without them. A null text does nothing.
        val dialogBinding = DialogUrlBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Network stream")
        builder.setView(dialogBinding.root)
        builder.setPositiveButton("OK") { dialog, id ->
            dialogBinding.urlEditText.text?.let { text ->
                val filePath = text.trim().toString()
                playFile(filePath)
            }
        }
        builder.setNegativeButton("Cancel")
        { dialog, id ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
        // The width is applied after show() so the dialog's own layout pass does not replace it.
        // 300 dp is converted to pixels for the screen density.
        dialog.window?.setLayout(DimensionUtils.dpToPx(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun showFieldsDialog() {
        viewModel.showFieldsDialog(supportFragmentManager)
    }

    private fun startRefresh() {
        // The spinner is switched on within the main dispatcher, then scanMedia runs on the IO
        // dispatcher, and its callback switches the spinner off.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.swipeRefresh.isRefreshing = true
            withContext(Dispatchers.IO) {
                viewModel.scanMedia(contentResolver) {
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
    }

    private fun switchView(viewType: Int) {
        // The view model swaps the container content for view type 0 (folders) or 1 (videos).
        // Invalidating the menu makes onCreateOptionsMenu check the matching item again.
        viewModel.setViewType(viewType, supportFragmentManager, R.id.container)
        invalidateOptionsMenu()
    }
}
