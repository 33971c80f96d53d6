/*
 * Declares the storage contract for video records: bulk insert, update and delete, lookup by file
 * path, a last-played marker, folder and video lists returned as LiveData, and a paged keyword
 * search. Methods that return neither LiveData nor a DataSource factory hand back their results
 * directly.
 */
package zero.video.player.files.repository;

import androidx.lifecycle.LiveData;

import androidx.paging.DataSource;

import java.util.List;

import zero.video.player.files.repository.model.Folder;
import zero.video.player.files.repository.model.Video;

public interface VideoRepository {

    void insertVideos(List<Video> videos);

    List<Video> getAllVideos();

    void updateVideos(List<Video> videos);

    void deleteVideo(Video video);

    void markLastPlayed(String mediaPath, String folderPath);

    void deleteVideos(List<Video> videos);

    Video getVideoByPath(String filePath);

    LiveData<List<Folder>> observeFolders(String orderBy);

    List<String> getVideoPathsIn(List<String> parentPathList);

    List<String> getAllFolderPaths();

    DataSource.Factory<Integer, Video> searchVideosPaged(String keyword);

    LiveData<List<Video>> observeVideosInFolder(String folderPath, String orderBy);

    LiveData<List<Video>> observeAllVideos(String orderBy);
}
