/*
 * Carries only a caller callback, which is handed either a list result or an error.
 */
package core;

import java.util.List;

/** A request for a list, answered through its callback. */
public final class ListRequest {
    public final Callback callback;

    public ListRequest(Callback callback) {
        this.callback = callback;
    }

    /** The caller's callback. */
    public interface Callback {
        void onResult(List list);

        void onError(Throwable error);
    }
}
