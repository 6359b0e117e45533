/*
 * Writes and reads whole text files, encoded as UTF-8, in a backup directory under the external
 * storage root. Failures are logged and reported through the return value instead of being thrown.
 */
package com.mitaria.utils;

import android.os.Environment;
import android.util.Log;

import com.mitaria.dict.english.free.Constants;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Text files in Constants.SD_BACKUP_DIR on external storage.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static File getFile(String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), Constants.SD_BACKUP_DIR), fileName);
    }

    /** True when the text is written. */
    public static boolean writeInSdCard(String fileName, String text) {
        File file = getFile(fileName);
        // The directory is made when it is missing; if it can't be made, FileOutputStream throws
        // and the method returns false.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
            return false;
        }
    }

    /** The text of the file, or null when it can't be read. */
    public static String readFromSdCard(String fileName) {
        File file = getFile(fileName);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The buffer is sized from the file's length, and readFully fills it exactly; a
            // missing file fails at FileInputStream and yields null.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "Cannot read " + file, e);
            return null;
        }
    }
}
