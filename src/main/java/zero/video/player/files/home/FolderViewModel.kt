/*
 * Lists, deletes and renames folders, handing data lookups to the app's media repository and file
 * changes to the app's file helper. Deletion and the post-rename rescan run on viewModelScope with
 * the IO dispatcher, so they are cancelled if the view model is cleared. When a resolver is given,
 * MediaScanner.scan refreshes the media index after the change.
 */
package zero.video.player.files.home

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import zero.video.player.App
import zero.video.player.files.MediaScanner
import zero.video.player.files.adapter.FolderAdapter
import zero.video.player.files.repository.model.Folder
import java.io.File

class FolderViewModel : ViewModel() {

    private suspend fun scanMediaStore(resolver: ContentResolver?) {
        MediaScanner.scan(resolver)
    }

    fun getVideoPathsIn(parentPathList: List<String>): List<String> {
        return App.getMediaRepository().getVideoPathsIn(parentPathList)
    }

    /**
     * Deletes each video file the repository reports under the selected folder paths; the folder
     * directories themselves are not removed here. The callback runs on the IO thread, not the
     * main thread.
     */
    fun deleteFolder(
        folderAdapter: FolderAdapter,
        resolver: ContentResolver?,
        function: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The copy is taken when the coroutine starts, so the loop works on a fixed list even
            // if the adapter's selection changes meanwhile.
            folderAdapter.selectedPaths.toMutableList().also { selectedPaths ->
                getVideoPathsIn(selectedPaths).forEach { File(it).apply { App.getFileHelper().deleteFile(this) } }
                resolver?.also { scanMediaStore(it) }
                function()
            }
        }
    }

    fun getFolders(orderBy: String): LiveData<List<Folder>> {
        return App.getMediaRepository().observeFolders(orderBy)
    }

    fun renameFolder(folder: Folder, newName: String, resolver: ContentResolver?, function: () -> Unit) {
        val folderToRename = File(folder.path)
        val renamedFolder = File(folderToRename.parent, newName)

        // Nothing is moved for an empty name, an unchanged name or an existing sibling with that
        // name, but the callback on the last line still runs in every case.
        if (newName.isNotEmpty() && !renamedFolder.exists() && newName != folder.name) {
            // The move runs on the caller's thread; only the rescan is sent to the background.
            App.getFileHelper().moveDirectory(folderToRename, renamedFolder)
            viewModelScope.launch(Dispatchers.IO) {
                resolver?.apply { scanMediaStore(this) }
            }
        }
        function()
    }

    override fun onCleared() {
        super.onCleared()
    }
}
