package app.http.state;

/**
 * Phase of a timed request.
 */
enum Stage {
    /**
     * The only constant: PRE_EXEC is the one phase named here.
     */
    PRE_EXEC
}
