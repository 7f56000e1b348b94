/*
 * Shows the cart. On view creation it builds a title, a scrolling list and a footer, then asks the
 * server for up to 30 cart lines for the current city. Each answer rebuilds one cell per line and
 * sets the footer total to the sum of price times count, passed through a helper. Cells and the
 * footer report back through the handler methods for select-all, single checks, amount changes,
 * refresh and ordering. Creating an order requires login: it joins the checked cart ids with "|",
 * lets only one create request run at a time, and opens the order detail page with the returned
 * order id.
 */
package org.sh.fresh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sh.fresh.MyLoginActivity;
import org.sh.fresh.OrderDetailActivity;
import org.sh.fresh.R;
import org.sh.fresh.bean.CartBean;
import org.sh.fresh.bean.CreateOrderBean;
import org.sh.fresh.bean.cart.CartData;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.DialogUtil;
import org.sh.fresh.utils.MediaUtil;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Util;
import org.sh.fresh.view.cart.CartCell;
import org.sh.fresh.view.cart.CartFooter;
import org.sh.fresh.view.scroll.VerticalScrollView;
import org.sh.fresh.view.title.NormalTitle;

public class CartFragment extends Fragment implements MyHttpService.ResultData<CartBean>, CartFooter.CartFooterHandler {
    /**
     * The last answer from the cart search; initData rebuilds the cells and the total from it.
     */
    private CartBean bean;
    /**
     * Null until the first answer arrives, then cleared and refilled on each later answer.
     */
    private List<CartCell> cartCellList;
    CartFooter footer;
    private VerticalScrollView scrollView;
    /**
     * Total of the checked lines, passed through MediaUtil.saveAsSecondMilli after every
     * recompute.
     */
    private Double totalPrice = 0D;
    /**
     * Used only when the view is built, so it must be set before onCreateView runs to reach the
     * title bar.
     */
    public Integer type = 0;

    /**
     * Set while a create request is pending so that further taps send nothing; it is reset only in
     * that request's callback.
     */
    private Boolean hasHandled = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_cart, container, false);
        view.addView(new NormalTitle(getContext(), "购物车", type),
                new LinearLayout.LayoutParams(Util.matchParent, Util.Dp2Px(getContext(), 50)));
        scrollView = new VerticalScrollView(getContext());
        // Height 0 with weight 1 makes the list fill whatever space the 50dp title and the 50dp
        // footer leave.
        view.addView(scrollView, new LinearLayout.LayoutParams(Util.matchParent, 0, 1));
        footer = new CartFooter(getContext());
        // Footer events such as select-all, order and refresh come back to this fragment through
        // this handler.
        footer.cartFooterHandler = this;
        view.addView(footer, new LinearLayout.LayoutParams(Util.matchParent, Util.Dp2Px(getContext(), 50)));
        // Fetches on every view creation, so a recreated view always starts from a fresh server
        // answer.
        initChildren();
        return view;
    }

    public void initChildren() {
        // Asks for lines starting at index 0, at most 30, for the current city; any lines beyond
        // that are not fetched.
        Map<String, String> map = new HashMap<>();
        map.put("cityID", DataBase.cityID.toString());
        map.put("first", "0");
        map.put("count", "30");
        ServiceUtil.httpGet(this, "api/client/cart/search.do?" + ServiceUtil.autoUrl(map), CartBean.class);
    }

    @Override
    public void resultBean(CartBean bean) {
        this.bean = bean;
        initData();
    }

    private void initData(){
        scrollView.removeAllChildren();
        if (cartCellList == null) cartCellList = new ArrayList<>();
        else cartCellList.clear();
        totalPrice = 0D;
        if (footer != null) footer.setTotalPrice(totalPrice);
        // Re-checked while the list is empty: the new cells build their check boxes only on layout.
        if (footer != null && footer.checkBox != null) footer.checkBox.setChecked(true);
        // An empty or failed response leaves the list, the cell list and the total cleared.
        if (bean == null || bean.getData() == null || bean.getData().size() <= 0) return;
        // Each cell spans the full screen width and is a third of that tall; e.g. a width of 1080
        // px gives cells 360 px high.
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = w/3;
        CartCell cell;
        for (CartData cartData : bean.getData()){
            cell = new CartCell(getContext(), cartData);
            cell.cartFooterHandler = this;
            scrollView.addScrollView(cell, new LinearLayout.LayoutParams(w, h));
            cartCellList.add(cell);
            // Adds every line, to match the footer's select-all box checked above; e.g. price 2.5
            // and count 3 add 7.5.
            totalPrice += cartData.getWare().getPrice()*cartData.getCount();
        }
        totalPrice = MediaUtil.saveAsSecondMilli(totalPrice);
        if (footer != null) footer.setTotalPrice(totalPrice);
    }

    /**
     * Sets every cell to the same state, then sets the total in one step: 0 when clearing, or the
     * sum of all lines passed through the helper when selecting.
     */
    private void changedAll(Boolean isSelected){
        // A local sum: each setChecked below recomputes totalPrice through changedSingle.
        double sum = 0;
        for (CartCell cell : cartCellList) {
            cell.checkBox.setChecked(isSelected);
            sum += cell.cartData.getWare().getPrice()*cell.cartData.getCount();
        }
        if (!isSelected) totalPrice = 0D;
        else totalPrice = MediaUtil.saveAsSecondMilli(sum);
        footer.setTotalPrice(totalPrice);
    }

    private void changedSingle(){
        totalPrice = 0D;
        for (CartCell cell : cartCellList) {
            if (cell.checkBox.isChecked()) totalPrice += cell.cartData.getWare().getPrice()*cell.cartData.getCount();
        }
        totalPrice = MediaUtil.saveAsSecondMilli(totalPrice);
        footer.setTotalPrice(totalPrice);
    }

    @Override
    public void selectedChanged(Boolean isSelected, Integer type) {
        if (cartCellList == null || cartCellList.size() <= 0) return;
        if (type == 0){
            changedAll(isSelected);
        } else if (type == 1){
            changedSingle();
        }
    }

    @Override
    public void amountChanged() {
        changedSingle();
    }

    @Override
    public void refreshList() {
        initChildren();
    }

    @Override
    public void createOrder() {
        // When not logged in, this only opens the login screen; no order is created, so the user
        // has to tap again after logging in.
        if (!DataBase.hasLogin){
            Intent intent = new Intent();
            intent.setClass(getContext(), MyLoginActivity.class);
            getContext().startActivity(intent);
        } else {
            String cartIDs = "";
            if (cartCellList != null) {
                for (CartCell cell : cartCellList) {
                    // Builds the id list; e.g. checked ids 5 and 9 give "5|9|", and the trailing
                    // bar is cut below to leave "5|9".
                    if (cell.checkBox.isChecked()) cartIDs += cell.cartData.getId() + "|";
                }
            }
            if ("".equals(cartIDs)){
                DialogUtil.showDialog(getContext(), "请选择需要购买的商品");
            } else {
                cartIDs = cartIDs.substring(0, cartIDs.length() - 1);
                Map<String, String> map = new HashMap<>();
                map.put("cityID", DataBase.cityID.toString());
                map.put("cartIDs", cartIDs);
                // A tap made while a create request is still pending is dropped without any
                // message.
                if (!hasHandled){
                    hasHandled = true;
                    ServiceUtil.httpGet(new MyHttpService.ResultData<CreateOrderBean>() {
                        @Override
                        public void resultBean(CreateOrderBean bean) {
                            // Cleared before navigating, so a new order can be made once this
                            // answer arrives, even when it carries no order.
                            hasHandled = false;
                            gotoOrderPage(bean);
                        }
                    }, "api/order/create.do?" + ServiceUtil.autoUrl(map), CreateOrderBean.class);
                }

            }
        }
    }

    private void gotoOrderPage(CreateOrderBean bean){
        // A null answer, or one without an order, opens nothing and shows no message.
        if (bean != null && bean.getOrderpay() != null){
            Intent intent = new Intent();
            intent.setClass(getContext(), OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            // The detail page reads the order by this key.
            bundle.putInt("orderID", bean.getOrderpay().getId());
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
    }
}
