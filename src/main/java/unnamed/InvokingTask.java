/*
 * RepeatableTask that runs its action as a side effect of getPriority and then reports -1; name
 * and commitsResult go to the superclass.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class InvokingTask extends RepeatableTask {

    public final Action action;
    public final String label;
    public final boolean oneShot;

    public InvokingTask(@NonNull Action action, @NonNull String label, boolean oneShot, @NonNull String name, boolean commitsResult) {

        super(name, commitsResult);
        this.action = action;
        this.label = label;
        this.oneShot = oneShot;
    }

    @Override
    public long getPriority() {

        // Runs on every call, so each priority query invokes the action again.
        action.invoke();
        return -1L;
    }
}
