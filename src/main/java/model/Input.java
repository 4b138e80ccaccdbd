/*
 * Immutable wrapper around one value, which InputMapper.map reads back.
 */
package model;

public final class Input {
    public final Object value;

    public Input(Object value) {
        this.value = value;
    }
}
