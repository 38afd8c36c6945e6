/*
 * Part of the stand-in for the maker's ffmpeg wrapper (no registry serves it): process helpers.
 */
package com.videolib.libffmpeg;

public class Util {

    public static boolean isProcessCompleted(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
