/*
 * Holds a partner id and a user name. getPartnerName and getUserName both return userName, so
 * setUserName is the only way to change either result.
 */
package app.model;

public class PartnerItem {

    private String partnerId;
    private String userName;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerName() {
        return userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
