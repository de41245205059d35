/*
 * Empty Serializable type; its fixed serialVersionUID keeps stored instances readable as the class
 * changes.
 */
package net.rensavo.magic.tiles;

import java.io.Serializable;

/**
 * One entry of SavedData.noteList.
 */
public class Note implements Serializable
{
    private static final long serialVersionUID = 1L;
}
