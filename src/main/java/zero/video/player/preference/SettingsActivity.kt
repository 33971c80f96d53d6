/*
 * Shows the app's preference screen. The activity puts a SettingsFragment in its content area, and
 * the fragment builds the screen from the preferences XML. Only the scan-list entry gets a click
 * handler. That handler loads the folder paths from the media repository on the IO dispatcher.
 * Back on the main thread, it shows them in a RecyclerView dialog through a
 * FolderVisibilityAdapter bound to the app's preference manager.
 */
package zero.video.player.preference

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import simple.insta.downloader.R
import zero.video.player.App
import zero.video.player.binding.LayoutRecyclerviewBinding
import zero.video.player.files.adapter.FolderVisibilityAdapter

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // replace, rather than add, leaves this fragment as the only one in
            // android.R.id.content.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
        }
    }

    /**
     * The switches write the default SharedPreferences, which PreferenceStore reads. The scan list
     * entry stores nothing itself: FolderVisibilityAdapter writes pref_key_scan_blacklist.
     */
    class SettingsFragment : PreferenceFragmentCompat() {

        /**
         * A non-null rootKey selects a sub-screen of the XML. If the XML has no
         * pref_key_scan_blacklist entry, findPreference returns null and no click handler is set.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)
            findPreference<Preference>("pref_key_scan_blacklist")?.setOnPreferenceClickListener {
                showScanList()
                // Returning true marks the click as handled, so the preference's own click
                // handling does not run.
                true
            }
        }

        private fun showScanList() {
            // The coroutine belongs to the fragment's lifecycle scope. If the fragment is
            // destroyed before the folder query returns, the coroutine is cancelled and no dialog
            // is built.
            lifecycleScope.launch(Dispatchers.Main) {
                // The repository call runs off the main thread. withContext suspends here and
                // resumes on Main with the list, before any view is touched.
                val folders = withContext(Dispatchers.IO) {
                    App.getMediaRepository().getAllFolderPaths()
                }
                val binding = LayoutRecyclerviewBinding.inflate(layoutInflater)
                binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
                binding.recyclerView.adapter = FolderVisibilityAdapter(folders, App.getPrefManager())
                // OK has no listener and only dismisses the dialog. The button itself saves
                // nothing.
                AlertDialog.Builder(requireContext())
                    .setTitle("Scan list")
                    .setView(binding.root)
                    .setPositiveButton("OK", null)
                    .show()
            }
        }
    }
}
