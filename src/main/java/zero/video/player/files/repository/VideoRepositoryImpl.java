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

/**
 * Passes calls straight to VideoDao. Its own work is building raw queries through VideoQueries and
 * picking the DAO method for folder paths that contain a single quote.
 */
public final class VideoRepositoryImpl implements VideoRepository {

    private final VideoDao mediaDao;

    public VideoRepositoryImpl(VideoDao videoDao) {
        // A null DAO fails here with a message naming mediaDao, not videoDao.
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
        this.mediaDao.deleteAll(CollectionsKt.listOf(video));
    }

    @Override
    public void updateMediaFolder(String mediaPath, String folderPath) {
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
        // orderBy는 DB 쿼리에 사용하지 않음
        return mediaDao.observeFolders(VideoQueries.foldersQuery());
    }

    @Override
    public List<String> getFolderPathsIn(List<String> parentPathList) {
        Intrinsics.checkNotNullParameter(parentPathList, "parentPathList");
        // The whole list goes into one built query. There is no empty-list check here, so an empty
        // list still reaches the DAO.
        return this.mediaDao.queryParentPaths(VideoQueries.pathsInFolders(parentPathList));
    }

    @Override
    public List<String> getAllFolderPaths() {
        return this.mediaDao.getParentPaths();
    }

    @Override
    public DataSource.Factory<Integer, Video> searchVideosPaged(String keyword) {
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        // keyword goes into the query builder unchanged; no trimming or empty check is done here.
        return this.mediaDao.createPagingSourceFactory(VideoQueries.searchQuery(keyword));
    }

    @Override
    public LiveData<List<Video>> observeAllVideos(String orderBy) {
        Intrinsics.checkNotNullParameter(orderBy, "orderBy");
        // orderBy는 DB 쿼리에 사용하지 않음
        return mediaDao.observeQuery(VideoQueries.videosQuery());
    }


    @Override
    public LiveData<List<Video>> observeVideosInFolder(String folderPath, String orderBy) {
        LiveData<List<Video>> queryInFolder;
        Intrinsics.checkNotNullParameter(folderPath, "folderPath");
        Intrinsics.checkNotNullParameter(orderBy, "orderBy");
        // 작은따옴표가 들어간 경로는 별도 쿼리로 조회
        if (!StringsKt.contains((CharSequence) folderPath, (CharSequence) "'", false)) {
            queryInFolder = this.mediaDao.observeVideos(VideoQueries.videosInFolder(folderPath));
        } else {
            queryInFolder = this.mediaDao.observeByParentPath(StringsKt.replace(folderPath, "'", "'", false));
        }
        return queryInFolder;
    }
}
