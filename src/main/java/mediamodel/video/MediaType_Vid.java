/*
 * Repeats the three media kinds of MediaType inside the video package.
 */
package mediamodel.video;

public enum MediaType_Vid {
    VIDEO, PHOTO, AUDIO
}
