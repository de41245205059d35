/*
 * Enum singleton whose only value is INSTANCE; it declares no members.
 */
package net.rensavo.magic.tiles.util;

public enum HttpClient {
    INSTANCE;
}
