/*
 * Serializable holder for a note list; the fixed serialVersionUID ties saved streams to this
 * class.
 */
package net.rensavo.magic.tiles;

import java.io.Serializable;
import java.util.List;

public class SavedData implements Serializable
{
    private static final long serialVersionUID = 8357120691456521435L;

    public List<Note> noteList;
}
