/*
 * Wraps the future whose Boolean tells whether the launched work needs a reschedule.
 */
package futures;

import com.google.common.util.concurrent.ListenableFuture;

/** The future of launched work. */
public final class FutureHandle {
    public final ListenableFuture<Boolean> future;

    public FutureHandle(ListenableFuture<Boolean> future) {
        this.future = future;
    }
}
