/*
 * Holds a value and a text for one choice. getValue returns the value, while the text can only be
 * set.
 */
package app.model;

public class InstallmentOption {

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setText(String text) {
        this.text = text;
    }
}
