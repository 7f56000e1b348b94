package org.sh.fresh.bean.address;

import org.sh.fresh.bean.BaseDataBean;

/**
 * One delivery address of the client.
 */
public class AddressDataBean extends BaseDataBean{
    /**
     * tel is kept as a string, so leading zeros and plus signs survive.
     */
    private String address;
    private String username;
    private String tel;
    /**
     * 1 marks the default address; AddressCell unboxes it, so a null here throws.
     */
    private Integer isDefault;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Returns the boxed value as stored. Callers that compare it with 1 must handle null.
     */
    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }
}
