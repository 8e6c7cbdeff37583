/*
 * Key and value of one line of an amount breakdown, kept as strings; noDisplay and recnnr can be
 * set, but no method here reads them back.
 */
package app.model;

public class AmountBreakup {

    private String key;
    private String noDisplay;
    private String recnnr;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNoDisplay(String noDisplay) {
        this.noDisplay = noDisplay;
    }

    public void setRecnnr(String recnnr) {
        this.recnnr = recnnr;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
