package com.alrerix.uc.prefs;

import android.os.Environment;

import com.alrerix.uc.util.FileUtils;

public final class ConfigFileReader {

    /**
     * The file at relPath under the external storage root; null when it cannot be read.
     */
    public static String read(String relPath) {
        return FileUtils.readFileContent(Environment.getExternalStorageDirectory().getPath(), relPath);
    }
}
