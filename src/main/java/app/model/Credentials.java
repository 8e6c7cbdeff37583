package app.model;

import java.io.Serializable;

/**
 * Serializable, so the token is written out along with the user id whenever an instance is
 * serialized.
 */
public class Credentials implements Serializable {

    String userId;
    String token;


    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * This and the other setExtraValue methods discard their argument.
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
}
