package zero.video.player.files.data.source.database;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import zero.video.player.files.repository.model.Folder;
import zero.video.player.files.repository.model.Video;

/**
 * Data access for the video table; VideoDaoImpl runs each method against the Room database.
 */
public interface VideoDao {

    void deleteAll(List<Video> videos);

    List<Video> getAll();

    void insertOrIgnoreAll(List<Video> videos);

    void update(Video video);

    void markLastPlayed(String path, String folderPath);

    void updateAll(List<Video> updatedVideos);

    Video getByPath(String path);

    LiveData<List<Video>> observeByParentPath(String folderPath);

    LiveData<List<Folder>> observeFolders(SimpleSQLiteQuery query);

    LiveData<List<Video>> observeVideos(SimpleSQLiteQuery query);

    List<String> getParentPaths();

    DataSource.Factory<Integer, Video> createDataSourceFactory(SimpleSQLiteQuery query);

    List<String> queryPaths(SimpleSQLiteQuery query);
}
