/*
 * Plain holder that pairs an album's MediaStore id with its art path.
 */
package net.rensavo.magic.tiles;

/**
 * A MediaStore album; path is its art file, or null when it has none.
 */
public class Album
{
    public int id;
    public String path;
}
