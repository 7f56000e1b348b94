/*
 * Groups the delivery side of an order (address and its id, cabinet, delivery id and time, pickup
 * code, tel, user name) with the payment side (pay type, hasPay, price) and the list of ware
 * lines. Every field is a boxed value or a reference, so any of them may be null. The bean does no
 * checks of its own, and it keeps the ware list by reference rather than copying it.
 */
package org.sh.fresh.bean.order;

import java.util.List;

import org.sh.fresh.bean.BaseDataBean;

/**
 * A pay order with its delivery, payment and ware lines: the answer to creating an order, an entry
 * of the order list and the order detail.
 */
public class OrderPayDataBean extends BaseDataBean{
    private String address;
    private Integer addressID;
    private Integer cabinetID;
    private Integer cityID;
    private Integer clientID;
    private Integer deliveryID;
    /**
     * Delivery state code; it advances separately from step.
     */
    private Integer deliveryStep;
    /**
     * Kept as text; nothing here parses it or checks its format.
     */
    private String deliveryTime;
    /**
     * A string id held next to the inherited id; this class does not tie the two together.
     */
    private String guid;
    private Integer hasPay;
    /**
     * One entry per ware in the order. The list is null until set, and the getter hands back the
     * same list the setter was given.
     */
    private List<OrderWareDataBean> orderWareList;
    private Integer payType;
    private String pickupCode;
    /**
     * A Double with no rounding here, so sums built from it can carry floating-point error unless
     * the code that fills or reads it rounds them.
     */
    private Double price;
    private Integer step;
    private String tel;
    private String username;

    public List<OrderWareDataBean> getOrderWareList() {
        return orderWareList;
    }

    public void setOrderWareList(List<OrderWareDataBean> orderWareList) {
        this.orderWareList = orderWareList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getAddressID() {
        return addressID;
    }

    public void setAddressID(Integer addressID) {
        this.addressID = addressID;
    }

    public Integer getCabinetID() {
        return cabinetID;
    }

    public void setCabinetID(Integer cabinetID) {
        this.cabinetID = cabinetID;
    }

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

    public Integer getDeliveryID() {
        return deliveryID;
    }

    public void setDeliveryID(Integer deliveryID) {
        this.deliveryID = deliveryID;
    }

    public Integer getDeliveryStep() {
        return deliveryStep;
    }

    public void setDeliveryStep(Integer deliveryStep) {
        this.deliveryStep = deliveryStep;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Integer getHasPay() {
        return hasPay;
    }

    public void setHasPay(Integer hasPay) {
        this.hasPay = hasPay;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
