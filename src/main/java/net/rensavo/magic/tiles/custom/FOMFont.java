/*
 * Loads two Titillium Web typefaces from the app's assets on first request and keeps them in
 * static fields. Every later call returns the cached object, and the Context is used only for that
 * first load.
 */
package net.rensavo.magic.tiles.custom;

import android.content.Context;
import android.graphics.Typeface;

public enum FOMFont {
    INSTANCE;
    private static Typeface typeface = null;
    private static Typeface typefaceLight = null;

    public static Typeface getTypeFace(Context context) {
        if(typeface==null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/TitilliumWeb-Regular.ttf");
        }
        return typeface;
    }
    public static Typeface getTypeFaceLight(Context context) {
        if(typefaceLight ==null) {
            typefaceLight = Typeface.createFromAsset(context.getAssets(), "font/TitilliumWeb-Light.ttf");
        }
        return typefaceLight;
    }
}
