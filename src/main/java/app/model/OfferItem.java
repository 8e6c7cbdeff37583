/*
 * Stores an offer's codes, descriptions, long texts and mandt as strings, each set one at a time.
 * Only two readers exist: getCode returns subOffer and getLabel returns description.
 */
package app.model;

public class OfferItem {

    private String descAr;
    private String description;
    private String longText;
    private String longTextAr;
    private String mandt;
    private String offerCode;
    private String subOffer;

    public void setDescAr(String descAr) {
        this.descAr = descAr;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }

    public void setLongTextAr(String longTextAr) {
        this.longTextAr = longTextAr;
    }

    public void setMandt(String mandt) {
        this.mandt = mandt;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public void setSubOffer(String subOffer) {
        this.subOffer = subOffer;
    }

    /**
     * Reads subOffer, not offerCode, so calling setOfferCode does not change this result.
     */
    public String getCode() {
        return subOffer;
    }

    /**
     * Returns the description field only; descAr, longText and longTextAr cannot be read back.
     */
    public String getLabel() {
        return description;
    }
}
