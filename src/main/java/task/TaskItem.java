package task;

/** An item whose click runs its task (SwitchClickListener's default case). */
public interface TaskItem {
    void execute();
}
