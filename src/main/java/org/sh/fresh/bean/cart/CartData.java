/*
 * Holds one cart line as the cart fragment reads it: the nested ware with its price, the count
 * bought, and ids for city, client and ware. The fragment multiplies the ware's price by count for
 * its totals and joins the inherited id into the order request.
 */
package org.sh.fresh.bean.cart;

import org.sh.fresh.bean.BaseDataBean;
import org.sh.fresh.bean.ware.WareData;

public class CartData extends BaseDataBean{
    private Integer cityID;
    private Integer clientID;
    private Integer count;
    private WareData ware;
    private Integer wareID;

    public Integer getCityID() {
        return cityID;
    }

    public void setCityID(Integer cityID) {
        this.cityID = cityID;
    }

    public Integer getClientID() {
        return clientID;
    }

    public void setClientID(Integer clientID) {
        this.clientID = clientID;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public WareData getWare() {
        return ware;
    }

    public void setWare(WareData ware) {
        this.ware = ware;
    }

    public Integer getWareID() {
        return wareID;
    }

    public void setWareID(Integer wareID) {
        this.wareID = wareID;
    }
}
