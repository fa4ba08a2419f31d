/*
 * Three entry modes; setMode forces PUSH on every engine for RPN_BUFFERED.
 */
package com.valralor.engine;

public enum EntryMode {
    PUSH,
    OVERWRITE,
    CONTINUE
}
