package H2;

import java.io.Closeable;

public final class y4_2 {
    /** Closes the closeable; with a cause, a failure to close is added to it as suppressed. */
    public static void a(Closeable closeable, Throwable cause) throws java.io.IOException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable error) {
            cause.addSuppressed(error);
        }
    }
}
