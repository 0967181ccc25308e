package app.util;

/**
 * parse matches these constant names exactly, so renaming one changes parsing.
 */
public enum ConnectionState {
    PAIRING, CONNECTING, CONNECTED, DISCONNECTED, NOT_CONNECTABLE
}
