/*
 * Holds one reference-data record of thirteen string fields, named as they come in. Every field
 * has a setter that stores the value unchanged, but only landx can be read back, through
 * getCountryName. A name therefore has to be set with setLandx, not setLandx50, for getCountryName
 * to return it.
 */
package app.shared.core.model;

public class ReferenceItem {

    private String landx;
    private String commType;
    private String keyNo;
    private String land1;
    private String landx50;
    private String mandt;
    private String mandt1;
    /**
     * maxLen and minLen are kept as strings; nothing in this class parses or compares them.
     */
    private String maxLen;
    private String minLen;
    private String natio;
    private String natio50;
    private String prqSpregt;
    private String spras;

    public String getCountryName() {
        return landx;
    }

    public void setCommType(String commType) {
        this.commType = commType;
    }

    public void setKeyNo(String keyNo) {
        this.keyNo = keyNo;
    }

    public void setLand1(String land1) {
        this.land1 = land1;
    }

    public void setLandx(String landx) {
        this.landx = landx;
    }

    public void setLandx50(String landx50) {
        this.landx50 = landx50;
    }

    public void setMandt(String mandt) {
        this.mandt = mandt;
    }

    public void setMandt1(String mandt1) {
        this.mandt1 = mandt1;
    }

    public void setMaxLen(String maxLen) {
        this.maxLen = maxLen;
    }

    public void setMinLen(String minLen) {
        this.minLen = minLen;
    }

    public void setNatio(String natio) {
        this.natio = natio;
    }

    public void setNatio50(String natio50) {
        this.natio50 = natio50;
    }

    public void setPrqSpregt(String prqSpregt) {
        this.prqSpregt = prqSpregt;
    }

    public void setSpras(String spras) {
        this.spras = spras;
    }
}
