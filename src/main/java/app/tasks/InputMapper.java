/*
 * Returns the value field of an Input unchanged; a null input throws NullPointerException.
 */
package app.tasks;

import model.Input;

/** Gives the value that a ResultHandler receives for an input. */
public final class InputMapper {
    public static Object map(Input input) {
        return input.value;
    }
}
