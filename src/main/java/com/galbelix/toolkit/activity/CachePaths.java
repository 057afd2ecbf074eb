package com.galbelix.toolkit.activity;

import android.content.Context;
import android.os.Environment;

import com.galbelix.toolkit.util.StorageUtils;

/**
 * The cache file paths.
 */
public class CachePaths {

    /** The monster dir format. */
    private static final String MONSTER_DIR_FORMAT = "/Android/data/%s/monster/";
    
    /** The cache dir. */
    private static final String CACHE_DIR = "/cache/";
    
    /** The release dir. */
    private static final String RELEASE_DIR = "release/";
    
    /** The code of release file. */
    public static final int RELEASE_CODE = 10001;
    
    /** The release file name. */
    private static final String RELEASE_FILE_NAME = "release.j";

    /**
     * Gets the base dir.
     *
     * @param context
     *            the context
     * @return the base dir
     */
    public static String getBaseDir(Context context) {
        // External storage is preferred. For example, root "/sdcard" and package "com.example.app"
        // give "/sdcard/Android/data/com.example.app/monster/".
        String baseDir = "";

        if (StorageUtils.isExternalStorageWritable(context)) {
            String packageName = context.getPackageName();
            String eDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            baseDir = eDir + String.format(MONSTER_DIR_FORMAT, packageName);
        } else {
            // Both branches end in "/", so RELEASE_DIR and subPath can be appended directly.
            baseDir = context.getFilesDir().getPath() + CACHE_DIR;
        }

        return baseDir;
    }

    /**
     * Gets the release dir.
     *
     * @param context
     *            the context
     * @param code
     *            the code
     * @return the release dir
     */
    public static String getReleaseDir(Context context, int code) {
        String baseDir = getBaseDir(context);
        String releaseDir = null;

        // Only RELEASE_CODE maps to a directory. Any other code gives null.
        switch (code) {
        case RELEASE_CODE: {
            releaseDir = baseDir + RELEASE_DIR;
        }
            break;

        default:
            break;
        }

        return releaseDir;
    }

    /**
     * Gets the release file name.
     *
     * @param code
     *            the code
     * @return the release file name
     */
    public static String getReleaseFileName(int code) {
        String fileName = null;

        // Only RELEASE_CODE has a file name. Other codes give null.
        switch (code) {
        case RELEASE_CODE: {
            fileName = RELEASE_FILE_NAME;
        }
            break;

        default:
            break;
        }

        return fileName;
    }

    /**
     * Gets the release file path.
     *
     * @param context
     *            the context
     * @param code
     *            the code
     * @return the release file path
     */
    public static String getReleaseFilePath(Context context, int code) {
        // For an unknown code both parts are null, and string concatenation yields "nullnull", not
        // null.
        return getReleaseDir(context, code) + getReleaseFileName(code);
    }

    /**
     * Gets the file path.
     *
     * @param context
     *            the context
     * @param code
     *            the code of the directory
     * @param subPath
     *            the subpath
     * @return the file path
     */
    public static String getFilePath(Context context, int code, String subPath) {
        // For an unknown code this yields "null" followed by subPath.
        return getReleaseDir(context, code) + subPath;
    }
    
}
