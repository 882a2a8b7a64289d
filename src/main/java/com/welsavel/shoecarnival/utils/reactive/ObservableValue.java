/*
 * Holds a single latest value and pushes each new non-null value or error to a set of observers
 * through a scheduler chosen at construction, which defaults to a Handler on the creating thread.
 * A hook replays the current value to each observer as it subscribes. map and filter create child
 * values that subscribe to this one and run their function on a given work scheduler. A child
 * drops its parent subscription once its last observer is removed, and the Disposable returned by
 * addObserver is the way to unsubscribe.
 */
package com.welsavel.shoecarnival.utils.reactive;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class ObservableValue<T> {

    protected T ref;
    protected Set<Observer<T>> observers;
    /**
     * Default hook: a late subscriber gets the current value at once on the caller's thread, not
     * through the scheduler.
     */
    private ObserversHook<T> hook = new ObserversHook<T>() {
        @Override
        public void onObserverAdded(Observer<T> newObserver) {
            if (current() != null) newObserver.onNew(current());
        }

        @Override
        public void onObserverRemoved() {
        }
    };
    private Scheduler scheduler;

    /**
     * set ignores null, so passing null here yields an empty observable, the same as
     * newObservable.
     */
    public static <T> ObservableValue<T> withInitial(@NonNull T value) {
        ObservableValue<T> result = new ObservableValue<>();
        result.set(value);
        return result;
    }

    public static <T> ObservableValue<T> newObservable() {
        return new ObservableValue<T>();
    }

    private ObservableValue(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Uses a Handler bound to the calling thread, so construction must happen on a thread with a
     * Looper.
     */
    private ObservableValue() {
        this(Scheduler.currentThread());
    }

    /**
     * The set is created lazily; adding an observer already present keeps one entry but still
     * replays the current value to it.
     */
    public Disposable addObserver(Observer<T> newObserver) {
        if (newObserver == null)
            throw new IllegalArgumentException();
        if (observers == null)
            observers = new HashSet<>();
        observers.add(newObserver);
        hook.onObserverAdded(newObserver);
        return new SimpleDisposable(newObserver);
    }

    /**
     * Throws if no observer was ever added; removing an absent observer still fires the hook.
     */
    protected void removeObserver(Observer<T> observer) {
        if (observers == null) {
            throw new IllegalStateException();
        }
        observers.remove(observer);
        hook.onObserverRemoved();
    }

    public void setHook(ObserversHook<T> hook) {
        this.hook = hook;
    }

    /**
     * Each pass iterates a copy so observers may subscribe or dispose during delivery, and it
     * delivers whatever ref holds when the runnable runs, so two quick sets can both deliver the
     * second value.
     */
    private void notifyObservers() {
        if (observers != null)
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    for (Observer<T> observer : new HashSet<>(observers)) {
                        observer.onNew(ref);
                    }
                }
            });
    }

    private void pushErrorToObservers(final Error error) {
        if (observers != null) {
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    for (Observer<T> observer : new HashSet<>(observers)) {
                        observer.onError(error);
                    }
                }
            });
        }
    }

    public T current() {
        return ref;
    }

    /**
     * Null is ignored, so the value can never be cleared, and setting an equal value still
     * notifies.
     */
    public synchronized void set(T ref) {
        if (ref != null) {
            this.ref = ref;
            notifyObservers();
        }
    }

    public synchronized <E extends Error> void error(E error) {
        pushErrorToObservers(error);
    }

    public synchronized void error(Throwable t) {
        pushErrorToObservers(new Error(t));
    }

    /**
     * The child notifies on this value's scheduler while fun runs on workScheduler. For example,
     * with fun doubling an Integer, setting 3 here makes the child set and emit 6; if fun returns
     * null the child keeps its old value.
     */
    public <O> ObservableValue<O> map(final Scheduler workScheduler, final Fun1<T, O> fun) {
        final ChildObservableValue result = new ChildObservableValue<>(scheduler);
        result.bindToParent(this, new Observer<T>() {
            @Override
            public void onNew(final T newValue) {
                workScheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        result.set(fun.invoke(newValue));
                    }
                });
            }

            @Override
            public void onError(Error error) {
                result.error(error);
            }
        });
        return result;
    }

    public <O> ObservableValue<O> map(Fun1<T, O> fun) {
        return map(Scheduler.currentThread(), fun);
    }

    public ObservableValue<T> filter(final Scheduler workScheduler, final Fun1<T, Boolean> fun) {
        final ChildObservableValue<T> result = new ChildObservableValue<>(scheduler);
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onNew(final T newValue) {
                workScheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Values failing the predicate are dropped, so the child keeps its
                        // previous value.
                        if (fun.invoke(newValue)) result.set(newValue);
                    }
                });
            }

            @Override
            public void onError(Error error) {
                result.error(error);
            }
        };
        result.bindToParent(this, observer);
        return result;
    }

    public ObservableValue<T> filter(Fun1<T, Boolean> fun) {
        return filter(Scheduler.currentThread(), fun);
    }

    /**
     * This class automates dependency between child object and it's parent
     * Disposable ownership is captured by child and is managed by it itself
     * If child has no observers - it's parent should be unsubbed from
     * if parent is empty - this hook is useless
     */
    private static class ChildObservableValue<T> extends ObservableValue<T> {

        Disposable parentSubscription;

        private ChildObservableValue(Scheduler scheduler) {
            super(scheduler);
        }

        /**
         * Subscribing replays the parent's current value into observerInParent, so a child of a
         * non-empty parent is filled without waiting for the next set.
         */
        public void bindToParent(ObservableValue<T> parent, Observer<T> observerInParent) {
            setHook(new ObserversHook<T>() {
                @Override
                public void onObserverAdded(Observer<T> newObserver) {
                    if (current() != null) newObserver.onNew(current());
                }

                @Override
                public void onObserverRemoved() {
                    // Once the last observer leaves, the parent link is dropped and never
                    // re-established, so observers added later see only the value held at that
                    // time.
                    if (observers.isEmpty()) {
                        parentSubscription.dispose();
                    }
                }
            });
            parentSubscription = parent.addObserver(observerInParent);
        }
    }

    public abstract static class NoErrorObserver<D> implements Observer<D> {
        @Override
        public final void onError(Error error) {
            // The error surfaces as an unchecked exception on whichever thread the scheduler
            // delivers it.
            throw new RuntimeException(error.getThrowable());
        }
    }

    /**
     * Interface is used to get updates from an Observable.
     *
     * @param <D> - Type, updates from this object will be get in
     */
    public interface Observer<D> {

        void onNew(D newValue);

        /**
         * Invoked when an error was thrown
         */
        void onError(ObservableValue.Error e);
    }

    /**
     * Disposable that removes a single observer from this value
     */
    private class SimpleDisposable implements Disposable {

        private Observer<T> observer;

        private SimpleDisposable(Observer<T> observer) {
            if (observer == null) {
                throw new IllegalArgumentException();
            }
            this.observer = observer;
        }

        @Override
        public void dispose() {
            removeObserver(observer);
            observer = null;
        }

        @Override
        public boolean isDisposed() {
            // After dispose the stored observer is null, which the set cannot contain, so this
            // then reports true.
            return !observers.contains(observer);
        }
    }

    private interface ObserversHook<T> {
        void onObserverAdded(Observer<T> returnValue);

        void onObserverRemoved();
    }

    /**
     * A wrapper for errors
     */
    public static class Error {

        private Throwable throwable;

        public Error(Throwable throwable) {
            this.throwable = throwable;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }

    /**
     * The interface is used to interact with an observing thread to dispose unnecessary observers
     */
    public interface Disposable {
        void dispose();

        boolean isDisposed();
    }

}
