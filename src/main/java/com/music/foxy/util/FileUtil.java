/*
 * Deletes a file by path, returning false when nothing was deleted.
 */
package com.music.foxy.util;

import java.io.File;

public class FileUtil {

    public static boolean delete(String path) {
        File file = new File(path);
        return file.delete();
    }
}
