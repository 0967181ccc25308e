package app.util;

public final class ConnectionStateKt {
    /**
     * Matching is exact and case-sensitive. Any other string, such as "connected", maps to
     * NOT_CONNECTABLE.
     */
    public static final ConnectionState parse(String str) {
        return str.equals(ConnectionState.PAIRING.name()) ?
                ConnectionState.PAIRING :
                str.equals(ConnectionState.CONNECTING.name()) ?
                        ConnectionState.CONNECTING :
                        str.equals(ConnectionState.CONNECTED.name()) ?
                                ConnectionState.CONNECTED :
                                str.equals(ConnectionState.DISCONNECTED.name()) ?
                                        ConnectionState.DISCONNECTED :
                                        ConnectionState.NOT_CONNECTABLE;
    }

}
