package org.sh.fresh.bean;

/**
 * Common part of every backend answer: flag 0 means the session has no client, result tells
 * whether the request succeeded, and message is the text to show.
 */
public class BaseBean {
    /**
     * Boxed, so a field missing from the answer stays null. Unboxing it then throws.
     */
    private Integer flag;
    private Boolean result;
    private String message;

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
