package zero.video.player.files.data.source.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * One table, video, with the columns VideoDaoImpl reads and writes; path is the primary key.
 */
public final class VideoDatabase_Impl extends VideoDatabase {

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `video` (`path` TEXT NOT NULL, `name` TEXT NOT NULL, `title` TEXT NOT NULL, `extension` TEXT NOT NULL, `parent_path` TEXT NOT NULL, `parent_name` TEXT NOT NULL, `date_modified` INTEGER NOT NULL, `status` INTEGER NOT NULL, `last_played_in_parent` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, PRIMARY KEY(`path`))");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                // version 1 is the only one
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Room reads the open database from mDatabase, and the tracker needs its triggers
                // set up before any LiveData query can refresh.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "video");
    }

    @Override
    public void clearAllTables() {
        beginTransaction();
        try {
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `video`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public VideoDao videoDao() {
        return new VideoDaoImpl(this);
    }
}
