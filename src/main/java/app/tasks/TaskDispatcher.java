/*
 * Runs one of several small tasks picked by the integer kind, using three untyped arguments whose
 * meaning changes with that kind. The tasks forward mapped input to a result handler, start and
 * finish work runners on a WorkProcessor, load an emoji font configuration, cancel work by name,
 * deliver list results, attach a lifecycle observer to the owner with a matching tag, export files
 * to user-picked documents, submit requests to a session or stream, and choose between two
 * runnables by an enabled flag. Some kinds create further instances. Kind 3 attaches a kind-2
 * instance to a runner's future, and kind 8 posts a kind-9 instance to the plugin's main handler.
 */
package app.tasks;

import work.RunWorkBlock;

import support.DbQueries;
import support.ExportSupport;
import support.FontConfigFactory;
import support.IdExtractor;
import support.LoaderCallback;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.work.impl.WorkDatabase;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import plugin.fileexport.ExportFailure;
import plugin.fileexport.ExportFile;
import plugin.fileexport.ExportResultPoster;
import plugin.fileexport.ExportSession;
import plugin.fileexport.FileExportPlugin;

public final class TaskDispatcher implements Runnable {
    // Selects which task run() performs on the three stored arguments.
    public final int kind;
    /**
     * Their meaning depends on kind. Callers must store objects of the types that run() casts them
     * to for that kind, or run() throws ClassCastException.
     */
    public final Object first, second, third;

    /**
     * Stores the handler, input and payload for kinds 0 and 1. The inputMapper argument is not
     * kept, because run() calls InputMapper.map statically.
     */
    public TaskDispatcher(core.ResultHandler handler, InputMapper inputMapper, model.Input input, Object payload, int kind) {
        this.kind = kind;
        this.first = handler;
        this.second = input;
        this.third = payload;
    }

    /**
     * General constructor. The arguments must be given in the order that the chosen kind reads
     * them as first, second and third.
     */
    public TaskDispatcher(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes kind 13, which submits the request to the stream's target and settles the completer.
     */
    public TaskDispatcher(streams.Stream stream, requests.Request request, futures.Completer completer) {
        this.kind = 13;
        this.first = stream;
        this.second = request;
        this.third = completer;
    }

    /**
     * Fixes kind 11, the same submit-and-complete flow as kind 13 but on a session's target.
     */
    public TaskDispatcher(sessions.Session session, requests.Request request, futures.Completer completer) {
        this.kind = 11;
        this.first = session;
        this.second = request;
        this.third = completer;
    }

    @Override
    public void run() {
        // Loop index shared by the list walks in kinds 2, 7 and 8. It is local, so every run
        // starts it at 0.
        int i = 0;

        switch (this.kind) {
            case 0:
                ((core.ResultHandler) this.first).handleEvent(InputMapper.map((model.Input) this.second), (events.EventData) this.third);
                return;
            case 1:
                ((core.ResultHandler) this.first).handleState(InputMapper.map((model.Input) this.second), (state.StateData) this.third);
                return;
            // Kind 2 is the completion listener that kind 3 registers on a runner's future. It
            // runs on the processor's serial executor.
            case 2:
                work.WorkProcessor finishedProcessor = (work.WorkProcessor) this.first;
                futures.FutureHandle finishedHandle = (futures.FutureHandle) this.second;
                work.WorkRunner finishedRunner = (work.WorkRunner) this.third;
                // Reschedule unless the work reported otherwise.
                boolean booleanValue = true;
                // The listener fires after the future completes, so get() does not wait. An
                // interruption or an execution failure leaves the flag true, so listeners are told
                // to reschedule.
                try {
                    booleanValue = finishedHandle.future.get().booleanValue();
                } catch (InterruptedException | ExecutionException e) {
                }
                // The runner is removed only if the map still holds this exact runner. A newer
                // runner registered under the same id is therefore left in place.
                synchronized (finishedProcessor.lock) {
                    workmodel.WorkId workId = IdExtractor.idOf(finishedRunner.spec);
                    String str = workId.workSpecId;
                    if (finishedProcessor.findRunner(str) == finishedRunner) {
                        finishedProcessor.removeRunner(str);
                    }
                    runtime.Logger.get().debug(work.WorkProcessor.TAG, work.WorkProcessor.class.getSimpleName() + " " + str + " executed; reschedule = " + booleanValue);
                    ArrayList arrayList = finishedProcessor.listeners;
                    int size = arrayList.size();
                    // Every registered listener receives the id and the reschedule flag while the
                    // lock is held.
                    while (i < size) {
                        Object obj = arrayList.get(i);
                        i++;
                        ((work.ExecutionListener) obj).onExecuted(workId, booleanValue);
                    }
                }
                return;
            // Kind 3 starts work for a start token, or hands it off when the work cannot or need
            // not start.
            case 3:
                ProcessorTask processorTask = (ProcessorTask) this.first;
                work.StartToken startToken = (work.StartToken) this.second;
                work.WorkProcessor processor = processorTask.processor;
                workmodel.WorkId id = startToken.id;
                String workSpecId = id.workSpecId;
                ArrayList tags = new ArrayList<>();
                // The query runs in a database transaction and fills tags as a side effect. A null
                // result means no spec exists for the id, and a PairTask of kind 5 is then queued
                // on the serial executor.
                workmodel.WorkSpecRecord workSpec = processor.workDatabase.runInTransaction(new work.WorkSpecQuery(processor, tags, workSpecId));
                if (workSpec == null) {
                    runtime.Logger.get().warning(work.WorkProcessor.TAG, "Didn't find WorkSpec for id " + id);
                    processor.taskExecutor.serialExecutor.execute(new PairTask(5, processor, id));
                } else {
                    synchronized (processor.lock) {
                        boolean enqueued = false;
                        // This takes the same monitor that is already held. Java monitors are
                        // reentrant, so it does not block.
                        synchronized (processor.lock) {
                            if (processor.findRunner(workSpecId) != null) {
                                enqueued = true;
                            }
                        }
                        if (enqueued) {
                            // For work that is already running, the token joins the existing set
                            // only when its generation matches that of the set's first token. For
                            // example, with generation 2 running, a generation-3 token is not
                            // added and a kind-5 PairTask is queued instead.
                            Set set = (Set) processor.startTokens.get(workSpecId);
                            if (((work.StartToken) set.iterator().next()).id.generation == id.generation) {
                                set.add(startToken);
                                runtime.Logger.get().debug(work.WorkProcessor.TAG, "Work " + id + " is already enqueued for processing");
                            } else {
                                processor.taskExecutor.serialExecutor.execute(new PairTask(5, processor, id));
                            }
                            return;
                        }
                        // A stale generation of this work is not started.
                        if (workSpec.generation != id.generation) {
                            processor.taskExecutor.serialExecutor.execute(new PairTask(5, processor, id));
                            return;
                        }
                        builders.RunnerBuilder runnerBuilder = new builders.RunnerBuilder(processor.context, processor.configuration, processor.taskExecutor, processor, processor.workDatabase, workSpec, tags);
                        work.WorkRunner runner = new work.WorkRunner(runnerBuilder);
                        coroutines.Dispatcher dispatcher = runner.taskExecutor.dispatcher;
                        coroutines.Job job = coroutines.JobFactory.newJob();
                        // Launches RunWorkBlock for the new runner on its executor's dispatcher,
                        // combined with a fresh job.
                        futures.FutureHandle handle = support.FutureLauncher.launch(support.CoroutineContexts.plus(dispatcher, job), new RunWorkBlock(runner, null));
                        TaskDispatcher completion = new TaskDispatcher(processor, handle, runner, 2);
                        executors.TaskQueue serialExecutor = processor.taskExecutor.serialExecutor;
                        // This listener is how a runner's end reaches kind 2. Kind 2 takes the
                        // same lock, so its removal cannot run before the registrations below
                        // finish.
                        handle.future.addListener(completion, serialExecutor);
                        // Registering the runner and its token set inside the lock lets a later
                        // start for the same id find it through findRunner.
                        processor.runners.put(workSpecId, runner);
                        HashSet tokens = new HashSet<>();
                        tokens.add(startToken);
                        processor.startTokens.put(workSpecId, tokens);
                    }
                    runtime.Logger.get().debug(work.WorkProcessor.TAG, work.WorkProcessor.class.getSimpleName() + ": processing " + id);
                }
                return;
            case 4:
                // Kind 4 loads the emoji font configuration and reports the result to the
                // callback.
                emoji.FontLoader fontLoader = (emoji.FontLoader) this.first;
                LoaderCallback loaderCallback = (LoaderCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor2 = (ThreadPoolExecutor) this.third;
                try {
                    fonts.FontConfig fontConfig = FontConfigFactory.create(fontLoader.context);
                    if (fontConfig != null) {
                        fonts.FontMetadataLoader metadataLoader = (fonts.FontMetadataLoader) fontConfig.loader;
                        // The loader receives the pool under its own lock before load is called,
                        // so the load can use that executor.
                        synchronized (metadataLoader.lock) {
                            metadataLoader.executor = threadPoolExecutor2;
                        }
                        fontConfig.loader.load(new fonts.LoadCallback(loaderCallback, threadPoolExecutor2));
                        return;
                    }
                    // A missing configuration is raised as an exception so it goes through the
                    // same failure path as errors from the load.
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    // Any throwable, including one from load, is reported to the callback and
                    // shuts the pool down. The success path leaves the pool running.
                    loaderCallback.onFailed(th);
                    threadPoolExecutor2.shutdown();
                    return;
                }
            case 5:
                WorkDatabase workDatabase = (WorkDatabase) this.first;
                String name = (String) this.second;
                work.WorkRuntime workRuntime = (work.WorkRuntime) this.third;
                workmodel.WorkSpecAccess specAccess = workDatabase.workSpecDao();
                // DbQueries.run executes the SqlBlock built from the name against the spec
                // access's database and returns ids. Each id is cancelled in turn, and an empty
                // result cancels nothing.
                for (String unitId : (List<String>) DbQueries.run(specAccess.database, true, false, new workmodel.SqlBlock(name, 9))) {
                    workutils.Cancellation.cancel(workRuntime, unitId);
                }
                return;
            case 6:
                Throwable error = (Throwable) this.first;
                core.ListRequest listRequest = (core.ListRequest) this.second;
                List list = (List) this.third;
                // A non-null error takes precedence, and the list is then ignored.
                if (error != null) {
                    listRequest.callback.onError(error);
                    return;
                } else {
                    listRequest.callback.onResult(list);
                    return;
                }
            case 7:
                // Kind 7 looks for an owner whose tag equals the given tag and adds the observer
                // to that owner's lifecycle.
                ArrayList owners = (ArrayList) this.first;
                androidx.lifecycle.LifecycleObserver observer = (androidx.lifecycle.LifecycleObserver) this.second;
                String tag = (String) this.third;
                try {
                    int size2 = owners.size();
                    core.TaggedOwner match = null;
                    // Linear search that stops at the first owner with an equal tag.
                    while (true) {
                        if (i >= size2) {
                            break;
                        } else {
                            Object obj2 = owners.get(i);
                            i++;
                            core.TaggedOwner candidate = (core.TaggedOwner) obj2;
                            if (checks.ValueChecks.areEqual(candidate.getTag(), tag)) {
                                match = candidate;
                                break;
                            }
                        }
                    }
                    // When no owner matches, or the match has no lifecycle, nothing happens.
                    if (match != null) {
                        androidx.lifecycle.Lifecycle lifecycle = match.getLifecycle();
                        if (lifecycle != null) {
                            lifecycle.addObserver(observer);
                            return;
                        }
                    }
                    return;
                } catch (IllegalArgumentException e2) {
                    return;
                }
            case 8:
                ExportSession pendingExport = (ExportSession) this.first;
                FileExportPlugin plugin = (FileExportPlugin) this.second;
                Handler handler = plugin.mainHandler;
                final Uri uri = (Uri) this.third;
                // The multiple flag picks between exporting into a picked directory tree and
                // writing one item into a picked document.
                boolean z = pendingExport.multiple;
                ArrayList arrayList3 = pendingExport.files;
                ContentResolver contentResolver = pendingExport.contentResolver;
                if (z) {
                    // Export every item into the directory picked through the document tree.
                    Map map;
                    Uri directoryUri = null;
                    Exception directoryError = null;
                    try {
                        // Only content URIs are accepted. Any other scheme, or any exception while
                        // resolving the tree, is kept as directoryError.
                        if (!checks.ValueChecks.areEqual(uri.getScheme(), "content")) {
                            throw new IOException("Document picker returned a non-content URI: " + uri);
                        }
                        directoryUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                    } catch (Exception e4) {
                        directoryError = e4;
                    }
                    if (directoryError == null) {
                        int size3 = arrayList3.size();
                        int i2 = 0;
                        int i3 = 0;
                        int i4 = 0;
                        // Each item is handled independently, so one failure does not stop the
                        // rest. i2 counts successes, i3 counts failures, and i4 counts failures
                        // whose partial document deletion returned non-null.
                        while (i < size3) {
                            Object obj3 = arrayList3.get(i);
                            i++;
                            ExportFile exportItem = (ExportFile) obj3;
                            Uri uri2 = null;
                            Uri uriCreateDocument = null;
                            try {
                                uriCreateDocument = DocumentsContract.createDocument(contentResolver, directoryUri, exportItem.mimeType, exportItem.fileName);
                                if (uriCreateDocument == null) {
                                    throw new IOException("Document provider returned no new document for '" + exportItem.fileName + "'");
                                }
                                uri2 = uriCreateDocument;
                                FileExportPlugin.copyToDocument(exportItem.source, contentResolver, uri2);
                                i2++;
                            } catch (Exception e3) {
                                i3++;
                                // A null uri2 means creation failed or returned nothing, so the
                                // log says create. Otherwise the copy failed.
                                String str3 = uri2 == null ? "create" : "copy";
                                Log.w("FileExportPlugin", "Could not " + str3 + " export '" + exportItem.fileName + "' (directoryUri=" + directoryUri + ", targetUri=" + uri2 + ").", e3);
                                // Only a created document can be partially written, so deletion is
                                // tried only when uri2 is set.
                                if (uri2 != null && FileExportPlugin.deletePartialDocument(contentResolver, uri2, exportItem.fileName) != null) {
                                    i4++;
                                }
                            }
                        }
                        // For example, with 5 items where 2 fail to be created and 1 fails to copy
                        // and cannot be deleted, the counts are 2, 3, 1.
                        map = ExportSupport.exportSummary$default(i2, i3, i4, 4);
                    } else {
                        int size4 = arrayList3.size();
                        Log.w("FileExportPlugin", "Could not resolve export directory (treeUri=" + uri + ", fileCount=" + size4 + ").", directoryError);
                        // When the directory cannot be resolved, every file is counted as a
                        // failure and nothing is written.
                        map = ExportSupport.exportSummary$default(0, arrayList3.size(), 0, 13);
                    }
                    // The summary goes back to the main handler as a kind-9 task, which passes it
                    // to finishWithSuccess.
                    handler.post(new TaskDispatcher(plugin, pendingExport, map, 9));
                    return;
                }
                // Export the single item straight to the picked document.
                ExportFailure exportResult;
                try {
                    // Only the first file is copied, directly into the picked URI.
                    FileExportPlugin.copyToDocument(((ExportFile) util.Lists.first(arrayList3)).source, contentResolver, uri);
                    exportResult = null;
                } catch (Exception e5) {
                    // A failed copy becomes an ExportFailure through cleanUpFailedExport. A null
                    // result means the copy succeeded.
                    exportResult = FileExportPlugin.cleanUpFailedExport(pendingExport, uri, e5);
                }
                handler.post(new ExportResultPoster(exportResult, plugin, pendingExport));
                return;
            case 9:
                FileExportPlugin fileExportPlugin = (FileExportPlugin) this.first;
                ExportSession finishedExport = (ExportSession) this.second;
                Object obj4 = this.third;
                // The third argument must implement Serializable, or the cast throws before the
                // session is finished.
                fileExportPlugin.finishWithSuccess(finishedExport, (Serializable) obj4);
                return;
            case 10:
                sessions.Session session = (sessions.Session) this.first;
                Runnable runnable = (Runnable) this.second;
                Runnable runnable2 = (Runnable) this.third;
                // Kind 10 runs the second runnable when the session is enabled and the third
                // otherwise. Exactly one of them runs.
                if (session.enabled) {
                    runnable.run();
                    return;
                } else {
                    runnable2.run();
                    return;
                }
            case 11:
                sessions.Session session2 = (sessions.Session) this.first;
                requests.Request request = (requests.Request) this.second;
                futures.Completer completer = (futures.Completer) this.third;
                try {
                    // On success the completer is set to null with no value. Only RuntimeException
                    // is routed to the completer, so an Error propagates to whoever runs this
                    // task.
                    session2.target.submit(request);
                    completer.set(null);
                    return;
                } catch (RuntimeException e6) {
                    completer.setException(e6);
                    return;
                }
            case 12:
                ((EntryProcessor) this.first).process((sessions.SessionNode) this.second, (Map.Entry) this.third);
                return;
            case 13:
                streams.Stream stream = (streams.Stream) this.first;
                requests.Request request2 = (requests.Request) this.second;
                futures.Completer completer2 = (futures.Completer) this.third;
                try {
                    stream.target.submit(request2);
                    completer2.set(null);
                    return;
                } catch (RuntimeException e7) {
                    completer2.setException(e7);
                    return;
                }
            // Any kind not matched above, including negative values and values above 13, lands
            // here. The arguments are then read as a stream and two runnables chosen by the
            // stream's enabled flag.
            default:
                streams.Stream stream2 = (streams.Stream) this.first;
                Runnable runnable3 = (Runnable) this.second;
                Runnable runnable4 = (Runnable) this.third;
                if (stream2.enabled) {
                    runnable3.run();
                    return;
                } else {
                    runnable4.run();
                    return;
                }
        }
    }
}
