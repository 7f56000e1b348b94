/*
 * Response bean extending BaseBean that carries one OrderPayDataBean under the field name orderpay
 * rather than data.
 */
package org.sh.fresh.bean;

import org.sh.fresh.bean.order.OrderPayDataBean;

public class CreateOrderBean extends BaseBean {
    private OrderPayDataBean orderpay;

    public OrderPayDataBean getOrderpay() {
        return orderpay;
    }

    public void setOrderpay(OrderPayDataBean orderpay) {
        this.orderpay = orderpay;
    }
}
