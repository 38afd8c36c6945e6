/*
 * Lists the three kinds of media an item can be.
 */
package mediamodel;

public enum MediaType {
    VIDEO, PHOTO, AUDIO
}
