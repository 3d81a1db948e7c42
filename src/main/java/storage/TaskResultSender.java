package storage;

import java.util.List;

public abstract class TaskResultSender {
    /**
     * Called once the server has answered a task-result request: the results it carried are no
     * longer pending.
     */
    public static void send(RecyclerHolder holder, List results) {
        // Empties the caller's list in place; an unmodifiable list throws.
        results.clear();
    }
}
