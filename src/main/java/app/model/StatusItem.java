/*
 * Holds one status entry. Only estat and txt30 can be read back, through getStatusCode and
 * getStatusName. The other four fields have setters but no getter in this class.
 */
package app.model;

public class StatusItem {

    private String estat;
    private String txt30;
    private String mandt;
    private String mobTxt30;
    private String processType;
    private String stsma;

    public String getStatusCode() {
        return estat;
    }

    /**
     * This returns the value from setTxt30, not the one from setMobTxt30.
     */
    public String getStatusName() {
        return txt30;
    }

    public void setEstat(String estat) {
        this.estat = estat;
    }

    public void setMandt(String mandt) {
        this.mandt = mandt;
    }

    public void setMobTxt30(String mobTxt30) {
        this.mobTxt30 = mobTxt30;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setStsma(String stsma) {
        this.stsma = stsma;
    }

    public void setTxt30(String txt30) {
        this.txt30 = txt30;
    }
}
