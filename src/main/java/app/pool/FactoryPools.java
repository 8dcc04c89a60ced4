/*
 * Wraps a synchronized pool so that acquire still returns an instance when the pool is empty, by
 * building a new one through the factory. Objects that implement Poolable have their pool state's
 * released flag cleared on acquire and set on release. Every released object passes through the
 * resetter before it is offered back to the pool. The create helper pairs a synchronized pool of
 * the given size with the shared no-op resetter.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

public final class FactoryPools {

    public interface Poolable {
        @NonNull
        PoolStates.PoolState getPoolState();
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Factory<T> {
        T create();
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {

        @NonNull
        public final Pools.Pool<T> pool;

        @NonNull
        public final Factory<T> factory;

        @NonNull
        public final Resetter<T> resetter;

        /**
         * Takes a SynchronizedPool, so the pool's own acquire and release are guarded by its lock,
         * while the factory and resetter calls in this class run outside that lock.
         */
        public FactoryPool(@NonNull Pools.SynchronizedPool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T instance = this.pool.acquire();
            // Pool is empty: build a fresh instance through the factory
            if (instance == null) {
                instance = this.factory.create();
                // Priority 2 is Log.VERBOSE, matching the Log.v call below.
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + instance.getClass());
                }
            }
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().released = false;
            }
            return instance;
        }

        @Override
        public boolean release(@NonNull T object) {
            if (object instanceof Poolable) {
                ((Poolable) object).getPoolState().released = true;
            }
            this.resetter.reset(object);
            // Returns the pool's answer, which is false when the pool is already full; by then the
            // object has already been flagged released and reset, but it is not kept.
            return this.pool.release(object);
        }
    }

    // Resets nothing; used when pooled objects need no cleanup
    public static final Resetter<Object> noopResetter = new Resetter<Object>() {

        @Override
        public final void reset(@NonNull Object object) {
        }
    };

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> FactoryPool<T> create(int size, @NonNull Factory<T> factory) {
        Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(size);
        // The cast is unchecked, and the shared resetter ignores its argument, so it serves any T.
        Resetter<T> resetter = (Resetter<T>) noopResetter;
        return new FactoryPool<>(pool, factory, resetter);
    }
}
