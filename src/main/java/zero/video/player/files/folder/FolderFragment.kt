/*
 * Shows the device's video folders in a list and runs actions on the folders the user selects:
 * play, share, rename, delete and show properties. onViewCreated sets up the view models and the
 * adapter, then onStart subscribes to the activity view model's sort-order and field streams; each
 * sort order swaps in a new LiveData query whose lists go to the adapter. The adapter is given
 * this fragment, and attachActionMode and updatePlayItem are its public entry points for
 * selection. Both the top action-mode menu and the bottom action bar send their clicks to one
 * dispatcher. Rename and delete first check that the parent directory is writable; if it is not,
 * the user is asked for a document-tree grant, and onActivityResult repeats the operation that
 * asked for it.
 */
package zero.video.player.files.folder

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import simple.insta.downloader.R
import zero.video.player.App
import zero.video.player.binding.DialogFolderDetailsBinding
import zero.video.player.binding.DialogMultipleFilesDetailsBinding
import zero.video.player.binding.DialogRenameBinding
import zero.video.player.binding.LayoutMediaFragmentsBinding
import zero.video.player.files.adapter.FolderAdapter
import zero.video.player.files.format.MediaFormatKt.formatDate
import zero.video.player.files.format.MediaFormatKt.formatSize
import zero.video.player.files.home.FolderViewModel
import zero.video.player.files.home.MediaViewModel
import zero.video.player.files.repository.model.Folder
import zero.video.player.files.util.DimensionUtils
import zero.video.player.player.mpv.PlayerActivity

class FolderFragment : Fragment(), ActionMode.Callback {
    companion object {
        fun newInstance() = FolderFragment()
    }

    private lateinit var binding: LayoutMediaFragmentsBinding
    private lateinit var viewModel: FolderViewModel
    private lateinit var activityViewModel: MediaViewModel
    private lateinit var folderAdapter: FolderAdapter
    /**
     * Null until attachActionMode runs. Each finish() call ends in onDestroyActionMode, which
     * makes the adapter leave selection mode and hides the bottom bar.
     */
    var actionMode: ActionMode? = null
        private set
    private val disposables = CompositeDisposable()
    /**
     * The query being observed now, kept so that observeFolders can detach from it when the sort
     * order changes.
     */
    private var folderList: LiveData<List<Folder>>? = null

    private fun observeFolders(sortOrder: String) {
        viewModel.getFolders(sortOrder).run {
            // Each call returns a new LiveData, so this fragment's observer leaves the previous
            // one; otherwise the query of an older sort order would still deliver its lists.
            folderList?.removeObservers(this@FolderFragment)
            folderList = this
            observe(this@FolderFragment) { folders ->
                folders?.let { folderAdapter.submitFolders(it) }
            }
        }
    }

    /**
     * Top menu items and bottom-bar buttons are matched by the same ids here; any other id does
     * nothing.
     */
    private fun onActionItemSelected(id: Int) {
        when (id) {
            R.id.menu_action_select_all -> {
                folderAdapter.toggleSelectAll()
            }
            R.id.action_mode_delete -> {
                deleteSelected()
            }
            R.id.action_mode_info -> {
                showProperties()
            }
            R.id.action_mode_rename -> {
                renameFolder()
            }
            R.id.action_mode_share -> {
                shareSelected()
            }
            R.id.menu_action_play -> {
                playSelected()
            }
        }
    }

    private fun onSortOrderChanged(sortOrder: String) {
        observeFolders(sortOrder)
    }

    override fun onStart() {
        super.onStart()
        // Each emitted string is a sort order, and the folder list is observed again for it.
        disposables.add(activityViewModel.observeSorting()
                .subscribe(this::onSortOrderChanged))
        // skip(1) drops the first value of each new subscription, so applyFields runs only for
        // later emissions. Because onStart subscribes again on every start, the skip applies again
        // each time.
        disposables.add(activityViewModel.observeFields()
                .skip(1).subscribe { applyFields(it) }
        )
    }

    /**
     * The paths are copied before finish(), because finish() leads to exitSelectionMode on the
     * adapter.
     */
    private fun playSelected() {
        val list = folderAdapter.selectedPaths.toList()
        actionMode?.finish()
        val intent = Intent(activity, PlayerActivity::class.java)
        intent.putStringArrayListExtra("filelist", ArrayList(list))
        startActivity(intent)
    }

    /**
     * The bottom bar's mode is set even when no action mode exists; only the play item depends on
     * one. With a size of 0 the play item is disabled.
     */
    fun updatePlayItem(size: Int) {
        binding.bottomActionView.setMode(size)
        val menuItem = actionMode?.menu?.findItem(R.id.menu_action_play)?: return
        menuItem.isEnabled = size != 0
    }

    /**
     * Expects at least one selected path, because take(1)[0] throws on an empty set; only the
     * first path is renamed. Writability is checked on the parent directory, since renaming
     * changes the folder's entry there.
     */
    private fun renameFolder() {
        val folderPath = folderAdapter.selectedPaths.take(1)[0]
        val writable = App.getFileHelper().isWritable(File(folderPath).parentFile)
        if (writable) {
            val folder = folderAdapter.folders.filter { it.path == folderPath }[0]
            val dialogBinding = DialogRenameBinding.inflate(layoutInflater)
            dialogBinding.renameEditText.setText(folder.name)
            dialogBinding.renameEditText.setSelectAllOnFocus(true)
            val builder = AlertDialog.Builder(this.requireActivity())
            builder.setTitle("Rename to")
            builder.setView(dialogBinding.root)
            builder.setPositiveButton("OK") { _: DialogInterface?, _: Int ->
                viewModel.renameFolder(folder, dialogBinding.renameEditText.text.toString().trim(), activity?.contentResolver) {
                    lifecycleScope.launch(Dispatchers.Main) { actionMode?.finish() }
                }
            }
            builder.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
            // The dialog is 300 dp wide, converted to pixels; if the fragment has no activity, the
            // width falls back to 0.
            dialog.window?.setLayout(activity?.let { DimensionUtils.dpToPx(it, 300) }
                    ?: 0, LayoutParams.WRAP_CONTENT)
        } else {
            // Request code 47 tells onActivityResult to call renameFolder again once access is
            // granted.
            requestStoragePermission(47)
        }
    }

    /**
     * Each selected folder is expanded into its video files through the view model. Each file
     * becomes a content URI from the FileProvider authority, so the receiving app gets URIs rather
     * than raw paths.
     */
    private fun shareSelected() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
        shareIntent.type = "video/*"
        val uris = ArrayList<Uri?>()
        val folders = folderAdapter.selectedPaths.toList()
        val filesList = viewModel.getVideoPathsIn(folders)
        for (i in filesList.indices) {
            val currentFile = File(filesList[i])
            val uri = context?.let { FileProvider.getUriForFile(it, "zero.video.player.provider", currentFile) }
            // getUriForFile is skipped when the context is null, so URIs go into the list only
            // while the fragment is attached.
            if (uri != null) {
                uris.add(uri)
            }
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        startActivity(Intent.createChooser(shareIntent, "Share selected files to..."))
        // The action mode is finished after the chooser starts, which clears the selection.
        actionMode?.finish()
    }

    /**
     * Exactly one selected folder gets the detailed dialog. Any other count, including zero, goes
     * to the summary branch.
     */
    private fun showProperties() {
        val folderPaths = folderAdapter.selectedPaths
        if (folderPaths.size == 1) {
            val folder = folderAdapter.folders.filter { it.path == folderPaths.take(1)[0] }[0]
            val dialogBinding = DialogFolderDetailsBinding.inflate(layoutInflater)
            dialogBinding.textLocation.text = folder.path
            val file = File(folder.path)
            dialogBinding.textDate.text = formatDate(file.lastModified())
            dialogBinding.textSize.text = formatSize(folder.size)
            // For example, a count of 1 reads "1 video" and a count of 4 reads "4 videos".
            dialogBinding.textCount.text = if (folder.count.toInt() == 1) { "${folder.count} video" } else { "${folder.count} videos" }
            val builder = AlertDialog.Builder(this.requireActivity())
            builder.setTitle(folder.name)
            builder.setView(dialogBinding.root)
            builder.setPositiveButton("OK") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
            val lp = LayoutParams()
            lp.copyFrom(dialog.window?.attributes)
            // The width is set twice, first through window attributes and then through setLayout,
            // both to 300 dp in pixels, or 0 without an activity.
            activity?.let { DimensionUtils.dpToPx(it, 300) } ?.run { lp.width = this } ?: run { lp.width = 0 }
            lp.height = LayoutParams.WRAP_CONTENT
            dialog.window?.attributes = lp
            dialog.window?.setLayout(activity?.let { DimensionUtils.dpToPx(it, 300) }
                    ?: 0, LayoutParams.WRAP_CONTENT)
        } else {
            // Totals are summed over the adapter's folders whose path is selected. For example,
            // folders with 3 and 5 videos of 10 MB and 20 MB give "8 videos" and formatSize of 30
            // MB. With nothing selected, this shows "0 videos".
            val folders = folderAdapter.folders.filter { folderAdapter.selectedPaths.contains(it.path) }
            var totalCount = 0
            var totalSize: Long = 0
            for (f in folders) {
                totalCount += f.count.toInt()
            }
            for (f in folders) {
                totalSize += f.size
            }
            val dialogBinding = DialogMultipleFilesDetailsBinding.inflate(layoutInflater)
            dialogBinding.textTotalCount.text = "$totalCount videos"
            dialogBinding.textTotalSize.text = formatSize(totalSize)
            val builder = AlertDialog.Builder(this.requireActivity())
            builder.setTitle("Properties")
            builder.setView(dialogBinding.root)
            builder.setPositiveButton("OK") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
            val lp = LayoutParams()
            lp.copyFrom(dialog.window?.attributes)
            activity?.let { DimensionUtils.dpToPx(it, 300) } ?.run { lp.width = this } ?: run { lp.width = 0 }
            lp.height = LayoutParams.WRAP_CONTENT
            dialog.window?.attributes = lp
            dialog.window?.setLayout(activity?.let { DimensionUtils.dpToPx(it, 300) }
                    ?: 0, LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * The code is passed back unchanged to onActivityResult, which uses it to choose the operation
     * to repeat. ACTION_OPEN_DOCUMENT_TREE lets the user pick a directory tree, and the flags ask
     * for read, write, persistable and prefix grants on it.
     */
    private fun requestStoragePermission(code: Int) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Please grant write permission to external storage.")
        builder.setMessage("Beginning with Android 5.0 Lollipop, it may not be possible to remove or "
                + "rename files on external storage without granting write "
                + "permission to the app due to change of Android security policy.")
        builder.setPositiveButton("Ok") { _: DialogInterface?, _: Int ->
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
            startActivityForResult(intent, code)
        }
        builder.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        builder.show()
    }

    private fun deleteSelected() {
        // every selected folder's parent must be writable
        var allWritable = true
        for (path in folderAdapter.selectedPaths)
            if (!App.getFileHelper().isWritable(File(path).parentFile)) {
                allWritable = false
                break;
            }

        // The view model receives the adapter itself, not a list of paths. Unlike rename,
        // cancelling here also ends the action mode.
        if (allWritable) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle("Delete")
            builder.setMessage("The Selected files will be deleted permanently.")
            builder.setPositiveButton("Ok") { _, _ ->
                viewModel.deleteFolder(folderAdapter, activity?.contentResolver) {
                    lifecycleScope.launch(Dispatchers.Main) { actionMode?.finish() }
                }
            }
            builder.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                actionMode?.finish()
            }
            builder.show()
        } else {
            // Request code 48 tells onActivityResult to call deleteSelected again.
            requestStoragePermission(48)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutMediaFragmentsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewModel belongs to this fragment alone. activityViewModel is shared with the activity
        // and supplies the sort and field streams, the preference manager and the rxBus given to
        // the adapter.
        viewModel = ViewModelProviders.of(this).get(FolderViewModel::class.java)
        activityViewModel = ViewModelProviders.of(requireActivity()).get(MediaViewModel::class.java)
        // The adapter starts with an empty folder list and an empty selection set, and receives
        // this fragment so it can call back into it.
        folderAdapter = FolderAdapter(mutableListOf(), activityViewModel.prefManager, activityViewModel.rxBus, this, false, mutableSetOf())
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = folderAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    /**
     * For codes 47 and 48, the granted tree URI is stored under a preference key and its
     * permission is made persistable. The operation that asked for it is then run again, and that
     * run repeats the writability check. Any other result code only shows an error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 47 || requestCode == 48) {
            if (resultCode == Activity.RESULT_OK) {
                val treeUri = intent?.data
                App.getPrefManager().putString("key_internal_uri_extsdcard_input", treeUri.toString())
                // Only the read and write bits of the returned flags are kept, because
                // takePersistableUriPermission accepts only those.
                val takeFlags = intent!!.flags and
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                activity?.contentResolver?.takePersistableUriPermission(treeUri!!, takeFlags)
                if (requestCode == 47) {
                    renameFolder()
                } else {
                    deleteSelected()
                }
            } else {
                Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * While an action mode is shown, the last-played FAB is hidden and the bottom action bar takes
     * its place.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.menu_action_mode_top, menu)
        activity?.findViewById<FloatingActionButton>(R.id.lastPlayedFab)?.hide()
        binding.bottomActionView.visibility = View.VISIBLE
        return true
    }

    /**
     * Setting the adapter to null drops the RecyclerView's reference to it, because the view is
     * destroyed while the fragment itself may live on.
     */
    override fun onDestroyView() {
        disposables.clear()
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // clear(), not dispose(), so the composite can still take the subscriptions onStart adds
        // when the fragment starts again.
        disposables.clear()
    }

    fun attachActionMode() {
        actionMode = (activity as AppCompatActivity).startSupportActionMode(this)
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        item?.let { onActionItemSelected(it.itemId) }
        return true
    }

    /**
     * The bottom buttons get their click listeners each time the mode is prepared. Returning false
     * reports that the menu was not changed.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        for (btn in binding.bottomActionView.actionButtons) {
            btn.setOnClickListener { onActionItemSelected(it.id) }
        }
        return false
    }

    /**
     * The FAB comes back only when "pref_show_last_played_fab" is true, which is also the default.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        folderAdapter.exitSelectionMode()
        binding.bottomActionView.visibility = View.GONE
        if (App.getPrefManager().getBoolean("pref_show_last_played_fab", true))
            activity?.findViewById<FloatingActionButton>(R.id.lastPlayedFab)?.show()
    }

    /**
     * The adapter receives each new field set as it arrives from the activity's field stream.
     */
    private fun applyFields(fields: Set<String>) {
        folderAdapter.fields = fields
    }
}
