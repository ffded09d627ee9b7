/*
 * Base task that a TaskQueue holds, carrying a required name, a persistent flag, a scheduled time
 * starting at -1 and a priority each subclass supplies; setQueue records at most one queue.
 */
package unnamed;

public abstract class ScheduledTask {
    public final String name;
    public final boolean persistent;
    public long scheduledTime;
    public TaskQueue queue;

    public ScheduledTask(String name, boolean persistent) {
        // Throws NullPointerException when name is null.
        name.getClass();
        this.name = name;
        this.persistent = persistent;
        this.scheduledTime = -1L;
    }

    public final boolean isPersistent() {
        return persistent;
    }

    public final String getName() {
        return name;
    }

    public final long getScheduledTime() {
        return scheduledTime;
    }

    public abstract long getPriority();

    public final TaskQueue getQueue() {
        return queue;
    }

    public final void setQueue(TaskQueue queue) {

        // A null queue throws NullPointerException; passing the same queue again is a no-op, and a
        // different queue is logged as an error and ignored.
        queue.getClass();

        if (this.queue == queue) {
            return;
        } else if (this.queue != null) {
            Logger.error("task is in multiple queues");
            return;
        }

        this.queue = queue;
    }

    public final void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    @Override
    public String toString() {
        return name;
    }

    // Default-argument constructor: bit 2 of the mask means "persistent" was omitted.
    public ScheduledTask(String name, boolean persistent, int defaultsMask, ConstructorMarker marker) {
        // With defaultsMask 2 or 3, persistent becomes true whatever was passed; with 0 or 1 the
        // argument is kept.
        this(name, (defaultsMask & 2) != 0 ? true : persistent);
    }
}
