/*
 * Keeps a set of disposables that can be disposed together. add, delete and dispose synchronize on
 * this object, and a volatile flag lets them skip the lock once the container is closed. After
 * dispose, any item that is added is disposed at once. Errors thrown while disposing the items are
 * collected and rethrown only after every item has been tried.
 */
package disposable;

import util.ExceptionHelper;
import util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;

import disposal.DisposableContainer;

import exceptions.CompositeException;

import logging.AppLogger;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Set once and never cleared; it is read outside the lock as a fast path and checked again
     * inside it.
     */
    public volatile boolean disposed;
    /**
     * Created on the first add and set to null by dispose; it is guarded by this object's lock.
     */
    public OpenHashSet<Disposable> resources;

    /**
     * Unlinks an item without disposing it. Returns false when the item is absent or the container
     * is already disposed.
     */
    @Override
    public final boolean delete(Disposable disposable) {
        if (disposable == null) {
            throw new NullPointerException("Disposable item is null");
        }
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }
            OpenHashSet<Disposable> set = resources;
            if (set != null) {
                // Open-addressing lookup with linear probing; removes the entry when found.
                Object[] keys = set.keys;
                int mask = set.mask;
                // The hash code is scrambled by multiplying it and folding its top 16 bits down.
                // It is then masked to a table index, so pos always lies in 0..mask.
                int hash = disposable.hashCode() * -1640531527;
                int pos = (hash ^ hash >>> 16) & mask;
                Object current = keys[pos];
                if (current != null) {
                    if (current.equals(disposable)) {
                        set.removeEntry(pos, mask, keys);
                        return true;
                    }
                    while (true) {
                        // The probe wraps to slot 0 past the end of the table. An empty slot ends
                        // the chain, which means the item is not present.
                        pos = pos + 1 & mask;
                        current = keys[pos];
                        if (current == null) {
                            return false;
                        }
                        if (current.equals(disposable)) {
                            set.removeEntry(pos, mask, keys);
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    @Override
    public final boolean remove(Disposable disposable) {
        // Only an item that this container actually held is disposed; an unknown or already
        // removed one is left untouched.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public final boolean add(Disposable d2) {
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = resources;
                    if (set == null) {
                        set = new OpenHashSet<Disposable>();
                        resources = set;
                    }
                    set.add(d2);
                    return true;
                }
            }
        }
        // The container is already disposed here, so the item is disposed immediately instead of
        // being stored.
        d2.dispose();
        return false;
    }

    @Override
    public final void dispose() {
        if (!disposed) {
            OpenHashSet<Disposable> set;
            synchronized (this) {
                if (!disposed) {
                    disposed = true;
                    // The set is detached under the lock, but its items are disposed after the
                    // lock is released.
                    set = resources;
                    resources = null;
                } else {
                    return;
                }
            }
            if (set == null) {
                return;
            }
            List<Throwable> errors = null;
            for (Object o : set.keys) {
                if (o instanceof Disposable) {
                    try {
                        ((Disposable) o).dispose();
                    } catch (Throwable ex) {
                        // Each throwable goes to throwIfFatal first. Those that are not rethrown
                        // there are gathered, so the remaining items are still disposed.
                        AppLogger.throwIfFatal(ex);
                        if (errors == null) {
                            errors = new ArrayList<Throwable>();
                        }
                        errors.add(ex);
                    }
                }
            }
            if (errors == null) {
                return;
            }
            if (errors.size() == 1) {
                throw ExceptionHelper.wrap(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
