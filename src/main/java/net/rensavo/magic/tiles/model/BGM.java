/*
 * Immutable value set only in its constructor. MainActivity.setSong builds it, and the tests read
 * it back from the service intent's selectedBgm extra.
 */
package net.rensavo.magic.tiles.model;

import java.io.Serializable;

/**
 * A track for BGMService. A negative id names a bundled asset in assets/sample; any other id is a
 * device song whose fileName is its path.
 */
public class BGM implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String fileName;
    private String title;

    public BGM(int id, String fileName, String title) {
        this.id = id;
        this.fileName = fileName;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }
}
