/*
 * Empty type that is passed with a map entry to an EntryProcessor.
 */
package sessions;

public final class SessionNode {
}
