/*
 * Owns an optional Timer; cancelTimer is synchronized, cancels the timer and clears the field, so
 * a second call does nothing.
 */
package analytics.session;

import java.util.Timer;

public final class TimerHolder
{
    public Timer timer;

    public final synchronized void cancelTimer()
    {
        if (this.timer != null)
        {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public TimerHolder(HttpConnection connection)
    {
    }

}
