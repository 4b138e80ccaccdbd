/*
 * Builds TaskDispatcher tasks for several callback kinds and runs them on the test thread. It then
 * checks what each callback received, and in what order, through the shared seen list or the
 * lifecycles and futures.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import core.ListRequest;
import core.ResultHandler;
import core.TaggedOwner;

import events.EventData;

import futures.Completer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import model.Input;

import org.junit.Test;

import requests.Request;

import sessions.Session;
import sessions.SessionNode;

import state.StateData;

import streams.Stream;

public class CallbackKindsTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test;
     * callbacks add to it in call order.
     */
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void handlersGetTheMappedInputWithTheEventOrState() {
        ResultHandler handler = new ResultHandler() {
            public void handleEvent(Object input, EventData event) {
                seen.addAll(Arrays.asList("event", input, event));
            }

            public void handleState(Object input, StateData state) {
                seen.addAll(Arrays.asList("state", input, state));
            }
        };
        EventData event = new EventData();
        StateData state = new StateData();
        // Kind 0 calls handleEvent and kind 1 calls handleState, each with InputMapper's unwrapped
        // value in, not the Input itself.
        new TaskDispatcher(handler, new InputMapper(), new Input("in"), event, 0).run();
        new TaskDispatcher(handler, new InputMapper(), new Input("in"), state, 1).run();
        assertEquals(Arrays.asList("event", "in", event, "state", "in", state), seen);
    }

    @Test
    public void listRequestsGetTheErrorOrTheList() {
        ListRequest request = new ListRequest(new ListRequest.Callback() {
            public void onResult(List list) {
                seen.add(list);
            }

            public void onError(Throwable error) {
                seen.add(error);
            }
        });
        Exception error = new Exception();
        // With a non-null error, kind 6 calls only onError; with null, it passes the list to
        // onResult.
        new TaskDispatcher(error, request, List.of("x"), 6).run();
        new TaskDispatcher(null, request, List.of("y"), 6).run();
        assertEquals(Arrays.asList(error, List.of("y")), seen);
    }

    /**
     * Anonymous TaggedOwner that returns fixed values, so the test fully controls tag matching and
     * lifecycle lookup.
     */
    private static TaggedOwner owner(String tag, Lifecycle lifecycle) {
        return new TaggedOwner() {
            public String getTag() {
                return tag;
            }

            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };
    }

    /** A lifecycle that keeps the observers added to it. */
    private static final class RecordingLifecycle extends Lifecycle {
        final List<LifecycleObserver> observers = new ArrayList<>();

        /**
         * Records observers instead of sending lifecycle events, so the test can check exactly
         * which observers were added.
         */
        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return State.RESUMED;
        }
    }

    @Test
    public void observersJoinTheFirstOwnerWithTheTag() {
        // other has a different tag, while first and second share tag a, so only the first match
        // in list order should get the observer.
        RecordingLifecycle other = new RecordingLifecycle(), first = new RecordingLifecycle(), second = new RecordingLifecycle();
        LifecycleObserver observer = new LifecycleObserver() {
        };
        ArrayList<TaggedOwner> owners = new ArrayList<>(List.of(owner("b", other), owner("a", first), owner("a", second)));
        new TaskDispatcher(owners, observer, "a", 7).run();
        // A tag that matches no owner adds nothing and does not throw.
        new TaskDispatcher(owners, observer, "none", 7).run();
        // An owner whose lifecycle is null is passed over without a NullPointerException.
        new TaskDispatcher(new ArrayList<>(List.of(owner("a", null))), observer, "a", 7).run();
        // A single entry on first after three runs shows that neither the unmatched tag nor the
        // null lifecycle added anything.
        assertEquals(List.of(observer), first.observers);
        assertTrue(other.observers.isEmpty() && second.observers.isEmpty());
    }

    @Test
    public void enabledFlagChoosesTheBranchWhenRun() {
        Session session = new Session(null);
        Stream stream = new Stream(null);
        // The Runnable casts pick the enabled-flag overload; kinds 10 and 14 read enabled when
        // run, not when built, so the same tasks give off first and on after the flags change.
        TaskDispatcher sessionTask = new TaskDispatcher(session, (Runnable) () -> seen.add("on"), (Runnable) () -> seen.add("off"), 10);
        TaskDispatcher streamTask = new TaskDispatcher(stream, (Runnable) () -> seen.add("on"), (Runnable) () -> seen.add("off"), 14);
        sessionTask.run();
        streamTask.run();
        session.enabled = true;
        stream.enabled = true;
        sessionTask.run();
        streamTask.run();
        assertEquals(List.of("off", "off", "on", "on"), seen);
    }

    @Test
    public void requestsReachTheTargetAndCompleteTheFuture() throws Exception {
        Request request = new Request();
        Completer sessionDone = new Completer(), streamDone = new Completer();
        // The three-argument form passes the request to the target's submit and completes the
        // future with null.
        new TaskDispatcher(new Session(seen::add), request, sessionDone).run();
        new TaskDispatcher(new Stream(seen::add), request, streamDone).run();
        assertEquals(List.of(request, request), seen);
        assertNull(sessionDone.get());
        assertNull(streamDone.get());

        IllegalStateException refused = new IllegalStateException("refused");
        // A target that throws makes the future fail with that same exception, and run itself does
        // not throw.
        for (TaskDispatcher task : new TaskDispatcher[]{new TaskDispatcher(new Session(r -> {
            throw refused;
        }), request, new Completer()), new TaskDispatcher(new Stream(r -> {
            throw refused;
        }), request, new Completer())}) {
            task.run();
            try {
                ((Completer) task.third).get();
                // Reached only when get returns normally, which means the error was lost.
                throw new AssertionError("completed without the error");
            } catch (ExecutionException e) {
                // ExecutionException wraps the stored cause, and assertSame checks that it is the
                // same object, not just the same type.
                assertSame(refused, e.getCause());
            }
        }
    }

    @Test
    public void entryProcessorsGetTheNodeAndTheEntry() {
        SessionNode node = new SessionNode();
        Map.Entry entry = Map.entry("k", "v");
        // The cast picks the EntryProcessor overload; kind 12 passes the node and the entry
        // through unchanged.
        new TaskDispatcher((EntryProcessor) (n, e) -> seen.addAll(List.of(n, e)), node, entry, 12).run();
        assertEquals(List.of(node, entry), seen);
    }
}
