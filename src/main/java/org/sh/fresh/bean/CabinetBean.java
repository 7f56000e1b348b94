/*
 * Response bean extending BaseBean; its data field holds a list of CabinetDataBean entries and is
 * null until set.
 */
package org.sh.fresh.bean;

import java.util.List;

import org.sh.fresh.bean.address.CabinetDataBean;

public class CabinetBean extends BaseBean {
    private List<CabinetDataBean> data;

    public List<CabinetDataBean> getData() {
        return data;
    }

    public void setData(List<CabinetDataBean> data) {
        this.data = data;
    }
}
