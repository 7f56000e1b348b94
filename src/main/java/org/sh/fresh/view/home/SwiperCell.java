/*
 * Shows one carousel banner by fetching an image from the server's swiper folder by the item's
 * ware name and cropping it to fill the view. The image load and the click listener registration
 * only happen when data is supplied.
 */
package org.sh.fresh.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.sh.fresh.bean.home.SwiperData;
import org.sh.fresh.utils.DataBase;

public class SwiperCell extends ImageView implements View.OnClickListener {

    /**
     * This field is null when the view comes from the attribute constructors.
     */
    SwiperData swiperData;

    public SwiperCell(Context context, SwiperData swiperData) {
        super(context);
        this.swiperData = swiperData;
        if (this.swiperData != null) {
            this.setScaleType(ScaleType.CENTER_CROP);
            Picasso.with(this.getContext())
                    .load(DataBase.httpUrl + "swiper/" + this.swiperData.getWareName())
                    .into(this);
            this.setOnClickListener(this);
        }
    }

    /**
     * The attribute constructors load no image and register no click listener.
     */
    public SwiperCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwiperCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (this.swiperData != null) {

        }
    }
}
