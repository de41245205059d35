/*
 * Static settings store. Every field starts at a default, load overwrites four of them from the
 * music_line_sp file, and getters read only the fields. Setters write the field first and then
 * commit synchronously, so a read right after a set sees the new value. The same file also holds
 * sp_last_tab_index, which MainActivity reads directly.
 */
package net.rensavo.magic.tiles;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings, held in memory for quick reads. load() reads them from SharedPreferences at start;
 * each setter keeps the value and saves it, except the sign-in flag, which lasts while the app runs.
 */
public class PrefManager
{
    /**
     * MainActivity and the tests open this same name directly to read sp_last_tab_index.
     */
    private static final String PREF_NAME = "music_line_sp";

    private static boolean bgmOn = true;
    private static boolean previewOn = true;
    private static boolean sfOn = true;
    /**
     * Neither load nor any setter stores this flag; setSignIn alone changes it.
     */
    private static boolean signIn = false;
    private static String language = null;

    public static void load(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        bgmOn = pref.getBoolean("sp_bgm_on", true);
        previewOn = pref.getBoolean("sp_preview_on", true);
        sfOn = pref.getBoolean("sp_sf_on", true);
        // A missing key gives null, meaning the device's own locale is used.
        language = pref.getString("sp_language", null);
    }

    /**
     * Each call opens the named preferences and returns a fresh editor, which the caller then
     * commits.
     */
    private static SharedPreferences.Editor edit(Context context)
    {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    }

    public static boolean isBgmOn()
    {
        return bgmOn;
    }

    public static void setBgm(Context context, boolean isBgmOn)
    {
        bgmOn = isBgmOn;
        // commit writes before it returns, blocking the calling thread until the write is done.
        edit(context).putBoolean("sp_bgm_on", isBgmOn).commit();
    }

    public static boolean isPreviewOn()
    {
        return previewOn;
    }

    public static void setPreview(Context context, boolean isPreviewOn)
    {
        previewOn = isPreviewOn;
        edit(context).putBoolean("sp_preview_on", isPreviewOn).commit();
    }

    public static boolean isSfOn()
    {
        return sfOn;
    }

    public static void setSf(Context context, boolean isSfOn)
    {
        sfOn = isSfOn;
        edit(context).putBoolean("sp_sf_on", isSfOn).commit();
    }

    public static boolean isSignIn()
    {
        return signIn;
    }

    public static void setSignIn(boolean isSignIn)
    {
        signIn = isSignIn;
    }

    /**
     * A locale code such as "ko", or null to follow the device.
     */
    public static String getLanguage()
    {
        return language;
    }

    public static void setLanguage(Context context, String code)
    {
        language = code;
        edit(context).putString("sp_language", code).commit();
    }
}
