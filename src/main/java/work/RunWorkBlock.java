/*
 * Adapts WorkRunner.run to Callable so FutureLauncher can run it; the Boolean result and any
 * exception pass straight through.
 */
package work;

import java.util.concurrent.Callable;

/** The block that runs a runner; its result tells whether the work needs a reschedule. */
public final class RunWorkBlock implements Callable<Boolean> {
    public final WorkRunner runner;

    public RunWorkBlock(WorkRunner runner, Object continuation) {
        this.runner = runner;
    }

    @Override
    public Boolean call() throws Exception {
        return runner.run();
    }
}
