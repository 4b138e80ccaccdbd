/*
 * Empty type that is passed with a mapped input to handleState.
 */
package state;

public final class StateData {
}
