/*
 * Reads licence text from any path and writes a cached copy under one fixed file name in the app's
 * private files directory. getSdkFilePath builds that location, so the existence check, reads and
 * writes all use the same file.
 */
package com.yolanda.health.qnblesdk.utils;

import android.content.Context;

import com.dravanex.qnble.utils.QNLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads licence files and keeps the SDK's cached copy of the last one the server sent, in the
 * app's files dir.
 */
public final class QNFileUtils {
    private static final String TAG = "QNFileUtils";
    private static final String SDK_FILE_NAME = "sdk_licence_file";

    private QNFileUtils() {
    }

    /**
     * context is not used. Only a regular file counts, so a directory or a null path gives false.
     */
    public static boolean isFileExists(Context context, String filePath) {
        return filePath != null && new File(filePath).isFile();
    }

    /**
     * @return the file's text without surrounding white space, or null when it cannot be read
     */
    public static String readSyncFileData(Context context, String filePath) {
        try {
            // The whole file is read into memory at once and decoded as UTF-8.
            byte[] data = Files.readAllBytes(new File(filePath).toPath());
            return new String(data, StandardCharsets.UTF_8).trim();
        } catch (IOException | RuntimeException e) {
            QNLogUtils.error(TAG, "readSyncFileData--" + filePath + ":" + e);
            return null;
        }
    }

    public static String getSdkFilePath(Context context) {
        return new File(context.getFilesDir(), SDK_FILE_NAME).getAbsolutePath();
    }

    public static boolean isSdkFileExist(Context context) {
        return isFileExists(context, getSdkFilePath(context));
    }

    /**
     * Replaces the cached file with the given text.
     *
     * @return false when nothing could be written
     */
    public static boolean writerDataToFile(Context context, String data) {
        if (data == null) {
            // Null text writes nothing and leaves any cached file as it was.
            return false;
        }
        // FileOutputStream truncates an existing file, so the old copy is replaced.
        // try-with-resources closes the stream on both success and failure.
        try (OutputStream out = new FileOutputStream(getSdkFilePath(context))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            QNLogUtils.error(TAG, "writerDataToFile--" + e);
            return false;
        }
    }
}
