package app.pool;

/**
 * The state FactoryPools keeps on each pooled object: whether it has been released to the pool.
 */
public final class PoolStates {
    private PoolStates() {
    }

    public static final class PoolState {
        public volatile boolean released;
    }
}
