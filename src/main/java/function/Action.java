package function;

/**
 * Represents an action without any parameter and any return value.
 */
@FunctionalInterface
public interface Action {
    /**
     * Runs or executes this action.
     */
    void run();
}
