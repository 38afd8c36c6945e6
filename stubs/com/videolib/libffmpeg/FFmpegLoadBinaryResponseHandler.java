/*
 * Part of the stand-in for the maker's ffmpeg wrapper (no registry serves it): the callbacks of
 * FFmpeg.loadBinary.
 */
package com.videolib.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {

    void onStart();

    void onSuccess();

    void onFailure();

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
