/*
 * Empty type that is passed with a mapped input to handleEvent.
 */
package events;

public final class EventData {
}
