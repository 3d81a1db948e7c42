/*
 * Lets implementations be walked as a chain, each returning another CallerFrame.
 */
package coroutines;

public interface CallerFrame {
    CallerFrame getCallerFrame();
}
