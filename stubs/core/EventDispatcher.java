// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the
// dispatcher of statistics events; no statistics are collected here, so the events are dropped.
package core;

public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Object event) {
    }
}
