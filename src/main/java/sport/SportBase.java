/*
 * Holds the state every sport session shares: a running flag that starts true, elapsed seconds and
 * an averageSpeed value. It also declares the stop, detach, toggle and pause steps that subclasses
 * implement.
 */
package sport;

public abstract class SportBase {
    public boolean running = true;
    public int elapsedSeconds = 0;
    public float averageSpeed = 0;

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    abstract public void stop(boolean saveData, long time);

    abstract public void detach();

    abstract public void toggle();

    abstract public void pause();
}
