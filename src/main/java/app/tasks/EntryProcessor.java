/*
 * Callback interface that is handed a session node and one map entry to handle.
 */
package app.tasks;

import java.util.Map;

import sessions.SessionNode;

/** The caller's processor of a session node's map entry. */
public interface EntryProcessor {
    void process(SessionNode node, Map.Entry entry);
}
