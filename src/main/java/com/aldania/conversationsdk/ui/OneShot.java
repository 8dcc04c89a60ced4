package com.aldania.conversationsdk.ui;

/**
 * Wraps a value that can be taken only once, such as a one-time event.
 * Later calls to {@link #take()} return null, while {@link #peek()}
 * always returns the value.
 */
public class OneShot<T>
{
    /**
     * The value may be null; take() then returns null either way, so use isConsumed() to tell the
     * two cases apart.
     */
    public final T value;
    public boolean consumed = false;

    public OneShot(T value)
    {
        this.value = value;
    }

    public final boolean isConsumed() {
        return consumed;
    }

    public final T peek()
    {
        return value;
    }

    /**
     * Returns the value on the first call only. Every later call returns null.
     */
    public final T take()
    {
        if (isConsumed()) return null;

        consumed = true;

        return value;
    }
}
