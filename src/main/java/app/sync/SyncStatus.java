/*
 * Lists the started, success and failure states of a sync.
 */
package app.sync;

public enum SyncStatus {
    STARTED,
    SUCCESS,
    FAILURE
}
