/*
 * Part of the stand-in for the maker's ffmpeg wrapper (no registry serves it): thrown when no
 * runnable ffmpeg program is found.
 */
package com.videolib.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
