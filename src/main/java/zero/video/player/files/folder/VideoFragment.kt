/*
 * Shows a list of videos, either all of them or only those in the folder given by the "parentPath"
 * argument, and lets the user select several to play, share, rename, delete or inspect. onCreate
 * reads the argument, onCreateView inflates the binding, and onViewCreated builds both view models
 * and the adapter. onStart subscribes to the activity view model's sorting and field streams, and
 * each sort emission makes loadVideos switch to a freshly queried LiveData. Selection runs through
 * a support ActionMode in which the top menu and the bottom action view both dispatch to
 * handleMenuItem. Rename and delete need writable parent folders, or they request tree access and
 * are retried from onActivityResult.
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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

import simple.insta.downloader.R
import zero.video.player.App
import zero.video.player.binding.DialogMultipleFilesDetailsBinding
import zero.video.player.binding.DialogRenameBinding
import zero.video.player.binding.DialogVideoDetailsBinding
import zero.video.player.binding.LayoutMediaFragmentsBinding
import zero.video.player.files.adapter.VideoAdapter
import zero.video.player.files.format.MediaFormatKt.formatDate
import zero.video.player.files.format.MediaFormatKt.formatDuration
import zero.video.player.files.format.MediaFormatKt.formatSize
import zero.video.player.files.home.MediaViewModel
import zero.video.player.files.home.VideoViewModel
import zero.video.player.files.repository.model.Video
import zero.video.player.files.util.DimensionUtils
import zero.video.player.player.mpv.PlayerActivity

class VideoFragment : Fragment(), ActionMode.Callback {

    companion object {
        /**
         * A null path leaves folderMode false in onCreate, so the fragment lists all videos
         * instead of one folder.
         */
        fun newInstance(parentPath: String?): VideoFragment {
            val args = Bundle()
            args.putString("parentPath", parentPath)
            return VideoFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Both this and folderMode are set once in onCreate from the arguments, before onViewCreated
     * hands folderMode to the adapter.
     */
    private var parentPath: String? = null
    private var folderMode = false
    /**
     * Cleared in onStop so onStart can add new subscriptions to it, and disposed in onDestroy,
     * after which RxJava disposes anything added immediately.
     */
    private val disposables = CompositeDisposable()
    private lateinit var viewModel: VideoViewModel
    private lateinit var activityViewModel: MediaViewModel
    /**
     * Set by startActionMode and finished from the play, share, rename and delete flows.
     */
    var actionMode: ActionMode? = null
        private set
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var binding: LayoutMediaFragmentsBinding
    /**
     * Kept only so the next loadVideos call can detach this fragment's observer from it.
     */
    private var videoData: LiveData<List<Video>>? = null

    /**
     * Every selected file's parent must be writable. Otherwise tree access is requested with code
     * 50, and onActivityResult calls deleteSelected again once it is granted.
     */
    private fun deleteSelected() {
        // all() is true for an empty selection, so with nothing selected the confirmation dialog
        // is shown directly.
        val isWritable =
                videoAdapter.selectedPaths.all { App.getFileHelper().isWritable(File(it).parentFile) }
        if (isWritable) {
            AlertDialog.Builder(requireContext()).setTitle("Delete")
                    .setMessage("The Selected files will be deleted permanently.").setPositiveButton(
                            "Ok"
                    ) { dialog: DialogInterface, _: Int ->
                        GlobalScope.launch(Dispatchers.IO) {
                            // Runs on the IO dispatcher. Whenever deleteVideos calls the
                            // completion block, it hops back to the main thread through
                            // lifecycleScope, so ending the action mode is skipped once the
                            // fragment is destroyed.
                            viewModel.deleteVideos(
                                    videoAdapter,
                                    activity?.contentResolver
                            ) {
                                lifecycleScope.launch(Dispatchers.Main) {
                                    actionMode?.finish()
                                }
                            }
                        }
                    }.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                        // Cancelling also leaves selection mode, so the selection is dropped as
                        // well.
                        actionMode?.finish()
                    }.show()
        } else {
            requestStoragePermission(50)
        }
    }

    /**
     * A non-null parentPath picks the folder query, otherwise every video is queried. In both
     * cases the list is sorted by the order that came from the sorting stream.
     */
    private fun loadVideos(sortOrder: String) {
        val data =
                if (parentPath != null) viewModel.getVideosInFolder(parentPath!!, sortOrder) else viewModel.getVideos(
                        sortOrder
                )

        // Each call returns a new LiveData, so this fragment's observer leaves the previous one;
        // otherwise the query of an older sort order would still deliver its lists.
        videoData?.removeObservers(this)
        videoData = data
        data.observe(this) { videos ->
            videoAdapter.updateVideoList(videos)
        }
    }

    /**
     * Ids arrive both from the top action-mode menu and from the bottom action view's buttons. Ids
     * that match no branch are ignored.
     */
    private fun handleMenuItem(id: Int) {
        when (id) {
            R.id.action_mode_info -> showProperties()
            R.id.menu_action_play -> playSelected()
            R.id.action_mode_share -> shareSelected()
            R.id.action_mode_rename -> renameSelected()
            R.id.menu_action_select_all -> videoAdapter.toggleSelectAll()
            R.id.action_mode_delete -> deleteSelected()
        }
    }

    private fun playSelected() {
        // The paths are copied into a new list before the action mode is finished, so the intent
        // carries the selection as it stood here, whatever exitSelectionMode does to the adapter.
        val files = ArrayList(videoAdapter.selectedPaths)
        actionMode?.finish()

        val intent = Intent(activity, PlayerActivity::class.java).apply {
            putStringArrayListExtra("filelist", files)
        }

        startActivity(intent)
    }

    private fun renameSelected() {
        // Only the first selected path is renamed. first() throws on an empty selection, and the
        // [0] below throws if no listed video has that path.
        val path = videoAdapter.selectedPaths.first()
        if (App.getFileHelper().isWritable(File(path).parentFile)) {
            val video = videoAdapter.videoList.filter {
                it.path == path
            }[0]
            val dialogBinding = DialogRenameBinding.inflate(layoutInflater)
            dialogBinding.renameEditText.setText(video.title)
            // The field is prefilled with the current title and selects it all on focus, so typing
            // replaces the old name.
            dialogBinding.renameEditText.setSelectAllOnFocus(true)
            val dialog = AlertDialog.Builder(requireActivity()).setTitle("Rename to")
                    .setView(dialogBinding.root).setPositiveButton(
                            "OK"
                    ) { _: DialogInterface?, _: Int ->
                        GlobalScope.launch(Dispatchers.IO) {
                            // The new name is read from the field at click time, trimmed of
                            // surrounding whitespace.
                            viewModel.renameVideo(
                                    video,
                                    dialogBinding.renameEditText.text.trim().toString(),
                                    activity?.contentResolver
                            ) {
                                lifecycleScope.launch(Dispatchers.Main) {
                                    actionMode?.finish()
                                }
                            }

                        }
                    }.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                    }.create()

            dialog.show()

            // The dialog is sized only after show(), when its window exists. With no activity
            // attached, a width of 0 is passed.
            val width = if (activity == null) {
                0
            }
            else {
                DimensionUtils.dpToPx(activity as Activity, 300)
            }
            dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            // Code 49 makes onActivityResult retry renameSelected after access is granted.
            requestStoragePermission(49)
        }
    }

    /**
     * Shares all selected files at once as video content URIs.
     */
    private fun shareSelected() {
        val intent = Intent()
        intent.let {
            it.action = Intent.ACTION_SEND_MULTIPLE
            it.type = "video/*"
            val files = ArrayList<Uri>()
            for (path in ArrayList(videoAdapter.selectedPaths)) {
                val file = File(path)
                // Each file becomes a content URI under the fixed provider authority. FileProvider
                // throws if the file lies outside the provider's configured paths, and with no
                // context the file is skipped.
                val uri = context?.let { ctx ->
                    FileProvider.getUriForFile(
                            ctx,
                            "zero.video.player.provider", file
                    )
                }
                if (uri != null) files.add(uri)
            }
            it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)

            // The chooser is started before the action mode ends, with the URI list already fixed
            // in the intent.
            startActivity(Intent.createChooser(it, "Share selected files to..."))
            actionMode?.finish()
        }
    }

    private fun showProperties() {

        // Runs on the main thread through lifecycleScope, switching to IO only for the size sum.
        lifecycleScope.launch {
            val selectedVideos = videoAdapter.selectedPaths

            // Exactly one selected path gets the per-video dialog. Zero or several go to the
            // summary branch, so an empty selection shows "0 videos" and a total of 0.
            if (selectedVideos.size == 1) {
                val video = videoAdapter.videoList.filter {
                    selectedVideos.first().equals(it.path)
                }[0]

                val dialogBinding =
                        DialogVideoDetailsBinding.inflate(layoutInflater)
                dialogBinding.let {
                    it.dateText.text = formatDate(video.dateModified)
                    it.sizeText.text = formatSize(video.size)
                    it.formatText.text = video.extension
                    it.locationText.text = video.parentPath
                    // For example, a width of 1920 and a height of 1080 display as "1920 * 1080".
                    it.resolutionText.text = video.width.toString() + " * " + video.height
                    it.lengthText.text = formatDuration(video.duration)
                }
                val dialog = AlertDialog.Builder(requireActivity()).setMessage(
                        video.name
                ).setView(dialogBinding.root).setPositiveButton(
                        "OK"
                ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }.create()
                dialog.show()
                val width = if (activity == null) {
                    0
                }else {
                    DimensionUtils.dpToPx(activity as Activity, 300)
                }
                dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }else {

                // The count shown is the number of listed videos whose path is selected, so a
                // selected path missing from videoList is not counted.
                val videos = videoAdapter.videoList.filter {
                    selectedVideos.contains(it.path)
                }

                var totalSize = 0L

                // withContext suspends until the sum is done, so totalSize is complete before the
                // dialog reads it. For example, sizes 1000 and 2500 give 3500 for formatSize.
                withContext(Dispatchers.IO) {
                    videos.forEach {
                        totalSize += it.size
                    }
                }

                val dialogBinding = DialogMultipleFilesDetailsBinding.inflate(layoutInflater)

                dialogBinding.textTotalCount.text = "${videos.size} videos"
                dialogBinding.textTotalSize.text = formatSize(totalSize)

                val dialog = AlertDialog.Builder(requireActivity()).setMessage("Properties")
                        .setView(dialogBinding.root).setPositiveButton("OK") { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                        }.create()

                dialog.show()
                val width = if (activity == null) {
                    0
                } else {
                    DimensionUtils.dpToPx(activity as Activity, 300)
                }
                dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

    }

    /**
     * Explains the need first. Only the positive button opens the system folder picker, whose
     * result comes back to onActivityResult under requestCode.
     */
    private fun requestStoragePermission(requestCode: Int) {
        AlertDialog.Builder(requireContext()).setTitle(
                "Please grant write permission to external storage."
        ).setMessage(
                "Beginning with Android 5.0 Lollipop, it may not be possible to remove or rename files on external storage without granting write permission to the app due to change of Android security policy."
        ).setPositiveButton("Ok") { dialog: DialogInterface, _: Int ->
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            // Asks for read, write, persistable and prefix grants on the chosen tree, so a
            // persistent grant can be taken in onActivityResult.
            intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
            )
            startActivityForResult(intent, requestCode)
        }.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }.show()
    }

    /**
     * Forwards the chosen field set to the adapter.
     */
    private fun applyFields(fields: Set<String>) {
        videoAdapter.setFieldSet(fields)
    }

    override fun onStart() {
        super.onStart()

        // Each sorting emission carries the sort order used to reload the list. Both subscriptions are
        // cleared in onStop and recreated on the next onStart.
        disposables.add(activityViewModel.observeSorting().subscribe { loadVideos(it) })
        // skip(1) drops the first value delivered on each subscribe, so the fields are applied
        // only on later changes; this repeats on every onStart.
        disposables.add(activityViewModel.observeFields().skip(1).subscribe { applyFields(it) })
    }

    /**
     * Mirrors the selection count in the bottom action view and disables play when nothing is
     * selected. It returns early when the action-mode menu has no play item.
     */
    fun updateSelectionState(size: Int) {
        binding.bottomActionView.setMode(size)
        if (actionMode?.menu != null) {
            val playButton =
                actionMode?.menu?.findItem(R.id.menu_action_play) ?: return
            playButton.isEnabled = (size != 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The VideoViewModel is scoped to this fragment, while the MediaViewModel is scoped to the
        // host activity, so other fragments of that activity get the same instance.
        viewModel = ViewModelProviders.of(this).get(VideoViewModel::class.java)
        activityViewModel = ViewModelProviders.of(requireActivity()).get(MediaViewModel::class.java)

        // The adapter starts with an empty list and is filled by loadVideos once the sorting
        // stream emits.
        videoAdapter = VideoAdapter(
                mutableListOf(),
                folderMode,
                activityViewModel.prefManager,
                activityViewModel.rxBus,
                this, false, mutableSetOf(),
        )

        binding.recyclerView.let {
            // Tells the RecyclerView its size does not depend on the adapter's contents, so
            // content changes skip a full relayout.
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = videoAdapter
            it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL))
        }
    }


    fun startActionMode() {
        // The host must be an AppCompatActivity, or the cast throws. This fragment serves as the
        // mode's callback.
        actionMode = (activity as AppCompatActivity).startSupportActionMode(this)
    }

    /**
     * Undoes onCreateActionMode: leaves selection mode, hides the bottom bar, and shows the
     * last-played button again only if its preference is on (default true).
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        videoAdapter.exitSelectionMode()
        binding.bottomActionView.visibility = View.GONE
        val lastPlayedFab =
                activity?.findViewById<FloatingActionButton>(R.id.lastPlayedFab)
        if (App.getPrefManager().getBoolean("pref_show_last_played_fab", true)) lastPlayedFab?.show()
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {

            // Inflates the top menu, hides the last-played button and shows the bottom bar.
            // Returning true lets the mode start.
            mode?.menuInflater?.inflate(R.menu.menu_action_mode_top, menu)
        val lastPlayedFab =
                activity?.findViewById<FloatingActionButton>(R.id.lastPlayedFab)
        lastPlayedFab?.hide()

        binding.bottomActionView.visibility = View.VISIBLE
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 49 comes from rename, 50 from delete; the action is retried once the tree is granted
        if (requestCode == 49 || requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                // The granted tree URI is stored as a string under the preference key.
                val treeUri = data?.data

                App.getPrefManager()
                    .putString("key_internal_uri_extsdcard_input", treeUri.toString())

                // Only the read and write bits of the result's flags are kept, since these are
                // what takePersistableUriPermission accepts.
                val takeFlags = data!!.flags and
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                activity?.contentResolver?.takePersistableUriPermission(
                        treeUri!!, takeFlags
                )
                if (requestCode == 49) {
                    renameSelected()
                } else {
                    deleteSelected()
                }
            } else {
                // Any result other than OK, including a cancelled picker, only shows a toast and
                // does not retry.
                Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show()
            }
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

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Click listeners are reattached to every bottom button each time the mode is prepared.
        // Returning false tells the framework the menu itself was not changed.
        binding.bottomActionView.actionButtons.forEach { v ->
            v.setOnClickListener { handleMenuItem(it.id) }
        }
        return false
    }

    override fun onActionItemClicked(
        mode: ActionMode?,
        item: MenuItem?
    ): Boolean {
        handleMenuItem(item!!.itemId)
        // Returning true marks the click as handled.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { arg ->
            parentPath = arg.getString("parentPath")

            // folderMode is true only when a folder path was supplied.
            if (parentPath != null) folderMode = true
        }
    }

    override fun onStop() {
        super.onStop()
        // clear() disposes the current subscriptions but keeps the container usable for the next
        // onStart.
        disposables.clear()
    }

    override fun onDestroyView() {
        // The adapter field outlives the view, so detaching it here stops the old RecyclerView
        // from staying reachable through the adapter.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // dispose() ends the container for good, and nothing is subscribed after this point.
        disposables.dispose()
    }
}
