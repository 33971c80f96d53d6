/*
 * Implements the video repository by checking arguments for null and handing each call to one
 * VideoDao. Simple reads and writes map straight onto DAO methods. Folder, path, search and
 * video-list queries are first built by VideoQueries and then passed to general DAO query methods.
 * The orderBy arguments are checked for null but never reach any query.
 */
package zero.video.player.files.repository;

import androidx.lifecycle.LiveData;

import androidx.paging.DataSource;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import zero.video.player.files.data.source.database.VideoDao;
import zero.video.player.files.data.source.database.VideoQueries;
import zero.video.player.files.repository.model.Folder;
import zero.video.player.files.repository.model.Video;

public final class VideoRepositoryImpl implements VideoRepository {

    private final VideoDao mediaDao;

    /**
     * Throws if videoDao is null; the name reported in the exception is mediaDao, the field it
     * fills.
     */
    public VideoRepositoryImpl(VideoDao videoDao) {
        Intrinsics.checkNotNullParameter(videoDao, "mediaDao");
        this.mediaDao = videoDao;
    }

    @Override
    public void insertVideos(List<Video> videos) {
        Intrinsics.checkNotNullParameter(videos, "videos");
        this.mediaDao.insertOrIgnoreAll(videos);
    }

    @Override
    public List<Video> getAllVideos() {
        return this.mediaDao.getAll();
    }

    @Override
    public void updateVideos(List<Video> videos) {
        Intrinsics.checkNotNullParameter(videos, "videos");
        this.mediaDao.updateAll(videos);
    }

    @Override
    public void deleteVideo(Video video) {
        Intrinsics.checkNotNullParameter(video, "video");
        // A single video is wrapped in a one-element list, so single and bulk deletes share the
        // same DAO call.
        this.mediaDao.deleteAll(CollectionsKt.listOf(video));
    }

    @Override
    public void markLastPlayed(String mediaPath, String folderPath) {
        Intrinsics.checkNotNullParameter(mediaPath, "mediaPath");
        Intrinsics.checkNotNullParameter(folderPath, "folderPath");
        this.mediaDao.markLastPlayed(mediaPath, folderPath);
    }

    @Override
    public void deleteVideos(List<Video> videos) {
        Intrinsics.checkNotNullParameter(videos, "videos");
        this.mediaDao.deleteAll(videos);
    }

    @Override
    public Video getVideoByPath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        return this.mediaDao.getByPath(filePath);
    }

    @Override
    public LiveData<List<Folder>> observeFolders(String orderBy) {
        Intrinsics.checkNotNullParameter(orderBy, "orderBy");
        // orderBy is not used in the query.
        return mediaDao.observeFolders(VideoQueries.foldersQuery());
    }

    @Override
    public List<String> getVideoPathsIn(List<String> parentPathList) {
        Intrinsics.checkNotNullParameter(parentPathList, "parentPathList");
        // One query is built from the whole list and run once, and its rows come back as plain
        // path strings.
        return this.mediaDao.queryPaths(VideoQueries.pathsInFolders(parentPathList));
    }

    @Override
    public List<String> getAllFolderPaths() {
        return this.mediaDao.getParentPaths();
    }

    @Override
    public DataSource.Factory<Integer, Video> searchVideosPaged(String keyword) {
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        // Returns a factory rather than data: the paging library creates data sources from it as
        // pages of search results are loaded.
        return this.mediaDao.createDataSourceFactory(VideoQueries.searchQuery(keyword));
    }

    @Override
    public LiveData<List<Video>> observeAllVideos(String orderBy) {
        Intrinsics.checkNotNullParameter(orderBy, "orderBy");
        // orderBy is not used in the query.
        return mediaDao.observeVideos(VideoQueries.videosQuery());
    }


    @Override
    public LiveData<List<Video>> observeVideosInFolder(String folderPath, String orderBy) {
        LiveData<List<Video>> queryInFolder;
        Intrinsics.checkNotNullParameter(folderPath, "folderPath");
        Intrinsics.checkNotNullParameter(orderBy, "orderBy");
        // A path holding a single quote is looked up by a separate query.
        if (!StringsKt.contains(folderPath, "'", false)) {
            queryInFolder = this.mediaDao.observeVideos(VideoQueries.videosInFolder(folderPath));
        } else {
            queryInFolder = this.mediaDao.observeByParentPath(folderPath);
        }
        return queryInFolder;
    }
}
