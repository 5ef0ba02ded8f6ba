/*
 * Serves a prebuilt SQLite database, procguide.db, that ships as split files under the assets
 * folder dbfiles. setDatabase must run before any query. When the file cannot be opened, it lets
 * SQLiteOpenHelper create an empty database and then overwrites that file with the asset pieces
 * joined in name order. getReadableDatabase and getWritableDatabase are overridden to open the
 * file by path on each call, so every caller gets its own connection to close and gets null
 * instead of an exception when opening fails. onCreate and onUpgrade are empty because the schema
 * and the data come from the assets.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

public final class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Database Name
     */
    private static final String DB_NAME = "procguide.db";
    /**
     * Asset folder holding the divided database files
     */
    private static final String PARENT_PATH_TO_DIVIDED_FILE = "dbfiles";
    /**
     * Database version
     */
    private static final int DB_VERSION = 1;
    /**
     * Set once in the constructor and used to find the database path, the files folder and the
     * assets.
     */
    private Context _context;

    /**
     * Constructor.
     *
     * @param context Context.
     * @param name    DB filename.
     */
    private DatabaseOpenHelper(Context context, String name) {

        super(context, name, null, DB_VERSION);

        this._context = context;
    }

    /**
     * Constructor
     *
     * @param context Context
     */
    public DatabaseOpenHelper(Context context) {
        // Every public instance uses the fixed file name procguide.db.
        this(new ContextWrapWrapper(context), DB_NAME);
    }

    /**
     * Check database file exists. If not, create it from the divided asset files.
     *
     * @throws IOException I/O Exception.
     */
    public void setDatabase() throws IOException {
        if (!checkDatabaseExists()) {
            // Calls the superclass method, not the override below, so SQLiteOpenHelper creates the
            // database file and its folder before the asset pieces are written over it.
            // super.close then releases that connection.
            super.getReadableDatabase();
            combineDividedFiles(_context.getFilesDir());
            super.close();
        }
    }

    /**
     * Check database file exists.
     *
     * @return Success status.
     */
    public boolean checkDatabaseExists() {

        SQLiteDatabase checkDb = null;

        try {
            /* Check database file exists. */
            String myPath = _context.getDatabasePath(DB_NAME).getAbsolutePath();
            // Any SQLiteException on a read-only open is taken to mean the database is absent, so
            // checkDatabaseExists returns false and setDatabase rebuilds the file.
            checkDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Logger.info("Database not exist");
        }

        if (checkDb != null) {
            checkDb.close();
        }

        return checkDb == null ? false : true;
    }

    /**
     * Override : Creating DB
     *
     * @param globalDb DB pointer.
     */
    @Override
    public void onCreate(SQLiteDatabase globalDb) {
    }

    /**
     * Override : data migration in version up
     *
     * @param globalDb DB pointer.
     * @param oldVer   Old version.
     * @param newVer   New version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase globalDb, int oldVer, int newVer) {
    }

    /**
     * Combine divided files.
     *
     * @param pathSave Save file path.
     */
    private void combineDividedFiles(File pathSave) {

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        File fileSave = new File(pathSave.getAbsolutePath());
        // Creates only the files folder; the output itself goes to the path from getDatabasePath.
        fileSave.mkdirs();

        fileSave = _context.getDatabasePath(DB_NAME);

        Logger.debug("START COPY");
        try {
            AssetManager asset = _context.getAssets();
            bos = new BufferedOutputStream(new FileOutputStream(fileSave), 8192);

            String[] dividedFileNames = asset.list(PARENT_PATH_TO_DIVIDED_FILE);
            // Pieces are joined in case-insensitive lexical order, so their names must sort in
            // sequence. "part2" sorts after "part10", so numbered pieces need numbers of equal
            // width, such as part02.
            Arrays.sort(dividedFileNames, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });

            //分割ファイルの数								
            int filesCount = dividedFileNames.length;
            //8KB単位でファイルを読み書きする
            int buffSize = 8 * 1024;
            byte[] buf = new byte[buffSize];
            // 分割ファイルからバイナリを読み込む
            for (int i = 0; i < filesCount; i++) {
                String dividedFileName = dividedFileNames[i];
                // Each piece is read once from front to back in streaming mode and closed after it
                // is copied.
                bis = new BufferedInputStream(asset.open(PARENT_PATH_TO_DIVIDED_FILE + '/' + dividedFileName, AssetManager.ACCESS_STREAMING), buffSize);

                for (; ; ) {
                    // 分割ファイルから読み込む
                    int readSize = bis.read(buf);
                    // read returns -1 at the end of a piece. Any other count is written as read,
                    // so a final block shorter than 8 KB is copied exactly.
                    if (readSize == -1) {
                        // 読み込み終了
                        break;
                    }
                    bos.write(buf, 0, readSize);
                }

                bos.flush();
                StreamUtils.close(bis);
            }
        } catch (Exception e) {
            // Deletes the partly written file so a broken database does not pass
            // checkDatabaseExists, and the next setDatabase call retries the copy.
            fileSave.delete();
            Logger.error("ERROR! => combining deviced files: " + e);
        } finally {
            StreamUtils.close(bis);
            StreamUtils.close(bos);
        }
    }

    /**
     * Override : Get writable database
     *
     * @return SQL database
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase ret = null;
        try {
            File fileObj = _context.getDatabasePath(DB_NAME);
            // Opens a new connection on every call instead of SQLiteOpenHelper's shared one, so a
            // DAO method that closes its connection leaves other callers' connections open.
            // Without the create flag a missing file is not created; the error is logged and null
            // is returned.
            ret = SQLiteDatabase.openDatabase(fileObj.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            Logger.error("" + e);
        }
        return ret;
    }

    /**
     * Override : Get readable database
     *
     * @return SQL database
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase ret = null;
        try {
            File fileObj = _context.getDatabasePath(DB_NAME);
            // Works like getWritableDatabase but opens the file read-only, so writes through this
            // connection fail.
            ret = SQLiteDatabase.openDatabase(fileObj.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Logger.error("" + e);
        }
        return ret;
    }
}
