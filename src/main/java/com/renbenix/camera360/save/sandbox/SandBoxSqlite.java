/*
 * Opens an SQLite file at a fixed path and keeps one shared handle to it. getWritableDatabase does
 * the opening that SQLiteOpenHelper would normally do: it creates any missing parent folders,
 * reads the file's stored user version, and runs onCreate or onUpgrade inside a single transaction
 * before saving the wanted version. getReadableDatabase returns that same handle, and close drops
 * it so the next call reopens the file.
 */
package com.renbenix.camera360.save.sandbox;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opens the sandbox database at an absolute path (on external storage, so no Context is needed)
 * and creates or upgrades its tables: photoproject (one row per photo project) and videoInfo.
 */
public class SandBoxSqlite extends SQLiteOpenHelper {

    private final String mPath;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mVersion;
    /**
     * This is the cached handle. It is null before the first open and after close.
     */
    private SQLiteDatabase mDatabase;

    public SandBoxSqlite(String absPath, SQLiteDatabase.CursorFactory factory, int version) {
        super(null, absPath, factory, version);
        mPath = absPath;
        mFactory = factory;
        mVersion = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists photoproject ("
                + "id integer primary key autoincrement,"
                + "tokenMillis integer,"
                + "costMillis integer,"
                + "direct integer,"
                + "effectPhotoSavePath text,"
                + "eftAlias text,"
                + "eftAppendix text,"
                + "eftParam text,"
                + "exif text,"
                + "failCount integer,"
                + "width integer,"
                + "height integer,"
                + "jsonExpand text,"
                + "lat real,"
                + "lon real,"
                + "pictureType integer,"
                + "projectState text,"
                + "projectVersionCode text,"
                + "cameraModeIndex integer)");
        db.execSQL("create table if not exists videoInfo ("
                + "tokenMillis integer,"
                + "videofilepath text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped whatever the old version was, so every stored project and video
        // row is lost. onCreate then rebuilds the tables empty.
        db.execSQL("drop table if exists photoproject");
        db.execSQL("drop table if exists videoInfo");
        onCreate(db);
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }
        // The parent folders are made first because openOrCreateDatabase creates the file but not
        // any missing directories.
        File file = new File(mPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, mFactory);
        int version = db.getVersion();
        // Version 0 means a fresh file: opened with mVersion 3, it runs onCreate and stores 3. A
        // file at 2, or at 4, runs onUpgrade instead, so a lower wanted version also drops the
        // tables.
        if (version != mVersion) {
            // If setTransactionSuccessful is never reached, endTransaction rolls back. A failing
            // statement therefore leaves the tables and the old version unchanged, and the next
            // open tries again.
            db.beginTransaction();
            try {
                if (version == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, version, mVersion);
                }
                db.setVersion(mVersion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        mDatabase = db;
        return db;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
        mDatabase = null;
    }
}
