/*
 * Defines a runner that accepts a nested Callback and returns an Object.
 */
package callbacks;

public interface TaskRunner {
    Object run(Callback callback);
    interface Callback {
        Object call();
    }
}
