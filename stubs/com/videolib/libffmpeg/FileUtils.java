/*
 * Part of the stand-in for the maker's ffmpeg wrapper (no registry serves it): where the ffmpeg
 * program is. The system property ffmpeg.path sets it; Debian's /usr/bin/ffmpeg by default.
 */
package com.videolib.libffmpeg;

import android.content.Context;

public class FileUtils {

    public static String getFFmpeg(Context context) {
        return System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg");
    }
}
