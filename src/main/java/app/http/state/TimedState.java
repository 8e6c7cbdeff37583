/*
 * Base for a timed request phase: holds operation, stage, priority, byte counts and a parsed
 * description, while subclasses supply name, detail, content type and target, which toString joins
 * as stage of target.operation to name.
 */
package app.http.state;

import java.util.List;

/**
 * High-level flow classifier.
 *
 *
 */
abstract class TimedState {
     String detail;
       /**
        * -1 means the size is unknown or could not be computed.
        */
       long requestBytes   = -1L;
       long responseBytes  = -1L;
    boolean enabled        = true;
    String description     = null;

    Operation operation;
    protected String label;
    Stage stage;
    int priority;

    TimedState(Operation operation, Stage stage, int priority) {
        this.operation = operation;
        this.stage = stage;
        this.priority = priority;
    }

    abstract String getName();

    abstract String getDetail();

    abstract String getContentType();

    /**
     * Přečte dtSInfo;desc="..." z API odpovědi
     *
     * @param aStringList header lines to search
     */
    public void readDescription(List<String> aStringList) {
        // Replaces description on each call, with null when nothing matches, using the default
        // pattern and the 50-character limit.
        description = new DescriptionExtractor().extract(aStringList);
    }

    abstract String getTarget();

    protected String simpleNameOf(Object o) {
        return o != null ? o.getClass().getSimpleName() : "NA";
    }

    @Override
    public String toString() {
        return String.format("%s of %s.%s to %s"
                , stage
                , getTarget()
                , operation
                , getName()
        );
    }
}
