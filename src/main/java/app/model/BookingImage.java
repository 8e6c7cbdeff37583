/*
 * Serializable image entry with an address, component, document type, id and intreno, each set
 * separately.
 */
package app.model;

import java.io.Serializable;

public class BookingImage implements Serializable {

    private String url;
    private String component;
    private String docType;
    private String id;
    private String intreno;

    /**
     * getImageUrl and getUrl both return the url field set through setUrl.
     */
    public String getImageUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntreno(String intreno) {
        this.intreno = intreno;
    }

    /**
     * Writes the same docType field as setDocType, so whichever of the two runs last decides the
     * value.
     */
    public void setDoctype(String doctype) {
        this.docType = doctype;
    }
}
