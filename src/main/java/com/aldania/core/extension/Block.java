package com.aldania.core.extension;

/**
 * A piece of work run by its caller, e.g. once per row of a cursor.
 */
public interface Block {
    void execute();
}
