package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of numbered detail strings; every field defaults to null until set.
 */
public class ListingDetails implements Serializable {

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

    /**
     * detail67 has a setter but no getter here, so its value cannot be read back through this
     * class.
     */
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
     * Does nothing; the passed list is not stored.
     */
    public void setDetailItems(ArrayList<ListingItem> items) {
    }

    /**
     * This and the other setExtraDetail methods below discard their argument and keep no state.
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
}
