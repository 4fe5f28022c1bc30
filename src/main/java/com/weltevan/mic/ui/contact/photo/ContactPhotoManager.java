/*
 * Keeps one app-wide instance, bound to the application context, that turns a photo id into a
 * cached bitmap or a generated tile and sets it on an ImageView. loadThumbnail wraps that work in
 * a Runnable, which runs at once or, between pause and resume, is parked in pending keyed by view.
 * resume runs the parked loads in the order their views were first queued. Provider queries and
 * decoding run on the calling thread. Apart from getInstance, nothing here is synchronized.
 */
package com.weltevan.mic.ui.contact.photo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads contact thumbnails into ImageViews. A photo id is the row id of the contact's photo in
 * the contacts provider's data table; id 0 or a row without a photo shows the default image: a
 * letter tile with the initials of the request's names on a colour picked from those names.
 * While paused (e.g. while a list is dragged) requests are queued per view, the newest one
 * winning, and run on resume.
 */
public class ContactPhotoManager {

    /**
     * What to draw when there is no photo: the names give the initials and the tile colour.
     */
    public static class DefaultImageRequest {
        /**
         * Either name may be null or blank; it then gives no initial and adds nothing to the
         * colour key.
         */
        public final String displayName;
        public final String identifier;
        /**
         * This flag shapes a found photo as well as the tile. A missing request also means
         * circular.
         */
        public final boolean isCircular;

        public DefaultImageRequest(String displayName, String identifier, boolean isCircular) {
            this.displayName = displayName;
            this.identifier = identifier;
            this.isCircular = isCircular;
        }

        String initials() {
            StringBuilder sb = new StringBuilder();
            if (displayName != null && !displayName.trim().isEmpty()) {
                // Takes the trimmed name's first code point in upper case, so "  maria" and "zed"
                // give "MZ". The result is at most two letters.
                sb.appendCodePoint(Character.toUpperCase(displayName.trim().codePointAt(0)));
            }
            if (identifier != null && !identifier.trim().isEmpty()) {
                sb.appendCodePoint(Character.toUpperCase(identifier.trim().codePointAt(0)));
            }
            return sb.toString();
        }
    }

    /**
     * The tile colour comes from the names' hash modulo this length, so the same names always get
     * the same colour.
     */
    private static final int[] TILE_COLORS = {
            0xFFDB4437, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF4285F4,
            0xFF039BE5, 0xFF0097A7, 0xFF009688, 0xFF0F9D58, 0xFF689F38, 0xFFEF6C00,
            0xFFFF5722, 0xFF757575
    };
    /**
     * Tile edge in pixels; the initials are drawn at 40% of it, 51.2 px.
     */
    private static final int TILE_SIZE = 128;

    private static ContactPhotoManager instance;

    private final Context context;
    /**
     * Holds up to 64 decoded bitmaps, each counting as one entry under LruCache's default size;
     * the least recently used is evicted first.
     */
    private final LruCache<Long, Bitmap> cache = new LruCache<>(64);
    /**
     * Insertion-ordered: putting a view that is already queued replaces its load but keeps its
     * place in the queue.
     */
    private final Map<ImageView, Runnable> pending = new LinkedHashMap<>();
    private boolean paused;

    /**
     * The application context is stored, so an Activity passed in is not kept alive by the
     * singleton.
     */
    public static synchronized ContactPhotoManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactPhotoManager(context.getApplicationContext());
        }
        return instance;
    }

    private ContactPhotoManager(Context context) {
        this.context = context;
    }

    public void loadThumbnail(final ImageView view, final long photoId, final DefaultImageRequest request) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                // The cache is checked when the load actually runs, so a photo decoded for one
                // view is reused by the others.
                Bitmap photo = photoId == 0 ? null : loadPhoto(photoId);
                view.setImageDrawable(photo != null
                        ? rounded(photo, request == null || request.isCircular)
                        : defaultImage(request));
            }
        };
        if (paused) {
            // A newer request for the same view replaces the older one, so a recycled row only
            // gets its latest image.
            pending.put(view, load);
        } else {
            // Dropping any parked load for this view keeps resume from later overwriting the image
            // set now.
            pending.remove(view);
            load.run();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Copying and clearing first means a load that queues new work does not modify the map
        // being iterated.
        List<Runnable> loads = new ArrayList<>(pending.values());
        pending.clear();
        for (Runnable load : loads) {
            load.run();
        }
    }

    private Bitmap loadPhoto(long photoId) {
        Bitmap cached = cache.get(photoId);
        if (cached != null) return cached;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Reads the photo column of the data row with this id. No row, an empty blob, an
            // undecodable blob or a provider exception all give null, and the caller draws the
            // tile.
            cursor = resolver.query(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId),
                    new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] blob = cursor.getBlob(0);
                if (blob != null && blob.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                    // Failed decodes are not cached, so they are retried on every request.
                    if (bitmap != null) cache.put(photoId, bitmap);
                    return bitmap;
                }
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The cursor is closed on every path, including the early return and the exception.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    private Drawable rounded(Bitmap bitmap, boolean circular) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(circular);
        return drawable;
    }

    private Drawable defaultImage(DefaultImageRequest request) {
        Bitmap tile = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        // Both names are joined, with null as empty; for example, "Ann" and "42" hash as "Ann42".
        String key = request == null ? "" : (request.displayName == null ? "" : request.displayName)
                + (request.identifier == null ? "" : request.identifier);
        canvas.drawColor(TILE_COLORS[Math.abs(key.hashCode()) % TILE_COLORS.length]);
        String initials = request == null ? "" : request.initials();
        if (!initials.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(TILE_SIZE * 0.4f);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            paint.getTextBounds(initials, 0, initials.length(), bounds);
            // CENTER alignment centres the text horizontally. Dropping the baseline half the glyph
            // height below the middle centres it vertically, e.g. 64 + 18 for initials 36 px tall.
            canvas.drawText(initials, TILE_SIZE / 2f, TILE_SIZE / 2f + bounds.height() / 2f, paint);
        }
        // A fresh 128×128 bitmap is drawn on every call; tiles are not cached.
        return rounded(tile, request == null || request.isCircular);
    }
}
