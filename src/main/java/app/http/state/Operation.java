package app.http.state;

/**
 * The call of the HTTP client that a state times.
 */
enum Operation {
    /**
     * The only constant: execute is the one client call named here.
     */
    execute
}
