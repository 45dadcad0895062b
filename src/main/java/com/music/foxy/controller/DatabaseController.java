/*
 * Stores audio records in three SQLite tables inside a database named "cacheDB": a full listing
 * that is replaced as a whole, a set of cached audios, and an excluded set that keeps only id,
 * artist and title. One shared instance comes from getInstance, and it owns an inner
 * SQLiteOpenHelper subclass that builds the tables on first open and migrates older schema
 * versions. Each public method opens a database handle, runs one query, insert or delete (one
 * insert per audio when replacing the full listing), and closes the handle before it returns.
 * Readers turn each cursor row into a new AudioModel and flag cached or excluded rows. The helper
 * reads the static context only once, when the instance is first built, so init has to run before
 * the first getInstance.
 */
package com.music.foxy.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.music.foxy.model.AudioModel;
import com.music.foxy.util.Constants;

import java.util.ArrayList;

public class DatabaseController {

/*########################field variables#############################*/
    private static Context context = null;
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DatabaseController instance = null;
    private DBHelper dbHelper = null;
    /**
     * These three names are used both in the CREATE and ALTER statements in DBHelper and in every
     * query, so each name has to match in both places.
     */
    private final String CACHED_AUDIOS_TABLE_NAME = "audioTable";
    private final String EXCLUDED_AUDIOS_TABLE_NAME = "excludedTable";
    private final String ALL_AUDIOS_TABLE_NAME = "allAudiosTable";

    public static DatabaseController getInstance() {
        if (instance == null) {
            instance = new DatabaseController();
        }
        return instance;
    }

    public static void init(Context c) {
        context = c;
    }

    private DatabaseController() {
        dbHelper = new DBHelper();
    }

    /**
     * Returns every row of the all-audios table as a new AudioModel, or an empty list when the
     * table is empty; the autoincrement id column is not read, and audioID becomes the model id.
     */
    public ArrayList<AudioModel> getAllAudios() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<AudioModel> audioArray = new ArrayList<>();
        Cursor c = db.query(ALL_AUDIOS_TABLE_NAME, null, null, null, null, null, null);
        // moveToFirst is false for an empty result, which skips the column lookups; the indexes
        // are resolved once and then reused for every row.
        if (c.moveToFirst()) {
            int audioID = c.getColumnIndex("audioID");
            int url = c.getColumnIndex("url");
            int imageUrl = c.getColumnIndex("imageUrl");
            int artist = c.getColumnIndex("artist");
            int title = c.getColumnIndex("title");
            int duration = c.getColumnIndex("duration");
            do {
                AudioModel currentAudio = new AudioModel();
                currentAudio.id = c.getString(audioID);
                currentAudio.url = c.getString(url);
                currentAudio.imageUrl = c.getString(imageUrl);
                currentAudio.artist = c.getString(artist);
                currentAudio.title = c.getString(title);
                currentAudio.duration = c.getInt(duration);
                audioArray.add(currentAudio);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return audioArray;
    }

    /**
     * Replaces the whole listing: all existing rows are deleted before the new ones are inserted,
     * so an empty list leaves the table empty.
     */
    public void insertAllAudios(ArrayList<AudioModel> audios) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(ALL_AUDIOS_TABLE_NAME, null, null);

        // One ContentValues is reused across the loop and cleared after each insert, so each row
        // starts from an empty set.
        ContentValues cv = new ContentValues();

        for (AudioModel audio : audios) {
            cv.put("audioID", audio.id);
            cv.put("url", audio.url);
            cv.put("imageUrl", audio.imageUrl);
            cv.put("artist", audio.artist);
            cv.put("title", audio.title);
            cv.put("duration", audio.duration);
            db.insert(ALL_AUDIOS_TABLE_NAME, null, cv);
            cv.clear();
        }
        db.close();
    }

    /**
     * Adds one cached row. The schema puts no unique constraint on audioID, so saving the same
     * audio twice stores two rows.
     */
    public void insertCached(AudioModel audio) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("audioID", audio.id);
        cv.put("url", audio.url);
        cv.put("imageUrl", audio.imageUrl);
        cv.put("artist", audio.artist);
        cv.put("title", audio.title);
        cv.put("duration", audio.duration);
        db.insert(CACHED_AUDIOS_TABLE_NAME, null, cv);

        db.close();
    }

    /**
     * Only id, artist and title are written, because the excluded table has no url, imageUrl or
     * duration columns.
     */
    public void insertExcluded(AudioModel audio) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("audioID", audio.id);
        cv.put("artist", audio.artist);
        cv.put("title", audio.title);
        db.insert(EXCLUDED_AUDIOS_TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * Deletes every cached row whose audioID equals the audio's id, including duplicates saved by
     * repeated insertCached calls.
     */
    public void deleteCachedAudio(AudioModel audio) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(CACHED_AUDIOS_TABLE_NAME, "audioID=?", new String[]{String.valueOf(audio.id)});
        db.close();
    }

    public void deleteExcludedAudio(AudioModel excludedAudio) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(EXCLUDED_AUDIOS_TABLE_NAME, "audioID=?", new String[]{String.valueOf(excludedAudio.id)});
        db.close();
    }

    /**
     * Empties only the cached table; the excluded and all-audios tables are left as they are.
     */
    public void clearCacheDB() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(CACHED_AUDIOS_TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Reads the cached table the same way getAllAudios reads its table, and also sets isCached on
     * each model.
     */
    public ArrayList<AudioModel> getAllCachedFiles() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<AudioModel> audioArray = new ArrayList<>();
        Cursor c = db.query(CACHED_AUDIOS_TABLE_NAME, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            int audioID = c.getColumnIndex("audioID");
            int url = c.getColumnIndex("url");
            int imageUrl = c.getColumnIndex("imageUrl");
            int artist = c.getColumnIndex("artist");
            int title = c.getColumnIndex("title");
            int duration = c.getColumnIndex("duration");
            do {
                AudioModel currentAudio = new AudioModel();
                currentAudio.id = c.getString(audioID);
                currentAudio.url = c.getString(url);
                currentAudio.imageUrl = c.getString(imageUrl);
                currentAudio.artist = c.getString(artist);
                currentAudio.title = c.getString(title);
                currentAudio.duration = c.getInt(duration);
                currentAudio.isCached = true;
                audioArray.add(currentAudio);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return audioArray;
    }

    /**
     * Only id, artist and title are read, so url, imageUrl and duration keep whatever AudioModel
     * starts them with; isExcluded is set on each model.
     */
    public ArrayList<AudioModel> getExcludedAudios() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<AudioModel> audioArray = new ArrayList<>();
        Cursor c = db.query(EXCLUDED_AUDIOS_TABLE_NAME, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            int audioID = c.getColumnIndex("audioID");
            int artist = c.getColumnIndex("artist");
            int title = c.getColumnIndex("title");
            do {
                AudioModel currentAudio = new AudioModel();
                currentAudio.id = c.getString(audioID);
                currentAudio.artist = c.getString(artist);
                currentAudio.title = c.getString(title);
                currentAudio.isExcluded = true;
                audioArray.add(currentAudio);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return audioArray;
    }

    /**
     * Finds cached rows whose artist or title contains the query. For example, "ab" becomes the
     * pattern "%ab%" and matches the title "Abba", since SQLite's LIKE ignores ASCII case by
     * default. An empty query gives "%%", which matches every row whose artist or title is not
     * null.
     */
    public ArrayList<AudioModel> search(String searchQuery) {
        ArrayList<AudioModel> audioArray = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        final String MY_QUERY = "select * from " + CACHED_AUDIOS_TABLE_NAME + " where artist like ? or title like ?";
        // The patterns are bound as arguments, so the query text is never placed inside the SQL
        // string itself.
        final String[] SELECTION_ARGS = new String[]{"%" + searchQuery + "%", "%" + searchQuery + "%"};
        Cursor c = db.rawQuery(MY_QUERY, SELECTION_ARGS);
        if (c.moveToFirst()) {
            int audioID = c.getColumnIndex("audioID");
            int url = c.getColumnIndex("url");
            int imageUrl = c.getColumnIndex("imageUrl");
            int artist = c.getColumnIndex("artist");
            int title = c.getColumnIndex("title");
            int duration = c.getColumnIndex("duration");
            do {
                AudioModel currentAudio = new AudioModel();
                currentAudio.id = c.getString(audioID);
                currentAudio.url = c.getString(url);
                currentAudio.imageUrl = c.getString(imageUrl);
                currentAudio.artist = c.getString(artist);
                currentAudio.title = c.getString(title);
                currentAudio.duration = c.getInt(duration);
                currentAudio.isCached = true;
                audioArray.add(currentAudio);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return audioArray;
    }

    /**
     * Opens "cacheDB" at Constants.DB_VERSION. onCreate handles a new database and onUpgrade
     * handles one stored at an older version.
     */
    private class DBHelper extends SQLiteOpenHelper {
        private DBHelper() {
            super(context, "cacheDB", null, Constants.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new database gets all three tables at the latest schema, with imageUrl already
            // present, so none of the upgrade steps apply to it.
            createCachedAudioTable(db);
            createExcludedAudioTable(db);
            createAllAudiosTable(db);
        }

        /**
         * Every step above the old version runs, so an upgrade from 1 straight to 4 runs all of
         * them.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The excluded table is created here only for databases older than version 2, since
            // those do not have it yet.
            if (oldVersion < 2) {
                createExcludedAudioTable(db);
            }
            if (oldVersion < 3) {
                createAllAudiosTable(db);
            }

            // Version 4 added imageUrl to the all-audios and cached tables. The excluded table has
            // no such column, and an all-audios table created by the step above already has it.
            if(oldVersion < 4){
                if (oldVersion == 3)
                    addImageUrlColumnInAllAudiosTable(db);
                // Example: an upgrade from 2 to 4 creates the all-audios table with imageUrl,
                // skips the ALTER on it because oldVersion is not 3, and then adds imageUrl to the
                // cached table.
                addImageUrlColumnInCachedAudiosTable(db);
            }
        }

        /**
         * ALTER TABLE adds a nullable text column, so rows that already exist get NULL for
         * imageUrl, and the readers return that as a null string.
         */
        private void addImageUrlColumnInAllAudiosTable(SQLiteDatabase db){
            db.execSQL("ALTER TABLE "+ ALL_AUDIOS_TABLE_NAME +" ADD COLUMN imageUrl text");
        }

        private void addImageUrlColumnInCachedAudiosTable(SQLiteDatabase db){
            db.execSQL("ALTER TABLE "+ CACHED_AUDIOS_TABLE_NAME +" ADD COLUMN imageUrl text");
        }

        private void createCachedAudioTable(SQLiteDatabase db) {
            // The autoincrement id is a row key separate from audioID; every column other than id
            // accepts null.
            db.execSQL("create table " + CACHED_AUDIOS_TABLE_NAME + " (id integer primary key autoincrement,audioID text,url text,imageUrl text,artist text,title text,duration integer);");
        }

        private void createAllAudiosTable(SQLiteDatabase db) {
            db.execSQL("create table " + ALL_AUDIOS_TABLE_NAME + " (id integer primary key autoincrement,audioID text,url text,imageUrl text,artist text,title text,duration integer);");
        }

        private void createExcludedAudioTable(SQLiteDatabase db) {
            db.execSQL("create table " + EXCLUDED_AUDIOS_TABLE_NAME + " (id integer primary key autoincrement,audioID text,artist text,title text);");
        }
    }
}
