/*
 * Response bean extending BaseBean that carries one WxpayDataBean in data.
 */
package org.sh.fresh.bean;

import org.sh.fresh.bean.pay.WxpayDataBean;

public class WxpayPreBean extends BaseBean {
    private WxpayDataBean data;

    public WxpayDataBean getData() {
        return data;
    }

    public void setData(WxpayDataBean data) {
        this.data = data;
    }
}
