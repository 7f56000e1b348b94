package org.sh.fresh.bean;

/**
 * Response holding the signed Alipay order string in data.
 */
public class AlipayPreBean extends BaseBean {
    /**
     * Opaque to the app. Any change breaks the signature the server put on it.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
