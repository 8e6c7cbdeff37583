/*
 * Serializable record for one property listing or unit; every field is a string except an image
 * list. Many accessors are aliases over one private field (getPrice, getRent and getUnitPrice all
 * read unitprice), so setting through any alias changes what every reader of that field returns.
 * Several getters fall back to a second field, and getLocation to a third, only when the first is
 * null; an empty string counts as a value and stops the fallback. Numbered detail slots sit
 * alongside, while setDetailItems and the setExtraDetail methods keep nothing.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ListingDetails implements Serializable {

    /**
     * Seventy-five numbered string slots, each written through its own numbered setter; none of
     * them feeds the named accessors further down.
     */
    String detail01;
    String detail02;
    String detail03;
    String detail04;
    String detail05;
    String detail06;
    String detail07;
    String detail08;
    String detail09;
    String detail10;
    String detail11;
    String detail12;
    String detail13;
    String detail14;
    String detail15;
    String detail16;
    String detail17;
    String detail18;
    String detail19;
    String detail20;
    String detail21;
    String detail22;
    String detail23;
    String detail24;
    String detail25;
    String detail26;
    String detail27;
    String detail28;
    String detail29;
    String detail30;
    String detail31;
    String detail32;
    String detail33;
    String detail34;
    String detail35;
    String detail36;
    String detail37;
    String detail38;
    String detail39;
    String detail40;
    String detail41;
    String detail42;
    String detail43;
    String detail44;
    String detail45;
    String detail46;
    String detail47;
    String detail48;
    String detail49;
    String detail50;
    String detail51;
    String detail52;
    String detail53;
    String detail54;
    String detail55;
    String detail56;
    String detail57;
    String detail58;
    String detail59;
    String detail60;
    String detail61;
    String detail62;
    String detail63;
    String detail64;
    String detail65;
    String detail66;
    String detail67;
    String detail68;
    String detail69;
    String detail70;
    String detail71;
    String detail72;
    String detail73;
    String detail74;
    String detail75;

    public String getDetail01() {
        return detail01;
    }

    public void setDetail01(String value) {
        this.detail01 = value;
    }

    public String getDetail02() {
        return detail02;
    }

    public void setDetail02(String value) {
        this.detail02 = value;
    }

    public String getDetail03() {
        return detail03;
    }

    public void setDetail03(String value) {
        this.detail03 = value;
    }

    public String getDetail04() {
        return detail04;
    }

    public void setDetail04(String value) {
        this.detail04 = value;
    }

    public String getDetail05() {
        return detail05;
    }

    public void setDetail05(String value) {
        this.detail05 = value;
    }

    public String getDetail06() {
        return detail06;
    }

    public void setDetail06(String value) {
        this.detail06 = value;
    }

    public String getDetail07() {
        return detail07;
    }

    public void setDetail07(String value) {
        this.detail07 = value;
    }

    public String getDetail08() {
        return detail08;
    }

    public void setDetail08(String value) {
        this.detail08 = value;
    }

    public String getDetail09() {
        return detail09;
    }

    public void setDetail09(String value) {
        this.detail09 = value;
    }

    public String getDetail10() {
        return detail10;
    }

    public void setDetail10(String value) {
        this.detail10 = value;
    }

    public String getDetail11() {
        return detail11;
    }

    public void setDetail11(String value) {
        this.detail11 = value;
    }

    public String getDetail12() {
        return detail12;
    }

    public void setDetail12(String value) {
        this.detail12 = value;
    }

    public String getDetail13() {
        return detail13;
    }

    public void setDetail13(String value) {
        this.detail13 = value;
    }

    public String getDetail14() {
        return detail14;
    }

    public void setDetail14(String value) {
        this.detail14 = value;
    }

    public String getDetail15() {
        return detail15;
    }

    public void setDetail15(String value) {
        this.detail15 = value;
    }

    public String getDetail16() {
        return detail16;
    }

    public void setDetail16(String value) {
        this.detail16 = value;
    }

    public String getDetail17() {
        return detail17;
    }

    public void setDetail17(String value) {
        this.detail17 = value;
    }

    public String getDetail18() {
        return detail18;
    }

    public void setDetail18(String value) {
        this.detail18 = value;
    }

    public String getDetail19() {
        return detail19;
    }

    public void setDetail19(String value) {
        this.detail19 = value;
    }

    public String getDetail20() {
        return detail20;
    }

    public void setDetail20(String value) {
        this.detail20 = value;
    }

    public String getDetail21() {
        return detail21;
    }

    public void setDetail21(String value) {
        this.detail21 = value;
    }

    public String getDetail22() {
        return detail22;
    }

    public void setDetail22(String value) {
        this.detail22 = value;
    }

    public String getDetail23() {
        return detail23;
    }

    public void setDetail23(String value) {
        this.detail23 = value;
    }

    public String getDetail24() {
        return detail24;
    }

    public void setDetail24(String value) {
        this.detail24 = value;
    }

    public String getDetail25() {
        return detail25;
    }

    public void setDetail25(String value) {
        this.detail25 = value;
    }

    public String getDetail26() {
        return detail26;
    }

    public void setDetail26(String value) {
        this.detail26 = value;
    }

    public String getDetail27() {
        return detail27;
    }

    public void setDetail27(String value) {
        this.detail27 = value;
    }

    public String getDetail28() {
        return detail28;
    }

    public void setDetail28(String value) {
        this.detail28 = value;
    }

    public String getDetail29() {
        return detail29;
    }

    public void setDetail29(String value) {
        this.detail29 = value;
    }

    public String getDetail30() {
        return detail30;
    }

    public void setDetail30(String value) {
        this.detail30 = value;
    }

    public String getDetail31() {
        return detail31;
    }

    public void setDetail31(String value) {
        this.detail31 = value;
    }

    public String getDetail32() {
        return detail32;
    }

    public void setDetail32(String value) {
        this.detail32 = value;
    }

    public String getDetail33() {
        return detail33;
    }

    public void setDetail33(String value) {
        this.detail33 = value;
    }

    public String getDetail34() {
        return detail34;
    }

    public void setDetail34(String value) {
        this.detail34 = value;
    }

    public String getDetail35() {
        return detail35;
    }

    public void setDetail35(String value) {
        this.detail35 = value;
    }

    public String getDetail36() {
        return detail36;
    }

    public void setDetail36(String value) {
        this.detail36 = value;
    }

    public String getDetail37() {
        return detail37;
    }

    public void setDetail37(String value) {
        this.detail37 = value;
    }

    public String getDetail38() {
        return detail38;
    }

    public void setDetail38(String value) {
        this.detail38 = value;
    }

    public String getDetail39() {
        return detail39;
    }

    public void setDetail39(String value) {
        this.detail39 = value;
    }

    public String getDetail40() {
        return detail40;
    }

    public void setDetail40(String value) {
        this.detail40 = value;
    }

    public String getDetail41() {
        return detail41;
    }

    public void setDetail41(String value) {
        this.detail41 = value;
    }

    public String getDetail42() {
        return detail42;
    }

    public void setDetail42(String value) {
        this.detail42 = value;
    }

    public String getDetail43() {
        return detail43;
    }

    public void setDetail43(String value) {
        this.detail43 = value;
    }

    public String getDetail44() {
        return detail44;
    }

    public void setDetail44(String value) {
        this.detail44 = value;
    }

    public String getDetail45() {
        return detail45;
    }

    public void setDetail45(String value) {
        this.detail45 = value;
    }

    public String getDetail46() {
        return detail46;
    }

    public void setDetail46(String value) {
        this.detail46 = value;
    }

    public String getDetail47() {
        return detail47;
    }

    public void setDetail47(String value) {
        this.detail47 = value;
    }

    public String getDetail48() {
        return detail48;
    }

    public void setDetail48(String value) {
        this.detail48 = value;
    }

    public String getDetail49() {
        return detail49;
    }

    public void setDetail49(String value) {
        this.detail49 = value;
    }

    public String getDetail50() {
        return detail50;
    }

    public void setDetail50(String value) {
        this.detail50 = value;
    }

    public String getDetail51() {
        return detail51;
    }

    public void setDetail51(String value) {
        this.detail51 = value;
    }

    public String getDetail52() {
        return detail52;
    }

    public void setDetail52(String value) {
        this.detail52 = value;
    }

    public String getDetail53() {
        return detail53;
    }

    public void setDetail53(String value) {
        this.detail53 = value;
    }

    public String getDetail54() {
        return detail54;
    }

    public void setDetail54(String value) {
        this.detail54 = value;
    }

    public String getDetail55() {
        return detail55;
    }

    public void setDetail55(String value) {
        this.detail55 = value;
    }

    public String getDetail56() {
        return detail56;
    }

    public void setDetail56(String value) {
        this.detail56 = value;
    }

    public String getDetail57() {
        return detail57;
    }

    public void setDetail57(String value) {
        this.detail57 = value;
    }

    public String getDetail58() {
        return detail58;
    }

    public void setDetail58(String value) {
        this.detail58 = value;
    }

    public String getDetail59() {
        return detail59;
    }

    public void setDetail59(String value) {
        this.detail59 = value;
    }

    public String getDetail60() {
        return detail60;
    }

    public void setDetail60(String value) {
        this.detail60 = value;
    }

    public String getDetail61() {
        return detail61;
    }

    public void setDetail61(String value) {
        this.detail61 = value;
    }

    public String getDetail62() {
        return detail62;
    }

    public void setDetail62(String value) {
        this.detail62 = value;
    }

    public String getDetail63() {
        return detail63;
    }

    public void setDetail63(String value) {
        this.detail63 = value;
    }

    public String getDetail64() {
        return detail64;
    }

    public void setDetail64(String value) {
        this.detail64 = value;
    }

    public String getDetail65() {
        return detail65;
    }

    public void setDetail65(String value) {
        this.detail65 = value;
    }

    public String getDetail66() {
        return detail66;
    }

    public void setDetail66(String value) {
        this.detail66 = value;
    }

    public void setDetail67(String value) {
        this.detail67 = value;
    }

    public String getDetail68() {
        return detail68;
    }

    public void setDetail68(String value) {
        this.detail68 = value;
    }

    public String getDetail69() {
        return detail69;
    }

    public void setDetail69(String value) {
        this.detail69 = value;
    }

    public String getDetail70() {
        return detail70;
    }

    public void setDetail70(String value) {
        this.detail70 = value;
    }

    public String getDetail71() {
        return detail71;
    }

    public void setDetail71(String value) {
        this.detail71 = value;
    }

    public String getDetail72() {
        return detail72;
    }

    public void setDetail72(String value) {
        this.detail72 = value;
    }

    public String getDetail73() {
        return detail73;
    }

    public void setDetail73(String value) {
        this.detail73 = value;
    }

    public String getDetail74() {
        return detail74;
    }

    public void setDetail74(String value) {
        this.detail74 = value;
    }

    public String getDetail75() {
        return detail75;
    }

    public void setDetail75(String value) {
        this.detail75 = value;
    }

    /**
     * Accepts the list and keeps nothing, so no later call on this object sees it.
     */
    public void setDetailItems(ArrayList<ListingItem> items) {
    }

    /**
     * Discards its value, as do setExtraDetail02 through setExtraDetail15; the numbered detail
     * slots are not touched.
     */
    public void setExtraDetail01(String value) {
    }

    public void setExtraDetail02(String value) {
    }

    public void setExtraDetail03(String value) {
    }

    public void setExtraDetail04(String value) {
    }

    public void setExtraDetail05(String value) {
    }

    public void setExtraDetail06(String value) {
    }

    public void setExtraDetail07(String value) {
    }

    public void setExtraDetail08(String value) {
    }

    public void setExtraDetail09(String value) {
    }

    public void setExtraDetail10(String value) {
    }

    public void setExtraDetail11(String value) {
    }

    public void setExtraDetail12(String value) {
    }

    public void setExtraDetail13(String value) {
    }

    public void setExtraDetail14(String value) {
    }

    public void setExtraDetail15(String value) {
    }

    /**
     * Shared price field: getAmount, getPrice, getPriceValue, getRent, getUnitPrice and
     * getUnitprice all return it, and setPrice, setUnitPrice and setUnitprice all overwrite it. It
     * is kept as text and never parsed here.
     */
    private String unitprice;
    /**
     * Shared size field, read by getArea, getMeasValue, getMeasureValue, getSize and getUnitSize
     * and written by setArea, setMeasValue, setMeasvalue and setSize; the last of these calls
     * wins.
     */
    private String measvalue;
    private String areaCode;
    private String areaId;
    /**
     * Read directly by getAreaName, getBusinessEntityName, getLocationName and getXwetext, and
     * used as the last fallback in getBuildingName and getLocation. It is written by setAreaName
     * and setXwetext.
     */
    private String xwetext;
    private String zzassoFlatNo;
    /**
     * Room count as text. It backs getBedroomType, getBedrooms, getBeds, getNoOfRooms, getNoRooms,
     * getRoomCount and getRooms, and is the first choice of getBedroomCount. Any of setBedrooms,
     * setNoRooms or setRooms replaces it.
     */
    private String noRooms;
    private String block;
    private String zzblockNam;
    private String bookingFee;
    /**
     * Returned by getBookingStatus and getZbookStatus and used as getReserve's fallback;
     * setBookStatus and setZbookStatus write it.
     */
    private String zbookStatus;
    /**
     * The building and sgenr fields back each other in opposite order: getBuilding prefers
     * building, while getBuildingNo prefers sgenr.
     */
    private String building;
    /**
     * Returned as is by getSgenr and getBuildingCode, first choice of getBuildingNo, and fallback
     * of getBuilding; only setSgenr writes it.
     */
    private String sgenr;
    /**
     * Returned by getAccountText and preferred by getBuildingName, so setXgetxt changes both.
     */
    private String xgetxt;
    /**
     * getBukrs and getCompanyCode read it; setBukrs and setCompanyCode write it.
     */
    private String bukrs;
    private String category;
    /**
     * Unit number shared by getCode, getFlatUnitNo, getUnitCode, getUnitKey and getUnitNumber. It
     * is also the first choice of getUnitNo and the fallback of getFlatNo. Five setters write it:
     * setFlUnitNo, setFlatUnitNo, setUnitFlatNo, setUnitNo and setZzflUnitNo.
     */
    private String zzflUnitNo;
    /**
     * getColor and getOfferColour read it; setOfferColour and setZofferColour write it.
     */
    private String offerColour;
    private String component;
    private String createdDate;
    /**
     * English usage text, read by getCurrUsageEn, getCurrentUsageEn, getUsageEn and
     * getZzcurrUsageEn and used as getCategory's fallback. It is written by setCurrUsageEn,
     * setUsageEn and setZzcurrUsageEn.
     */
    private String zzcurrUsageEn;
    /**
     * Read by getCurrentUsage, getUsage and getZzcurrUsage; written by setCurrUsage, setUsage and
     * setZzcurrUsage. It is separate from the English field above.
     */
    private String zzcurrUsage;
    private String zzcurrUsageAr;
    private String description;
    private String enquiryStatus;
    /**
     * setFavourite and setFavouriteFlag both write this one field.
     */
    private String favourite;
    private String feeValue;
    private String flatNo;
    private String floor;
    private String tplnr;
    /**
     * The unit's own position text, returned raw by getGisInfo. getCoordinates falls back from it
     * to the group's value.
     */
    private String zzgisInfo;
    /**
     * Group code read by getGroupCode, getGroupSgenr, getGrpSgenr and getUnitGroup, and written by
     * setGroupCode, setGroupSgenr and setGrpSgenr.
     */
    private String grpSgenr;
    /**
     * Group position text, read by getGpsLocation, getGroupGisInfo and getGrpGisInfo and written
     * by setGroupGisInfo and setGrpGisInfo.
     */
    private String grpGisInfo;
    /**
     * The most widely shared field. It is read by getBuildingDesc, getGroupName, getGroupNameEn,
     * getGrpNamEn, getLocationName2, getProject, getProjectName and getPropertyName, and is the
     * first choice of getTitle and the fallback of getSummary. setGroupName, setGroupNameEn,
     * setGrpNamEn, setGrpNameEn and setTitle all overwrite it.
     */
    private String grpNamEn;
    /**
     * Arabic group name, written by any of setGroupNameAr, setGrpNamAR or setGrpNamAr and read by
     * getGroupNameAr.
     */
    private String grpNamAR;
    private String hotDeal;
    /**
     * getId, getSelectedId and getUnitId all return this one value, which setId writes.
     */
    private String id;
    /**
     * Written by setImage and setImageUrl; getImageUrl falls back to url when this is null.
     */
    private String imageUrl;
    /**
     * Read by getInternalNo, getInternalRefNo, getIntrNo and getIntreno; written by setIntrNo and
     * setIntreno.
     */
    private String intreno;
    private String invalid;
    /**
     * Written only by setFixtureDesc. It is read by getLabel, and by getTitle when no group name
     * is set.
     */
    private String label;
    /**
     * setLeaseCommission and setLeaseCommissionAmt write it; getLeaseCommissionAmount reads it.
     */
    private String leaseCommissionAmt;
    private String location;
    /**
     * Returned by getLocationCode, getServiceNo, getSwenr and getUtilityNumber, and the middle
     * fallback of getLocation; only setSwenr writes it.
     */
    private String swenr;
    /**
     * Upper size bound. It is read by getMaxMeasvalue, getMaxSize and getSizeTo and written by
     * five setters: setMaxMeasValue, setMaxMeasValueDisplay, setMaxMeasValueLabel, setMaxMeasvalue
     * and setMaxSize. If setMaxMeasValue("900") is followed by setMaxMeasValueLabel("900 sq ft"),
     * every reader returns "900 sq ft".
     */
    private String maxMeasValue;
    /**
     * Upper price bound, read by getMaxPrice and getMaxUnitprice. It is written by setMaxPrice,
     * setMaxUnitPrice, setMaxUnitPriceDisplay, setMaxUnitPriceLabel and setMaxUnitprice, and the
     * last call wins.
     */
    private String maxUnitPrice;
    private String maxUnitDesc;
    /**
     * setMaxUnitType and setMaxZzunitType both write it.
     */
    private String maxZzunitType;
    /**
     * getMeasureUnit reads it; setMeasUnit and setMeasunit write it.
     */
    private String measunit;
    /**
     * Lower price bound, read by getMinPrice, getMinUnitprice, getPriceFrom and getRentMin. Five
     * setters write it: setMinPrice, setMinUnitPrice, setMinUnitPriceDisplay, setMinUnitPriceLabel
     * and setMinUnitprice.
     */
    private String minUnitPrice;
    /**
     * Lower size bound, read by getMinSize and getSizeFrom and written by setMinMeasValue,
     * setMinMeasValueDisplay, setMinMeasValueLabel, setMinMeasvalue and setMinSize.
     */
    private String minMeasValue;
    private String minUnitDesc;
    /**
     * setMinUnitType and setMinZzunitType both write it.
     */
    private String minZzunitType;
    private String name;
    private String objnr;
    /**
     * Offer text returned by getOffer, getOfferEn, getOfferText, getSpecialOffer and getUnitOffer,
     * and getTag's fallback; setOfferEn writes it.
     */
    private String offerEn;
    /**
     * setOfferCode and setZofferCode both write it.
     */
    private String offerCode;
    private String offerFlag;
    private String propertyId;
    /**
     * getRentalUnitNo and getServiceCode both read it; setSmenr writes it.
     */
    private String smenr;
    private String reserve;
    private String roType;
    /**
     * Status text read by getServiceStatus, getStatus, getStatusCode and getUnitStatus, and
     * written by setEsrvStat, setServiceStatus and setStatus. The separate stat field does not
     * feed any of these.
     */
    private String esrvStat;
    private String esrvStatAr;
    private String subtitle;
    private String summary;
    private String tag;
    /**
     * Read by getUnitDesc, getUnitDescription, getUnitName and getUnitTitle. It is the fallback of
     * getBedroomCount, getName and getSubtitle, so setUnitDesc can change all of them.
     */
    private String unitDesc;
    private String unitDescAr;
    private String unitLocation;
    private String unitSubtitle;
    /**
     * Read by getUnitType, getUnitTypeCode and getZzunitType; written by setUnitType,
     * setUnitTypeCode and setZzunitType.
     */
    private String zzunitType;
    /**
     * getIconUrl and getUrl return it directly, and getImageUrl uses it when imageUrl is null.
     */
    private String url;
    private String zone;
    private String blockedTime;
    private String client;
    private String commission;
    private String dealPriceDisplay;
    /**
     * setDocType and setDoctype both write it.
     */
    private String docType;
    /**
     * Returned by getFeatures and used by getDescription when description is null; setEnglishText
     * writes it.
     */
    private String englishText;
    private String feeDescription;
    /**
     * Written only by setFlat and read only as getUnitNo's fallback. It is separate from flatNo
     * and from the unit number field.
     */
    private String flat;
    private ArrayList<BookingImage> images;
    private String maxMeasvalueText;
    private String maxOldPrice;
    private String maxUnitpriceText;
    private String minMeasvalueText;
    private String minOldPrice;
    private String minUnitpriceText;
    private String partner;
    private String prMaxArea;
    private String prMaxUPrice;
    private String prMinArea;
    private String prMinUPrice;
    /**
     * setRank and setZzRank both write it.
     */
    private String zzRank;
    private String reserveNo;
    /**
     * setRomInd and setZRomInd both write it.
     */
    private String romInd;
    private String stat;
    private String timeRemaining;
    private String timestamp;
    private String xmetxt;
    private String type;
    private String fixtureCode;
    private String fixtureImgTyp;
    private String docsUploaded;
    private String endDate;
    private String bookingNumber;
    private String pendingCode;
    private String captchaIdCode;
    private String referenceNumber;
    private String selectedDate;

    /**
     * Shares xgetxt with getBuildingName, but never falls back to the area name.
     */
    public String getAccountText() {
        return xgetxt;
    }

    public String getAmount() {
        return unitprice;
    }

    public String getArea() {
        return measvalue;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return xwetext;
    }

    public String getAssociatedFlatNo() {
        return zzassoFlatNo;
    }

    /**
     * Returns noRooms, or unitDesc only when noRooms is null. With noRooms null and unitDesc
     * "Studio" it gives "Studio"; once setBedrooms("2") runs it gives "2".
     */
    public String getBedroomCount() {
        return noRooms != null ? noRooms : unitDesc;
    }

    public String getBedroomType() {
        return noRooms;
    }

    public String getBedrooms() {
        return noRooms;
    }

    public String getBeds() {
        return noRooms;
    }

    public String getBlock() {
        return block;
    }

    public String getBlockName() {
        return zzblockNam;
    }

    public String getBookingFee() {
        return bookingFee;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }

    public String getBookingStatus() {
        return zbookStatus;
    }

    /**
     * Prefers building and falls back to sgenr. getBuildingNo uses the opposite order, so with
     * building "B1" and sgenr "S9" this returns "B1" while getBuildingNo returns "S9".
     */
    public String getBuilding() {
        return building != null ? building : sgenr;
    }

    /**
     * Raw sgenr with no fallback, unlike getBuildingNo.
     */
    public String getBuildingCode() {
        return sgenr;
    }

    public String getBuildingDesc() {
        return grpNamEn;
    }

    /**
     * The building's name, or its area's where the row names no building (the search list's rows).
     */
    public String getBuildingName() {
        return xgetxt != null ? xgetxt : xwetext;
    }

    /**
     * Prefers sgenr and falls back to building. An empty sgenr is returned as is, because only
     * null triggers the fallback.
     */
    public String getBuildingNo() {
        return sgenr != null ? sgenr : building;
    }

    public String getBukrs() {
        return bukrs;
    }

    public String getBusinessEntityName() {
        return xwetext;
    }

    public String getCaptchaIdCode() {
        return captchaIdCode;
    }

    /**
     * Returns category, or the English usage text when category is null.
     */
    public String getCategory() {
        return category != null ? category : zzcurrUsageEn;
    }

    public String getCode() {
        return zzflUnitNo;
    }

    public String getColor() {
        return offerColour;
    }

    public String getCompanyCode() {
        return bukrs;
    }

    public String getComponent() {
        return component;
    }

    /**
     * The unit's own map position, or its group's where the unit has none.
     */
    public String getCoordinates() {
        return zzgisInfo != null ? zzgisInfo : grpGisInfo;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCurrUsageEn() {
        return zzcurrUsageEn;
    }

    /** No reply carries a currency. */
    public String getCurrency() {
        return "";
    }

    public String getCurrentUsage() {
        return zzcurrUsage;
    }

    public String getCurrentUsageAr() {
        return zzcurrUsageAr;
    }

    public String getCurrentUsageEn() {
        return zzcurrUsageEn;
    }

    /**
     * Returns description, or englishText when description is null; getFeatures returns
     * englishText without looking at description.
     */
    public String getDescription() {
        return description != null ? description : englishText;
    }

    public String getEnquiryStatus() {
        return enquiryStatus;
    }

    public String getFavourite() {
        return favourite;
    }

    public String getFeatures() {
        return englishText;
    }

    public String getFeeValue() {
        return feeValue;
    }

    /**
     * Prefers flatNo and falls back to the shared unit number. getUnitNo starts from the unit
     * number instead, and falls back to flat, a different field from flatNo.
     */
    public String getFlatNo() {
        return flatNo != null ? flatNo : zzflUnitNo;
    }

    public String getFlatUnitNo() {
        // Raw unit number, with none of getFlatNo's fallback.
        return zzflUnitNo;
    }

    public String getFloor() {
        return floor;
    }

    public String getFunctionalLocation() {
        return tplnr;
    }

    /**
     * Raw unit position only; getCoordinates adds the group fallback.
     */
    public String getGisInfo() {
        return zzgisInfo;
    }

    public String getGpsLocation() {
        return grpGisInfo;
    }

    public String getGroupCode() {
        return grpSgenr;
    }

    public String getGroupGisInfo() {
        return grpGisInfo;
    }

    public String getGroupName() {
        return grpNamEn;
    }

    public String getGroupNameAr() {
        return grpNamAR;
    }

    public String getGroupNameEn() {
        return grpNamEn;
    }

    public String getGroupSgenr() {
        return grpSgenr;
    }

    public String getGrpGisInfo() {
        return grpGisInfo;
    }

    public String getGrpNamEn() {
        return grpNamEn;
    }

    public String getGrpSgenr() {
        return grpSgenr;
    }

    public String getHotDeal() {
        return hotDeal;
    }

    public String getHotDealText() {
        return hotDeal;
    }

    public String getIconUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns imageUrl when it is non-null; otherwise returns url, the same value getIconUrl and
     * getUrl give.
     */
    public String getImageUrl() {
        return imageUrl != null ? imageUrl : url;
    }

    public String getInternalNo() {
        return intreno;
    }

    public String getInternalRefNo() {
        return intreno;
    }

    public String getIntrNo() {
        return intreno;
    }

    public String getIntreno() {
        return intreno;
    }

    public String getInvalid() {
        return invalid;
    }

    public String getLabel() {
        return label;
    }

    public String getLeaseCommissionAmount() {
        return leaseCommissionAmt;
    }

    /**
     * Tries location first, then swenr, then xwetext, stopping at the first non-null one. With
     * location null, swenr "W1" and xwetext "Marina" it returns "W1". With location "" it returns
     * "" whatever the other two hold.
     */
    public String getLocation() {
        return location != null ? location : swenr != null ? swenr : xwetext;
    }

    public String getLocationCode() {
        return swenr;
    }

    public String getLocationName() {
        return xwetext;
    }

    public String getLocationName2() {
        return grpNamEn;
    }

    public String getMaxMeasvalue() {
        return maxMeasValue;
    }

    public String getMaxPrice() {
        return maxUnitPrice;
    }

    public String getMaxPriceText() {
        return maxUnitpriceText;
    }

    public String getMaxSize() {
        return maxMeasValue;
    }

    public String getMaxUnitDesc() {
        return maxUnitDesc;
    }

    public String getMaxUnitprice() {
        return maxUnitPrice;
    }

    public String getMaxZzunitType() {
        return maxZzunitType;
    }

    public String getMeasValue() {
        return measvalue;
    }

    public String getMeasureUnit() {
        return measunit;
    }

    public String getMeasureValue() {
        return measvalue;
    }

    public String getMeterText() {
        return xmetxt;
    }

    public String getMinPrice() {
        return minUnitPrice;
    }

    public String getMinPriceText() {
        return minUnitpriceText;
    }

    public String getMinSize() {
        return minMeasValue;
    }

    public String getMinUnitDesc() {
        return minUnitDesc;
    }

    public String getMinUnitprice() {
        return minUnitPrice;
    }

    public String getMinZzunitType() {
        return minZzunitType;
    }

    /**
     * Returns name, or unitDesc when name is null.
     */
    public String getName() {
        return name != null ? name : unitDesc;
    }

    public String getNoOfRooms() {
        return noRooms;
    }

    public String getNoRooms() {
        return noRooms;
    }

    public String getObjectNumber() {
        return objnr;
    }

    public String getOffer() {
        return offerEn;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public String getOfferColour() {
        return offerColour;
    }

    public String getOfferEn() {
        return offerEn;
    }

    public String getOfferFlag() {
        return offerFlag;
    }

    public String getOfferText() {
        return offerEn;
    }

    public String getPendingCode() {
        return pendingCode;
    }

    public String getPrice() {
        return unitprice;
    }

    public String getPriceFrom() {
        return minUnitPrice;
    }

    public String getPriceValue() {
        return unitprice;
    }

    public String getProject() {
        return grpNamEn;
    }

    public String getProjectName() {
        return grpNamEn;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getPropertyName() {
        return grpNamEn;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getRent() {
        return unitprice;
    }

    public String getRentMin() {
        return minUnitPrice;
    }

    public String getRentalUnitNo() {
        return smenr;
    }

    public String getReservationFee() {
        return bookingFee;
    }

    /**
     * Returns reserve, or the booking status when reserve is null; setReserve and setBookStatus
     * feed the two sides.
     */
    public String getReserve() {
        return reserve != null ? reserve : zbookStatus;
    }

    public String getReserveAmount() {
        return bookingFee;
    }

    public String getRoType() {
        return roType;
    }

    public String getRoTypeText() {
        return roType;
    }

    public String getRoomCount() {
        return noRooms;
    }

    public String getRooms() {
        return noRooms;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getSelectedId() {
        return id;
    }

    public String getServiceCode() {
        return smenr;
    }

    public String getServiceNo() {
        return swenr;
    }

    public String getServiceStatus() {
        return esrvStat;
    }

    public String getServiceStatusAr() {
        return esrvStatAr;
    }

    public String getSgenr() {
        return sgenr;
    }

    public String getSize() {
        return measvalue;
    }

    public String getSizeFrom() {
        return minMeasValue;
    }

    public String getSizeTo() {
        return maxMeasValue;
    }

    public String getSpecialOffer() {
        return offerEn;
    }

    /**
     * Returns esrvStat, not stat, so setStat has no effect on what this returns.
     */
    public String getStatus() {
        return esrvStat;
    }

    public String getStatusCode() {
        return esrvStat;
    }

    /**
     * Returns subtitle, or unitDesc when subtitle is null; getUnitSubtitle reads a different
     * field.
     */
    public String getSubtitle() {
        return subtitle != null ? subtitle : unitDesc;
    }

    /**
     * Returns summary, or the English group name when summary is null.
     */
    public String getSummary() {
        return summary != null ? summary : grpNamEn;
    }

    public String getSwenr() {
        return swenr;
    }

    /**
     * Returns tag, or the English offer text when tag is null.
     */
    public String getTag() {
        return tag != null ? tag : offerEn;
    }

    /**
     * Prefers the English group name and falls back to label. After setFixtureDesc("Balcony")
     * alone this returns "Balcony"; a later setTitle("Tower A") makes it "Tower A".
     */
    public String getTitle() {
        return grpNamEn != null ? grpNamEn : label;
    }

    public String getUnitCode() {
        return zzflUnitNo;
    }

    public String getUnitDesc() {
        return unitDesc;
    }

    public String getUnitDescAr() {
        return unitDescAr;
    }

    public String getUnitDescription() {
        return unitDesc;
    }

    public String getUnitGroup() {
        return grpSgenr;
    }

    public String getUnitId() {
        return id;
    }

    public String getUnitKey() {
        return zzflUnitNo;
    }

    public String getUnitLocation() {
        return unitLocation;
    }

    public String getUnitName() {
        return unitDesc;
    }

    /**
     * Prefers the shared unit number and falls back to flat, which only setFlat writes.
     */
    public String getUnitNo() {
        return zzflUnitNo != null ? zzflUnitNo : flat;
    }

    public String getUnitNumber() {
        return zzflUnitNo;
    }

    public String getUnitOffer() {
        return offerEn;
    }

    public String getUnitPrice() {
        return unitprice;
    }

    public String getUnitSize() {
        return measvalue;
    }

    public String getUnitStatus() {
        return esrvStat;
    }

    public String getUnitSubtitle() {
        return unitSubtitle;
    }

    public String getUnitTitle() {
        return unitDesc;
    }

    public String getUnitType() {
        return zzunitType;
    }

    public String getUnitTypeCode() {
        return zzunitType;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public String getUrl() {
        return url;
    }

    public String getUsage() {
        return zzcurrUsage;
    }

    public String getUsageEn() {
        return zzcurrUsageEn;
    }

    public String getUtilityNumber() {
        return swenr;
    }

    public String getXwetext() {
        return xwetext;
    }

    public String getZbookStatus() {
        return zbookStatus;
    }

    public String getZone() {
        return zone;
    }

    public String getZzcurrUsage() {
        return zzcurrUsage;
    }

    public String getZzcurrUsageEn() {
        return zzcurrUsageEn;
    }

    public String getZzunitType() {
        return zzunitType;
    }

    public void setArea(String area) {
        this.measvalue = area;
    }

    public void setAreaName(String areaName) {
        this.xwetext = areaName;
    }

    public void setAssoFlatNo(String assoFlatNo) {
        this.zzassoFlatNo = assoFlatNo;
    }

    public void setBedrooms(String bedrooms) {
        this.noRooms = bedrooms;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setBlockName(String blockName) {
        this.zzblockNam = blockName;
    }

    public void setBlockedTime(String blockedTime) {
        this.blockedTime = blockedTime;
    }

    public void setBookStatus(String bookStatus) {
        this.zbookStatus = bookStatus;
    }

    public void setBookingFee(String bookingFee) {
        this.bookingFee = bookingFee;
    }

    /**
     * Changes getBuilding directly, and getBuildingNo only while sgenr is null.
     */
    public void setBuilding(String building) {
        this.building = building;
    }

    public void setBukrs(String bukrs) {
        this.bukrs = bukrs;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setCompanyCode(String companyCode) {
        this.bukrs = companyCode;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCurrUsage(String currUsage) {
        this.zzcurrUsage = currUsage;
    }

    public void setCurrUsageAr(String currUsageAr) {
        this.zzcurrUsageAr = currUsageAr;
    }

    public void setCurrUsageEn(String currUsageEn) {
        this.zzcurrUsageEn = currUsageEn;
    }

    public void setDealPriceDisplay(String dealPriceDisplay) {
        this.dealPriceDisplay = dealPriceDisplay;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setDocsUploaded(String docsUploaded) {
        this.docsUploaded = docsUploaded;
    }

    /**
     * Writes the same field as setDocType.
     */
    public void setDoctype(String doctype) {
        this.docType = doctype;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEnglishText(String englishText) {
        this.englishText = englishText;
    }

    public void setEsrvStat(String esrvStat) {
        this.esrvStat = esrvStat;
    }

    public void setEsrvStatAr(String esrvStatAr) {
        this.esrvStatAr = esrvStatAr;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public void setFavouriteFlag(String favouriteFlag) {
        this.favourite = favouriteFlag;
    }

    public void setFeeDescription(String feeDescription) {
        this.feeDescription = feeDescription;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public void setFixtureCode(String fixtureCode) {
        this.fixtureCode = fixtureCode;
    }

    /**
     * Stores the description in label, which is what getLabel returns and what getTitle uses when
     * no group name is set.
     */
    public void setFixtureDesc(String fixtureDesc) {
        this.label = fixtureDesc;
    }

    public void setFixtureImgTyp(String fixtureImgTyp) {
        this.fixtureImgTyp = fixtureImgTyp;
    }

    public void setFlUnitNo(String flUnitNo) {
        this.zzflUnitNo = flUnitNo;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    /**
     * Feeds only getFlatNo's first choice. setFlat and setFlatUnitNo write other fields.
     */
    public void setFlatNo(String flatNo) {
        this.flatNo = flatNo;
    }

    public void setFlatUnitNo(String flatUnitNo) {
        this.zzflUnitNo = flatUnitNo;
    }

    public void setGisInfo(String gisInfo) {
        this.zzgisInfo = gisInfo;
    }

    public void setGroupCode(String groupCode) {
        this.grpSgenr = groupCode;
    }

    public void setGroupGisInfo(String groupGisInfo) {
        this.grpGisInfo = groupGisInfo;
    }

    public void setGroupName(String groupName) {
        this.grpNamEn = groupName;
    }

    public void setGroupNameAr(String groupNameAr) {
        this.grpNamAR = groupNameAr;
    }

    public void setGroupNameEn(String groupNameEn) {
        this.grpNamEn = groupNameEn;
    }

    public void setGroupSgenr(String groupSgenr) {
        this.grpSgenr = groupSgenr;
    }

    public void setGrpGisInfo(String grpGisInfo) {
        this.grpGisInfo = grpGisInfo;
    }

    public void setGrpNamAR(String grpNamAR) {
        this.grpNamAR = grpNamAR;
    }

    public void setGrpNamAr(String grpNamAr) {
        this.grpNamAR = grpNamAr;
    }

    public void setGrpNamEn(String grpNamEn) {
        this.grpNamEn = grpNamEn;
    }

    public void setGrpNameEn(String grpNameEn) {
        this.grpNamEn = grpNameEn;
    }

    public void setGrpSgenr(String grpSgenr) {
        this.grpSgenr = grpSgenr;
    }

    public void setHotDeal(String hotDeal) {
        this.hotDeal = hotDeal;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Identical in effect to setImageUrl.
     */
    public void setImage(String image) {
        this.imageUrl = image;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through this object.
     */
    public void setImages(ArrayList<BookingImage> images) {
        this.images = images;
    }

    public void setIntrNo(String intrNo) {
        this.intreno = intrNo;
    }

    public void setIntreno(String intreno) {
        this.intreno = intreno;
    }

    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    public void setLeaseCommission(String leaseCommission) {
        this.leaseCommissionAmt = leaseCommission;
    }

    public void setLeaseCommissionAmt(String leaseCommissionAmt) {
        this.leaseCommissionAmt = leaseCommissionAmt;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaxMeasValue(String maxMeasValue) {
        this.maxMeasValue = maxMeasValue;
    }

    /**
     * Writes the same field as setMaxMeasValue; whichever of the five size setters runs last
     * decides what getMaxSize returns.
     */
    public void setMaxMeasValueDisplay(String maxMeasValueDisplay) {
        this.maxMeasValue = maxMeasValueDisplay;
    }

    public void setMaxMeasValueLabel(String maxMeasValueLabel) {
        this.maxMeasValue = maxMeasValueLabel;
    }

    public void setMaxMeasvalue(String maxMeasvalue) {
        this.maxMeasValue = maxMeasvalue;
    }

    public void setMaxMeasvalueText(String maxMeasvalueText) {
        this.maxMeasvalueText = maxMeasvalueText;
    }

    public void setMaxOldPrice(String maxOldPrice) {
        this.maxOldPrice = maxOldPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxUnitPrice = maxPrice;
    }

    public void setMaxSize(String maxSize) {
        this.maxMeasValue = maxSize;
    }

    public void setMaxUnitDesc(String maxUnitDesc) {
        this.maxUnitDesc = maxUnitDesc;
    }

    public void setMaxUnitPrice(String maxUnitPrice) {
        this.maxUnitPrice = maxUnitPrice;
    }

    /**
     * Writes the same field as setMaxUnitPrice, so a display value set here replaces any earlier
     * raw price.
     */
    public void setMaxUnitPriceDisplay(String maxUnitPriceDisplay) {
        this.maxUnitPrice = maxUnitPriceDisplay;
    }

    public void setMaxUnitPriceLabel(String maxUnitPriceLabel) {
        this.maxUnitPrice = maxUnitPriceLabel;
    }

    public void setMaxUnitType(String maxUnitType) {
        this.maxZzunitType = maxUnitType;
    }

    public void setMaxUnitprice(String maxUnitprice) {
        this.maxUnitPrice = maxUnitprice;
    }

    public void setMaxUnitpriceText(String maxUnitpriceText) {
        this.maxUnitpriceText = maxUnitpriceText;
    }

    public void setMaxZzunitType(String maxZzunitType) {
        this.maxZzunitType = maxZzunitType;
    }

    public void setMeasUnit(String measUnit) {
        this.measunit = measUnit;
    }

    public void setMeasValue(String measValue) {
        this.measvalue = measValue;
    }

    public void setMeasunit(String measunit) {
        this.measunit = measunit;
    }

    public void setMeasvalue(String measvalue) {
        this.measvalue = measvalue;
    }

    public void setMinMeasValue(String minMeasValue) {
        this.minMeasValue = minMeasValue;
    }

    /**
     * Writes the same field as setMinMeasValue and setMinSize.
     */
    public void setMinMeasValueDisplay(String minMeasValueDisplay) {
        this.minMeasValue = minMeasValueDisplay;
    }

    public void setMinMeasValueLabel(String minMeasValueLabel) {
        this.minMeasValue = minMeasValueLabel;
    }

    public void setMinMeasvalue(String minMeasvalue) {
        this.minMeasValue = minMeasvalue;
    }

    public void setMinMeasvalueText(String minMeasvalueText) {
        this.minMeasvalueText = minMeasvalueText;
    }

    public void setMinOldPrice(String minOldPrice) {
        this.minOldPrice = minOldPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minUnitPrice = minPrice;
    }

    public void setMinSize(String minSize) {
        this.minMeasValue = minSize;
    }

    public void setMinUnitDesc(String minUnitDesc) {
        this.minUnitDesc = minUnitDesc;
    }

    public void setMinUnitPrice(String minUnitPrice) {
        this.minUnitPrice = minUnitPrice;
    }

    /**
     * Writes the same field as setMinUnitPrice; getPriceFrom and getRentMin return whatever came
     * last.
     */
    public void setMinUnitPriceDisplay(String minUnitPriceDisplay) {
        this.minUnitPrice = minUnitPriceDisplay;
    }

    public void setMinUnitPriceLabel(String minUnitPriceLabel) {
        this.minUnitPrice = minUnitPriceLabel;
    }

    public void setMinUnitType(String minUnitType) {
        this.minZzunitType = minUnitType;
    }

    public void setMinUnitprice(String minUnitprice) {
        this.minUnitPrice = minUnitprice;
    }

    public void setMinUnitpriceText(String minUnitpriceText) {
        this.minUnitpriceText = minUnitpriceText;
    }

    public void setMinZzunitType(String minZzunitType) {
        this.minZzunitType = minZzunitType;
    }

    public void setNoRooms(String noRooms) {
        this.noRooms = noRooms;
    }

    public void setObjnr(String objnr) {
        this.objnr = objnr;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public void setOfferColour(String offerColour) {
        this.offerColour = offerColour;
    }

    public void setOfferEn(String offerEn) {
        this.offerEn = offerEn;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPrMaxArea(String prMaxArea) {
        this.prMaxArea = prMaxArea;
    }

    public void setPrMaxUPrice(String prMaxUPrice) {
        this.prMaxUPrice = prMaxUPrice;
    }

    public void setPrMinArea(String prMinArea) {
        this.prMinArea = prMinArea;
    }

    public void setPrMinUPrice(String prMinUPrice) {
        this.prMinUPrice = prMinUPrice;
    }

    public void setPrice(String price) {
        this.unitprice = price;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setRank(String rank) {
        this.zzRank = rank;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setReserveNo(String reserveNo) {
        this.reserveNo = reserveNo;
    }

    public void setRoType(String roType) {
        this.roType = roType;
    }

    public void setRomInd(String romInd) {
        this.romInd = romInd;
    }

    public void setRooms(String rooms) {
        this.noRooms = rooms;
    }

    public void setServiceStatus(String serviceStatus) {
        this.esrvStat = serviceStatus;
    }

    /**
     * Changes getSgenr and getBuildingCode, the first choice of getBuildingNo, and getBuilding
     * while building is null.
     */
    public void setSgenr(String sgenr) {
        this.sgenr = sgenr;
    }

    public void setSize(String size) {
        this.measvalue = size;
    }

    public void setSmenr(String smenr) {
        this.smenr = smenr;
    }

    /**
     * Writes stat, which is separate from the esrvStat that getStatus returns. To change what
     * getStatus reports, use setStatus, setServiceStatus or setEsrvStat.
     */
    public void setStat(String stat) {
        this.stat = stat;
    }

    /**
     * Writes the same field as setServiceStatus and setEsrvStat.
     */
    public void setStatus(String status) {
        this.esrvStat = status;
    }

    public void setSwenr(String swenr) {
        this.swenr = swenr;
    }

    public void setTimeRemaining(String timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Overwrites the English group name, so getProjectName, getPropertyName, getGroupName and the
     * summary fallback change along with getTitle.
     */
    public void setTitle(String title) {
        this.grpNamEn = title;
    }

    public void setTplnr(String tplnr) {
        this.tplnr = tplnr;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    public void setUnitDescAr(String unitDescAr) {
        this.unitDescAr = unitDescAr;
    }

    public void setUnitFlatNo(String unitFlatNo) {
        this.zzflUnitNo = unitFlatNo;
    }

    public void setUnitNo(String unitNo) {
        this.zzflUnitNo = unitNo;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitprice = unitPrice;
    }

    public void setUnitType(String unitType) {
        this.zzunitType = unitType;
    }

    public void setUnitTypeCode(String unitTypeCode) {
        this.zzunitType = unitTypeCode;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsage(String usage) {
        this.zzcurrUsage = usage;
    }

    public void setUsageEn(String usageEn) {
        this.zzcurrUsageEn = usageEn;
    }

    public void setXgetxt(String xgetxt) {
        this.xgetxt = xgetxt;
    }

    public void setXmetxt(String xmetxt) {
        this.xmetxt = xmetxt;
    }

    public void setXwetext(String xwetext) {
        this.xwetext = xwetext;
    }

    public void setZRomInd(String zRomInd) {
        this.romInd = zRomInd;
    }

    public void setZbookStatus(String zbookStatus) {
        this.zbookStatus = zbookStatus;
    }

    public void setZofferCode(String zofferCode) {
        this.offerCode = zofferCode;
    }

    public void setZofferColour(String zofferColour) {
        this.offerColour = zofferColour;
    }

    public void setZzRank(String zzRank) {
        this.zzRank = zzRank;
    }

    public void setZzassoFlatNo(String zzassoFlatNo) {
        this.zzassoFlatNo = zzassoFlatNo;
    }

    public void setZzblockNam(String zzblockNam) {
        this.zzblockNam = zzblockNam;
    }

    public void setZzcurrUsage(String zzcurrUsage) {
        this.zzcurrUsage = zzcurrUsage;
    }

    public void setZzcurrUsageAr(String zzcurrUsageAr) {
        this.zzcurrUsageAr = zzcurrUsageAr;
    }

    public void setZzcurrUsageEn(String zzcurrUsageEn) {
        this.zzcurrUsageEn = zzcurrUsageEn;
    }

    public void setZzflUnitNo(String zzflUnitNo) {
        this.zzflUnitNo = zzflUnitNo;
    }

    public void setZzgisInfo(String zzgisInfo) {
        this.zzgisInfo = zzgisInfo;
    }

    public void setZzunitType(String zzunitType) {
        this.zzunitType = zzunitType;
    }
}
