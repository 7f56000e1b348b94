package org.sh.fresh.bean;

import org.sh.fresh.bean.order.OrderPayDataBean;

/**
 * Order detail response: the order in data, plus the delivery days and time slots to choose from.
 */
public class OrderDetailBean extends BaseBean {
    private OrderPayDataBean data;
    /**
     * The setters store the arrays themselves without copying, so callers share them.
     */
    private String[] days;
    private String[] times;

    public OrderPayDataBean getData() {
        return data;
    }

    public void setData(OrderPayDataBean data) {
        this.data = data;
    }

    public String[] getDays() {
        return days;
    }

    public void setDays(String[] days) {
        this.days = days;
    }

    public String[] getTimes() {
        return times;
    }

    public void setTimes(String[] times) {
        this.times = times;
    }
}
