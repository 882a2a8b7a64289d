/*
 * Runs one small deferred job chosen by an integer opcode, so a single Runnable type can stand for
 * many different actions. The constructor stores a receiver (owner), a payload (argument) and the
 * opcode. run() then casts both to the types that opcode expects and calls the matching operation.
 * Several jobs lock the owner or use an atomic compare-and-set so shared state changes in one
 * step.
 */
package ai.meldavex.campaign;

import ai.meldavex.attribute.Attribute;
import ai.meldavex.event.Event;
import ai.meldavex.event.EventManager;
import ai.meldavex.inapp.InAppDisplayer;
import ai.meldavex.network.Request;
import ai.meldavex.network.RequestManager;
import ai.meldavex.push.PushManager;
import ai.meldavex.push.PushMessage;

import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.HandlerCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;

import app.state.Completer;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function1;

import profile.ProfileInstallTask;

import perf.PerfPrefsHolder;

import executor.LockedRunner;

import deferred.DeferredSet;
import deferred.DeferredProvider;

import concurrency.ThreadConfig;

import tracing.PerfEvent;
import tracing.PerfTracer;

/** @noinspection unchecked*/
public final class TaskRunnable implements Runnable
{
    /**
     * Picks the branch in run() and so fixes which concrete types owner and argument must have; a
     * mismatched pairing fails with ClassCastException only when run.
     */
    public final int opcode;
    public final Object owner, argument;

    // Keeps the supplier while no values are collected yet, otherwise stores its value.
    private final void addItem()
    {
        // These casts assume opcode 15, which is the only branch that calls this method.
        DeferredSet set = (DeferredSet) owner;
        Provider supplier = (Provider) argument;
        Object item = supplier;
        // The target is chosen and filled under the set's monitor, so code that also locks the set
        // never sees the switch from pending to values half done; supplier.get() also runs inside
        // the lock.
        synchronized (set) {
            Set target;
            if (set.values == null) {
                target = set.pending;
            } else {
                target = set.values;
                item = supplier.get();
            }
            target.add(item);
        }
    }

    public TaskRunnable(Object owner, int opcode, Object argument)
    {
        this.opcode = opcode;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run()
    {
        switch (opcode)
        {
            // Opcodes 0 to 7 pass the argument straight to a handler on or for the owner, with no
            // extra logic.
            case 0:
                LocalTriggerManager.handleEvent((LocalTriggerManager) owner, (Event) argument);
                break;
            case 1:
                LocalTriggerManager.handleAttribute((LocalTriggerManager) owner, (Attribute) argument);
                break;
            case 2:
                LocalTriggerManager.handleBroadcast((LocalTriggerManager) owner, (BroadcastReceiver.PendingResult) argument);
                break;
            case 3:
                EventManager.processEvent((EventManager) owner, (Event) argument);
                break;
            case 4:
                ((InAppDisplayer) owner).setError((String) argument);
                break;
            case 5:
                ((InAppDisplayer) owner).dismiss((Function1) argument);
                break;
            case 6:
                RequestManager.runEnqueueSendRequest((RequestManager) owner, (Request) argument);
                break;
            case 7:
                PushManager.handlePushMessage((PushManager) owner, (PushMessage) argument);
                break;
            case 8:
                LockedRunner lock = (LockedRunner) owner;
                Runnable task = (Runnable) argument;
                lock.getClass();
                // The finally block calls scheduleNext even when the task throws, so a failing
                // task does not stall the runner; the exception still propagates afterwards.
                try {
                    task.run();
                } finally
                {
                    lock.scheduleNext();
                }
                break;
            case 9:
                ((ResourcesCompat.FontCallback)owner).onFontRetrieved((Typeface) argument);
                break;
            // Logs the violation with the fragment tag and then rethrows it, so this branch always
            // ends by throwing.
            case 11:
                String tag = (String) owner;
                strictmode.PolicyViolation violation = (strictmode.PolicyViolation) argument;
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + tag, violation);
                throw violation;
            case 12:
                ProfileInstallerInitializer pii = (ProfileInstallerInitializer) owner;
                Context context = (Context) argument;
                pii.getClass();
                // From API 28 the main-looper handler is asynchronous, so its posts are not held
                // behind synchronization barriers; older versions get a plain handler.
                Handler handler = (Build.VERSION.SDK_INT >= 28) ? HandlerCompat.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                long delay = 1000;
                delay = Math.max(delay, 1);
                // With delay 1000 the random offset is 0 to 999, so the install task runs between
                // 5000 and 5999 ms after this job.
                int randSeed = new Random().nextInt((int)delay);
                handler.postDelayed(new ProfileInstallTask(context, 0), 5000L + randSeed);
                break;
            case 13:
                ((JobInfoSchedulerService) owner).jobFinished((JobParameters) argument, false);
                break;
            case 14:
                DeferredProvider dp = (DeferredProvider) owner;
                Provider s = (Provider) argument;
                // A second call finds the delegate already replaced and throws before it changes
                // any state.
                if (dp.delegate != DeferredProvider.EMPTY)
                    throw new IllegalStateException("provide() can be called only once.");

                Deferred.DeferredHandler callbacks;
                // Taking the pending callbacks, clearing them and setting the delegate form one
                // locked step; the callbacks then run outside the lock with the new provider.
                synchronized (dp){
                    callbacks = dp.pendingTask;
                    dp.pendingTask = null;
                    dp.delegate = s;
                }
                callbacks.handle(s);
                break;
            case 15:
                addItem();
                break;
            case 17:
                ThreadConfig tc = (ThreadConfig) owner;
                Runnable task2 = (Runnable) argument;
                // Priority and StrictMode policy apply to the current thread before the task runs;
                // a null policy keeps the thread's existing one.
                android.os.Process.setThreadPriority(tc.priority);
                if (tc.threadPolicy != null) {
                    StrictMode.setThreadPolicy(tc.threadPolicy);
                }
                task2.run();
                break;
            case 18:
                Callable callable = (Callable) owner;
                Completer completer = (Completer) argument;
                try {
                    Object obj = callable.call();
                    concurrency.FutureState fs = (concurrency.FutureState) completer.future;
                    int mode = concurrency.FutureState.MODE;
                    fs.getClass();
                    // Null is swapped for a sentinel because the compare-and-set treats null as
                    // not yet completed; storing null would leave the future looking unset.
                    if (obj == null)
                        obj = future.DataNode.NULL_VALUE;

                    // Only the first value to replace null runs the completion step; if another
                    // completion won, this result is dropped.
                    if (future.DataNode.UPDATER.compareAndSet(fs, null, obj))
                        future.DataNode.complete(fs);
                } catch (Exception e1)
                {
                    // Any exception thrown in the try block goes to the completer instead of
                    // escaping run().
                    completer.setException(e1);
                }
                break;
            case 19:
                PerfPrefsHolder holder = (PerfPrefsHolder) owner;
                Context context1 = (Context) argument;
                // The preferences load at most once; a null context leaves the field null so a
                // later job can try again. Mode 0 is MODE_PRIVATE.
                if (holder.preferences == null && context1 != null)
                    holder.preferences = context1.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                break;
            // Every unmatched opcode, including 10, 16 and any above 19, lands here and is treated
            // as a performance log request.
            default:
                PerfTracer pt = (PerfTracer) owner;
                PerfEvent pe = (PerfEvent) argument;
                pt.getClass();
                pt.log(pe.message, pe.state);
                break;
        }
    }
}
