package unnamed;

public interface ErrorReporter {

    /**
     * Reports an error/exception.
     *
     * @param e the exception to report
     */
    void report(Throwable e);

    /**
     * Sets whether errors/exceptions should be reported.
     *
     * @param reporting true to report; false otherwise
     */
    void setReporting(boolean reporting);

    /**
     * Returns whether errors are reported, as last set by setReporting.
     */
    boolean isReporting();
}
