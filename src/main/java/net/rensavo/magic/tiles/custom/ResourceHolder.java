/*
 * Hands out one shared placeholder bitmap, decoded the first time it is asked for.
 */
package net.rensavo.magic.tiles.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.rensavo.magic.tiles.R;

public class ResourceHolder {

    /**
     * Decoded once per process and shared by every row that has no album art.
     */
    private static Bitmap emptyAlbumArt = null;

    /**
     * Callers must not recycle or change the returned bitmap, since every later call returns that
     * same object.
     */
    public static Bitmap getEmptyAlbumArt(Context context) {
        if (emptyAlbumArt == null) {
            emptyAlbumArt = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_album_art);
        }
        return emptyAlbumArt;
    }
}
