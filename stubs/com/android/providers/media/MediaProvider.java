/*
 * Stand-in for the phone's media store (authority "media") and the part of its scanner that
 * indexes a file. The tests and the start register it with Robolectric, as a phone provides it;
 * it is not in the app's manifest. Like the phone's scanner, it indexes the file that an
 * ACTION_MEDIA_SCANNER_SCAN_FILE broadcast names. Rows live in an in-memory SQLite database, one table each for
 * images, video and audio; scanFile reads a real file (name, size, dates, folder as bucket,
 * duration with ffprobe), and video thumbnails are a frame that ffmpeg takes from the file.
 */
package com.android.providers.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.videolib.libffmpeg.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private static final String[] TABLES = { "images", "video", "audio" };
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
            + " _display_name TEXT, title TEXT, _size INTEGER, date_added INTEGER,"
            + " date_modified INTEGER, datetaken INTEGER, duration INTEGER,"
            + " bucket_display_name TEXT, bucket_id INTEGER, album TEXT, album_id INTEGER,"
            + " mime_type TEXT)";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            // Only these six paths match: any volume, then images, video or audio, then /media,
            // with or without an id. Other media paths the phone's provider serves, such as files
            // or albums, throw IllegalArgumentException here.
            MATCHER.addURI("media", "*/" + TABLES[i] + "/media", i * 2);
            MATCHER.addURI("media", "*/" + TABLES[i] + "/media/#", i * 2 + 1);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // SQLiteDatabase.create(null) makes an in-memory database, so rows are lost whenever the
        // provider is created again, unlike the phone's store.
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanFile(context, intent.getData().getPath());
            }
        }, filter, Context.RECEIVER_EXPORTED);
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    private static String where(Uri uri, String selection) {
        if (match(uri) % 2 == 0) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLES[match(uri) / 2]);
        return builder.query(db, projection, where(uri, selection), selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(TABLES[match(uri) / 2], null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLES[match(uri) / 2], where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLES[match(uri) / 2], values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        if (code % 2 == 0) {
            return "vnd.android.cursor.dir/" + TABLES[code / 2];
        }
        return column(uri, "mime_type");
    }

    private String column(Uri uri, String column) {
        Cursor c = query(uri, new String[] { column }, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = column(uri, MediaStore.MediaColumns.DATA);
        if (path == null) {
            throw new FileNotFoundException("No row for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * A thumbnail of a video row (what ContentResolver.loadThumbnail asks for) is its first frame;
     * images and the rest are served as the file itself.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts,
            CancellationSignal signal) throws FileNotFoundException {
        if (match(uri) == 3 && mimeTypeFilter.startsWith("image/")) {
            File frame = new File(getContext().getCacheDir(), "thumb_" + ContentUris.parseId(uri) + ".png");
            // One frame is written at a time, so a second request never reads a half-written one.
            synchronized (this) {
                if (!frame.exists()) {
                    run(FileUtils.getFFmpeg(getContext()), "-v", "error", "-y", "-i",
                            column(uri, MediaStore.MediaColumns.DATA), "-frames:v", "1", frame.getPath());
                }
            }
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(frame, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }

    private static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            process.waitFor();
            return out.toString().trim();
        } catch (IOException | InterruptedException e) {
            return "";
        }
    }

    /**
     * The scanner's part: indexes the file at path (a row replaces an earlier one of the same
     * path) and returns its content Uri.
     */
    public static Uri scanFile(Context context, String path) {
        File file = new File(path);
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        Uri table;
        String mime;
        if (ext.matches("jpe?g|png|gif|webp|bmp")) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mime = "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        } else if (ext.matches("mp4|mkv|3gp|webm|mov|avi")) {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            mime = "video/" + (ext.equals("mkv") ? "x-matroska" : ext);
        } else {
            // Any other extension is filed as audio here, and so is a name with no dot, whose
            // whole name becomes ext. The phone's scanner sorts by MIME type instead and does not
            // index non-media files as audio.
            table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            mime = "audio/" + (ext.equals("mp3") ? "mpeg" : ext);
        }
        File folder = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("bucket_display_name", folder.getName());
        values.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.US).hashCode());
        values.put("album", folder.getName());
        values.put("album_id", folder.getAbsolutePath().hashCode());
        values.put("mime_type", mime);
        if (!mime.startsWith("image/")) {
            String seconds = run(System.getProperty("ffprobe.path", "/usr/bin/ffprobe"), "-v", "error",
                    "-show_entries", "format=duration", "-of", "default=nw=1:nk=1", file.getAbsolutePath());
            try {
                values.put("duration", Math.round(Double.parseDouble(seconds) * 1000));
            } catch (NumberFormatException e) {
                values.put("duration", 0);
            }
        }
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(table, "_data = ?", new String[] { file.getAbsolutePath() });
        return resolver.insert(table, values);
    }
}
