package org.sh.fresh.bean;

import java.util.List;

import org.sh.fresh.bean.cart.CartData;

/**
 * Response carrying the cart lines as a list in data.
 */
public class CartBean extends BaseBean {
    /**
     * Holds one CartData per cart line; the list is stored as given.
     */
    private List<CartData> data;

    public List<CartData> getData() {
        return data;
    }

    public void setData(List<CartData> data) {
        this.data = data;
    }
}
