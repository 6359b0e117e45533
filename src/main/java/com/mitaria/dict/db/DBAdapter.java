/*
 * Opens the dictionary as a read-only SQLite database and answers word searches against it,
 * unpacking the database from a zip asset when the file is absent. A caller calls open before
 * queryDict and close when done; open returns the adapter itself so that construction and opening
 * can be chained. A failed unpack deletes the partial file and is thrown as SQLException.
 */
package com.mitaria.dict.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The dictionary database, unzipped from the asset DB_ZIP_FILE to DB_BASEPATH + DB_NAME the first
 * time it is opened.
 */
public class DBAdapter implements DBConstants {

    private final Context mContext;
    private SQLiteDatabase mDb;

    public DBAdapter(Context context) {
        mContext = context;
    }

    public DBAdapter open() throws SQLException {
        File file = new File(DB_BASEPATH + DB_NAME);
        // Only a missing file is unpacked; an existing file is opened as it is.
        if (!file.exists()) {
            try {
                unzip(file);
            } catch (IOException e) {
                // Deleting the partial file keeps the exists check above from accepting it on the
                // next open, which then unpacks again.
                file.delete();
                throw new SQLException("Cannot unzip " + DB_ZIP_FILE, e);
            }
        }
        mDb = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        return this;
    }

    /**
     * mkdirs makes the directory the database lives in; try-with-resources closes the asset stream
     * on every path out.
     */
    private void unzip(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipInputStream zip = new ZipInputStream(mContext.getAssets().open(DB_ZIP_FILE))) {
            // Entries are scanned in archive order, and the first one named exactly DB_NAME is
            // copied; all other entries are skipped.
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals(DB_NAME)) {
                    copy(zip, file);
                    return;
                }
            }
        }
        throw new IOException(DB_NAME + " is not in " + DB_ZIP_FILE);
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public void close() {
        if (mDb != null) {
            mDb.close();
        }
    }

    /**
     * Entries whose word is the text (QUERY_TYPE_EXACT_MATCH), begins with it
     * (QUERY_TYPE_WORD_START) or holds it (QUERY_TYPE_ANY_SUBSTRING); with fullSearch, also those
     * whose definitions match the same way. Ordered by word.
     */
    public Cursor queryDict(String text, int searchType, boolean fullSearch) {
        // For the text "light": exact match gives "light", any-substring gives "%light%", and
        // every other search type falls through to word start, "light%".
        String pattern = searchType == QUERY_TYPE_EXACT_MATCH ? text
                : searchType == QUERY_TYPE_ANY_SUBSTRING ? "%" + text + "%" : text + "%";
        String selection = COLUMN_WORDS + " LIKE ?";
        String[] args = {pattern};
        if (fullSearch) {
            selection += " OR " + COLUMN_DEFS + " LIKE ?";
            // Both placeholders take the same pattern, one for each LIKE.
            args = new String[] {pattern, pattern};
        }
        return mDb.query(TABLE_DICT, new String[] {COLUMN_WORDS, COLUMN_DEFS, COLUMN_EXAMPLES},
                selection, args, null, null, COLUMN_WORDS);
    }
}
