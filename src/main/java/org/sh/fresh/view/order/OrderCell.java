/*
 * Shows one order as a list row: order number, status label, item count with price, and up to four
 * product thumbnails, with a tap opening the order detail screen. init runs from every
 * constructor, but it binds data, adds thumbnails and wires the tap only when dataBean is set, and
 * only the OrderPayDataBean constructor sets it.
 */
package org.sh.fresh.view.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.sh.fresh.OrderDetailActivity;
import org.sh.fresh.R;
import org.sh.fresh.bean.order.OrderPayDataBean;
import org.sh.fresh.bean.order.OrderWareDataBean;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.MediaUtil;
import org.sh.fresh.utils.Util;

public class OrderCell extends LinearLayout {

    /**
     * constructor
     */
    public OrderCell(Context context, OrderPayDataBean dataBean) {
        super(context);
        // Assigned before init because init reads it to decide whether to bind anything.
        this.dataBean = dataBean;
        init();
    }


    public OrderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * properties
     */
    View root;
    LinearLayout imgContainer;
    private OrderPayDataBean dataBean;

    /**
     * init
     */
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        root = mInflater.inflate(R.layout.view_order_cell, this, true);

        if(dataBean != null) {
            imgContainer = (LinearLayout) findViewById(R.id.order_cell_imgs);
            TextView textView = (TextView) findViewById(R.id.order_cell_guid);
            textView.setText("订单:" + dataBean.getGuid());

            TextView textView1 = (TextView) findViewById(R.id.order_cell_step);
            // step indexes this array directly, so it must be 0 to 3: 0 is the completed label,
            // then awaiting payment, awaiting shipment and awaiting receipt.
            String[] stepsNames = new String[]{"完成交易", "待付款", "待发货", "待收货"};
            textView1.setText(stepsNames[dataBean.getStep()]);

            // Without a ware list, the price line, the thumbnails and the tap handler are all
            // skipped.
            if (dataBean.getOrderWareList() != null) {
                TextView priceTextView = (TextView) findViewById(R.id.order_cell_price);
                // The count includes entries whose ware is null, which showImage skips.
                priceTextView.setText("共" + dataBean.getOrderWareList().size() + "件商品 需付款:¥" + MediaUtil
                        .saveAsSecondMilli(dataBean.getPrice()));

                showImage();
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoOrderPage();
                    }
                });
            }
        }
    }

    /**
     * showImage
     */
    private void showImage() {
        if (dataBean.getOrderWareList() == null || imgContainer == null) return;
        int totalShowImage = 0;

        int imageWH = Util.Dp2Px(getContext(), 80);
        int imageMargin = Util.Dp2Px(getContext(), 10);
        // One LayoutParams, 80dp square with 10dp left, top and bottom margins, is shared by all
        // thumbnails.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWH, imageWH);
        layoutParams.setMargins(imageMargin, imageMargin, 0, imageMargin);

        for (OrderWareDataBean orderWareDataBean : dataBean.getOrderWareList()) {
            // The check comes before adding, so counts 0 to 3 pass and a fifth image is never
            // added; entries with a null ware are skipped without counting.
            if (totalShowImage > 3) break;
            if (orderWareDataBean.getWare() == null) continue;

            ImageView image = new ImageView(getContext());
            imgContainer.addView(image, layoutParams);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // For ware id 12 and image a.jpg this gives httpUrl followed by ware/12/a.jpg.
            String imageSrc = DataBase.httpUrl + "ware/" + orderWareDataBean.getWare().getId() + "/" + orderWareDataBean
                    .getWare().getImageName();
            Picasso.with(getContext()).load(imageSrc).into(image);
            totalShowImage += 1;
        }
    }

    private void gotoOrderPage() {
        Intent intent = new Intent();
        intent.setClass(getContext(), OrderDetailActivity.class);
        Bundle args = new Bundle();
        // Only the order id travels to the detail screen, under the key orderID.
        args.putInt("orderID", dataBean.getId());
        intent.putExtras(args);
        getContext().startActivity(intent);
    }
}
