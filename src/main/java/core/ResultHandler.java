/*
 * Both methods get the same mapped input, paired with either an event or a state.
 */
package core;

import events.EventData;

import state.StateData;

/** The caller's handler of a mapped input with an event or a state. */
public interface ResultHandler {
    void handleEvent(Object input, EventData event);

    void handleState(Object input, StateData state);
}
