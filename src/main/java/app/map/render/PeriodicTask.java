/*
 * Runs onTick on a Timer thread every 5 seconds, starting at once; start restarts the timer and
 * stop cancels it.
 */
package app.map.render;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PeriodicTask {
    private Timer timer;

    private void startTimer() {
        // Cancels any earlier timer so only one runs.
        cancelTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                onTick();
            }
        } , 0, 5000);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stop() {
        cancelTimer();
    }

    public void start() {
        startTimer();
    }

    abstract void onTick();
}
