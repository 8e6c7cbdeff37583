/*
 * Serializable holder for a signed-in user's identifiers. Only userId and token have getters; id,
 * swenr, empResp, sgenr, name and link2 have setters only. The six setExtraValue methods accept a
 * value and store nothing.
 */
package app.model;

import java.io.Serializable;

public class Credentials implements Serializable {

    String userId;
    String token;
    String id;
    String swenr;
    String empResp;
    String sgenr;
    String name;
    String link2;


    public String getUserId() {
        return userId;
    }

    /**
     * Reads the same field as getPhoneNumber, so both return whatever setToken stored last.
     */
    public String getToken() {
        return token;
    }

    /**
     * Accepts the value and discards it; no field changes. The same holds for setExtraValue2
     * through setExtraValue6.
     */
    public void setExtraValue1(String value) {
    }

    public void setExtraValue2(String value) {
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public void setExtraValue3(String value) {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtraValue4(String value) {
    }

    public void setExtraValue5(String value) {
    }

    public void setExtraValue6(String value) {
    }

    /**
     * The agent's mobile number, which the details screen stores with setToken.
     */
    public String getPhoneNumber() {
        return token;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setSwenr(String value) {
        this.swenr = value;
    }

    public void setEmpResp(String value) {
        this.empResp = value;
    }

    public void setSgenr(String value) {
        this.sgenr = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setLink2(String value) {
        this.link2 = value;
    }
}
