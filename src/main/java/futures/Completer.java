/*
 * Makes AbstractFuture's set and setException callable from a task; only the first completion
 * counts, and later calls return false.
 */
package futures;

import com.google.common.util.concurrent.AbstractFuture;

/** A future that its task completes and its caller reads. */
public final class Completer extends AbstractFuture<Object> {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return super.setException(error);
    }
}
