/*
 * Part of the stand-in for the maker's ffmpeg wrapper (no registry serves it). It hands on to the
 * machine's ffmpeg program (FileUtils.getFFmpeg): loading succeeds when that program can run.
 */
package com.videolib.libffmpeg;

import android.content.Context;

import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

public class FFmpeg {

    private static FFmpeg instance;
    private final Context context;

    private FFmpeg(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        String path = FileUtils.getFFmpeg(context);
        if (!new File(path).canExecute()) {
            throw new FFmpegNotSupportedException("no runnable ffmpeg at " + path);
        }
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }
}
