/*
 * Describes one ware line inside an order. It holds the ware both as a nested record and as a
 * separately stored name and unit, along with the count, unit price, total price, step and
 * delivery time. It also carries ids for the city, client, merchant, owning pay order and ware.
 * totalPrice is stored as given rather than computed from price and count, so the bean does not
 * keep the two consistent; e.g. price 2.5 with count 3 needs 7.5 to be set explicitly.
 */
package org.sh.fresh.bean.order;

import org.sh.fresh.bean.BaseDataBean;
import org.sh.fresh.bean.ware.WareData;

public class OrderWareDataBean extends BaseDataBean{
    private Integer cityID;
    private Integer clientID;
    private Integer count;
    private String deliveryTime;
    private Integer merchantID;
    /**
     * Id of the pay order that lists this line; nothing here checks that it matches the order
     * holding the line.
     */
    private Integer payOrderID;
    private Double price;
    private Integer step;
    private Double totalPrice;
    private WareData ware;
    private Integer wareID;
    /**
     * Name and unit sit beside the nested ware as their own fields, and the bean does not keep
     * them in sync with it.
     */
    private String wareName;
    private String wareUnit;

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

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Integer getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(Integer merchantID) {
        this.merchantID = merchantID;
    }

    public Integer getPayOrderID() {
        return payOrderID;
    }

    public void setPayOrderID(Integer payOrderID) {
        this.payOrderID = payOrderID;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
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

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public String getWareUnit() {
        return wareUnit;
    }

    public void setWareUnit(String wareUnit) {
        this.wareUnit = wareUnit;
    }
}
