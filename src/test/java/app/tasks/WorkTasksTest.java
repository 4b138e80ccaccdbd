/*
 * Robolectric tests that run TaskDispatcher on the test thread against a fresh WorkRuntime in
 * three ways: starting stored work through a ProcessorTask, reporting a runner's end, and
 * cancelling the work under a name. Results come from three places: the executed queue that the
 * processor's listener fills, the processor's runner and start-token maps, and the WorkSpec state
 * column. JUnit makes a new instance for each test, so each test has its own runtime and database.
 * The initializer resets the latches that the workers share with the test.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import builders.RunnerBuilder;

import com.google.common.util.concurrent.Futures;

import futures.FutureHandle;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import work.StartToken;
import work.WorkProcessor;
import work.WorkRunner;
import work.WorkRuntime;

import workmodel.WorkId;
import workmodel.WorkSpecRecord;

@RunWith(RobolectricTestRunner.class)
public class WorkTasksTest {
    private final WorkRuntime runtime = new WorkRuntime(RuntimeEnvironment.getApplication());
    private final WorkProcessor processor = runtime.processor;
    private final BlockingQueue<String> executed = new LinkedBlockingQueue<>();
    /**
     * Static because the worker classes hold no reference to the test. Blocks counts down started
     * once it is running, then waits for release.
     */
    static CountDownLatch started, release;
    /**
     * Volatile because it is written on the worker's thread and read by the test.
     */
    static volatile boolean interrupted;

    public static class Finishes implements Runnable {
        public void run() {
        }
    }

    public static class Throws implements Runnable {
        public void run() {
            throw new IllegalStateException("worker failed");
        }
    }

    public static class Blocks implements Runnable {
        public void run() {
            started.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
    }

    {
        started = new CountDownLatch(1);
        release = new CountDownLatch(1);
        interrupted = false;
        // Each end report becomes "id:generation:reschedule", such as "b:0:true", so one
        // comparison checks all three parts.
        processor.listeners.add((id, reschedule) -> executed.add(id.workSpecId + ":" + id.generation + ":" + reschedule));
    }

    /**
     * Adds a WorkSpec row and a WorkName row. The id is the primary key, so one test cannot store
     * the same id twice.
     */
    private void store(String id, int generation, int state, Class<?> worker, String name) {
        runtime.workDatabase.db.execSQL("INSERT INTO WorkSpec (id, generation, state, worker_class_name) VALUES (?, ?, ?, ?)", new Object[]{id, generation, state, worker.getName()});
        runtime.workDatabase.db.execSQL("INSERT INTO WorkName (name, work_spec_id) VALUES (?, ?)", new Object[]{name, id});
    }

    private void start(String id, int generation) {
        new TaskDispatcher(new ProcessorTask(processor), new StartToken(new WorkId(id, generation)), null, 3).run();
    }

    /**
     * Gives null after five seconds without a report, so a missing report fails an assertEquals
     * instead of hanging the test.
     */
    private String next() throws InterruptedException {
        return executed.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Assumes the row exists: without one, moveToFirst is false and getInt throws.
     */
    private int state(String id) {
        try (Cursor cursor = runtime.workDatabase.db.rawQuery("SELECT state FROM WorkSpec WHERE id = ?", new String[]{id})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void startedWorkRunsItsWorkerAndReportsTheEnd() throws Exception {
        store("a", 0, 0, Finishes.class, "n");
        store("b", 0, 0, Throws.class, "n");
        start("a", 0);
        assertEquals("a:0:false", next());
        start("b", 0);
        assertEquals("b:0:true", next());
        assertNull(processor.findRunner("a"));
        assertNull(processor.findRunner("b"));
    }

    @Test
    public void workThatMustNotStartIsReportedWithoutReschedule() throws Exception {
        start("missing", 0);
        assertEquals("missing:0:false", next());
        store("old", 1, 0, Finishes.class, "n");
        // The stored generation is 1 and the token is for generation 0, so nothing runs, and the
        // report carries the token's generation.
        start("old", 0);
        assertEquals("old:0:false", next());

        store("busy", 2, 0, Blocks.class, "n");
        start("busy", 2);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        WorkRunner runner = processor.findRunner("busy");
        // A second token for the running generation is queued beside the first, and no second
        // runner starts.
        start("busy", 2);
        assertEquals(2, processor.startTokens.get("busy").size());
        // A newer generation than the running one is refused at once, and the running runner stays
        // in place.
        start("busy", 3);
        assertEquals("busy:3:false", next());
        assertSame(runner, processor.findRunner("busy"));
        release.countDown();
        assertEquals("busy:2:false", next());
        assertNull(executed.poll(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void finishingKeepsANewerRunnerOfTheSameId() throws Exception {
        WorkSpecRecord spec = new WorkSpecRecord("a", 0, 0, Finishes.class.getName());
        WorkRunner finished = new WorkRunner(new RunnerBuilder(null, null, runtime.taskExecutor, processor, runtime.workDatabase, spec, new ArrayList()));
        WorkRunner newer = new WorkRunner(new RunnerBuilder(null, null, runtime.taskExecutor, processor, runtime.workDatabase, spec, new ArrayList()));
        processor.runners.put("a", newer);
        // The finished runner comes with a future already resolved to false. Its end is reported,
        // but the map entry for a holds another runner and is kept.
        new TaskDispatcher(processor, new FutureHandle(Futures.immediateFuture(false)), finished, 2).run();
        assertEquals("a:0:false", next());
        assertSame(newer, processor.findRunner("a"));
    }

    @Test
    public void cancelByNameCancelsOnlyItsUnfinishedWork() throws Exception {
        store("running", 0, 0, Blocks.class, "n");
        store("waiting", 0, 0, Finishes.class, "n");
        store("done", 0, 2, Finishes.class, "n");
        store("other", 0, 0, Finishes.class, "m");
        start("running", 0);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        new TaskDispatcher(runtime.workDatabase, "unknown", runtime, 5).run();
        assertEquals(0, state("running"));
        // Cancelling n interrupts the running worker, reports its end and sets state 5 on both
        // unfinished specs under n. The state-2 spec and the work under m keep their state.
        new TaskDispatcher(runtime.workDatabase, "n", runtime, 5).run();
        assertEquals("running:0:false", next());
        assertTrue(interrupted);
        assertEquals(5, state("running"));
        assertEquals(5, state("waiting"));
        assertEquals(2, state("done"));
        assertEquals(0, state("other"));
    }
}
