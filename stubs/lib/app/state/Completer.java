package app.state;

/**
 * Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer (not in the build): the
 * future it completes and its failure path.
 */
public class Completer {
    public Object future;
    public Throwable exception;

    /**
     * Always true here, unlike the library's Completer, which returns false once its future is
     * already done.
     */
    public boolean setException(Throwable throwable) {
        exception = throwable;
        return true;
    }
}
