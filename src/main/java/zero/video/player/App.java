package zero.video.player;

import android.app.Application;

import androidx.room.Room;

import zero.video.player.files.data.source.database.VideoDatabase;
import zero.video.player.files.event.EventRelay;
import zero.video.player.files.format.FileUtil;
import zero.video.player.files.repository.VideoRepository;
import zero.video.player.files.repository.VideoRepositoryImpl;
import zero.video.player.files.settings.PreferenceStore;
import zero.video.player.files.settings.SharedPreferenceStore;

/**
 * Builds the app-wide preference store, event relay, video repository and file helper once, in
 * onCreate, and hands them out; the getters return null before that.
 */
public final class App extends Application {
    private static PreferenceStore prefManager;
    private static EventRelay rxBus;
    private static VideoRepository mediaRepository;
    private static FileUtil fileHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        prefManager = new SharedPreferenceStore(this);
        rxBus = new EventRelay();
        // FolderFragment's share reads folder paths synchronously on the main thread.
        VideoDatabase database = Room.databaseBuilder(this, VideoDatabase.class, "video_database")
                .allowMainThreadQueries()
                .build();
        mediaRepository = new VideoRepositoryImpl(database.videoDao());
        fileHelper = new FileUtil(this);
    }

    public static final PreferenceStore getPrefManager() {
        return prefManager;
    }

    public static final EventRelay getRxBus() {
        return rxBus;
    }

    public static final VideoRepository getMediaRepository() {
        return mediaRepository;
    }

    public static final FileUtil getFileHelper() {
        return fileHelper;
    }
}
