package coroutines;

import java.util.concurrent.Executor;

/** The executor that runs work. */
public interface Dispatcher extends Executor {
}
