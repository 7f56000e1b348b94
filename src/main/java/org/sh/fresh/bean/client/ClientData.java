package org.sh.fresh.bean.client;

/**
 * The client of this session; guid and token are kept for auto login, and a non-empty tel means
 * the client has logged in with a phone number.
 */
public class ClientData {
    /**
     * Stays null or empty for a client that registered only by guid and token and has not logged
     * in with a phone.
     */
    private String tel;
    private String guid;
    private String token;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
