/*
 * Mutable song record; setSong copies its id, data and title into a BGM for playback.
 */
package net.rensavo.magic.tiles;

/**
 * One song in a list: a built-in sample (negative id, no file) or a MediaStore row.
 */
public class Song
{
    public int id;
    public String artist;
    public String title;
    public String data;
    public String displayName;
    public long duration;
    public Album album;
}
