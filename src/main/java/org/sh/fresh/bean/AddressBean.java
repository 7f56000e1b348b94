package org.sh.fresh.bean;

import java.util.List;

import org.sh.fresh.bean.address.AddressDataBean;

/**
 * Response carrying the client's addresses as a list in data.
 */
public class AddressBean extends BaseBean {
    /**
     * Read from the data field of the answer, next to BaseBean's flag, result and message.
     */
    private List<AddressDataBean> data;

    public List<AddressDataBean> getData() {
        return data;
    }

    public void setData(List<AddressDataBean> data) {
        this.data = data;
    }
}
