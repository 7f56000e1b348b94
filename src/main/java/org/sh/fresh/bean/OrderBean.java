/*
 * Response bean whose data field, package-private unlike its siblings, holds a list of
 * OrderPayDataBean entries.
 */
package org.sh.fresh.bean;

import java.util.List;

import org.sh.fresh.bean.order.OrderPayDataBean;

public class OrderBean extends BaseBean {

    List<OrderPayDataBean> data;

    public List<OrderPayDataBean> getData() {
        return data;
    }

    public void setData(List<OrderPayDataBean> data) {
        this.data = data;
    }
}
