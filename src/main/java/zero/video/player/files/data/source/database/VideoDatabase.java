package zero.video.player.files.data.source.database;

import androidx.room.RoomDatabase;

/**
 * The app's Room database. Room.databaseBuilder loads its concrete class, VideoDatabase_Impl, by
 * that name.
 */
public abstract class VideoDatabase extends RoomDatabase {

    public abstract VideoDao videoDao();
}
