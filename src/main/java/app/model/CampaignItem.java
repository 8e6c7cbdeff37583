/*
 * Campaign entry with two description strings, an id and an order kept as a string.
 */
package app.model;

public class CampaignItem {

    private String campaignDescription;
    private String campaignDescriptionAr;
    private String campaignId;
    private String order;

    public void setCampaignDescription(String campaignDescription) {
        this.campaignDescription = campaignDescription;
    }

    public void setCampaignDescriptionAr(String campaignDescriptionAr) {
        this.campaignDescriptionAr = campaignDescriptionAr;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * The only value readable from this class; the descriptions and the order are stored but not
     * returned by any method here.
     */
    public String getCampaignId() {
        return campaignId;
    }
}
