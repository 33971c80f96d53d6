/*
 * Lists, deletes and renames single videos through the media repository and the file helper.
 * Delete and rename are suspend functions, so the caller's coroutine decides the thread, and the
 * callback runs on that same thread once the work ends. The media store is rescanned only when a
 * resolver is passed.
 */
package zero.video.player.files.home

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import zero.video.player.App
import zero.video.player.files.MediaScanner
import zero.video.player.files.adapter.VideoAdapter
import zero.video.player.files.repository.model.Video
import java.io.File

class VideoViewModel : ViewModel() {
    /**
     * Fetched once when the view model is built and reused by both list queries.
     */
    private val mediaRepo = App.getMediaRepository()

    private suspend fun scanMediaStore(resolver: ContentResolver?) {
        MediaScanner.scan(resolver)
    }

    /**
     * Selected paths are deleted directly as files, one by one, before any rescan.
     */
    suspend fun deleteVideos(videoAdapter: VideoAdapter, resolver: ContentResolver?, function: () -> Unit) {
        // The selection is copied first.
        videoAdapter.selectedPaths.toMutableList().also { selectedPaths ->
            selectedPaths.forEach { path ->
                File(path).apply {
                    App.getFileHelper().deleteFile(this)
                }
            }
            resolver?.apply { scanMediaStore(this) }
            function()
        }
    }

    suspend fun renameVideo(video: Video, newName: String, resolver: ContentResolver?, function: () -> Unit) {
        val file = File(video.parentPath, video.name)
        // The old extension is kept. For example, a video with extension "mp4" renamed to "trip"
        // becomes "trip.mp4" in the same parent folder.
        val newFile = File(video.parentPath, "$newName.${video.extension}")

        // Skipped for an empty name, a name equal to the current title, or a target file that
        // already exists; the callback still runs.
        if (newName.isNotEmpty() && !newFile.exists() && newName != video.title) {
            App.getFileHelper().moveFileSafe(file, newFile)
            resolver?.also { scanMediaStore(it) }
        }
        function()
    }

    fun getVideos(orderBy: String): LiveData<List<Video>> = mediaRepo.observeAllVideos(orderBy)

    fun getVideosInFolder(folderPath: String, orderBy: String): LiveData<List<Video>> {
        return mediaRepo.observeVideosInFolder(folderPath, orderBy)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
