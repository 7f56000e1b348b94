package org.sh.fresh.view.ware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.sh.fresh.R;
import org.sh.fresh.WareActivity;
import org.sh.fresh.bean.ware.WareData;
import org.sh.fresh.utils.DataBase;

/**
 * Ware card that shows image, name and price side by side and opens the ware detail screen when
 * tapped.
 */
public class HorizontalWare extends LinearLayout implements View.OnClickListener {

    /**
     * Null until init inflates the layout. The style setters use it to decide whether to apply now
     * or leave it to init.
     */
    protected View root = null;
    protected WareData wareData;
    private Boolean hasInit = false;
    // set before the layout is inflated: applied by init
    private Boolean allSize = false, cartSize = false;

    /**
     * The view constructors set no data and add no layout listener, so nothing is inflated and
     * taps do nothing.
     */
    public HorizontalWare(Context context) {
        super(context);
    }

    public HorizontalWare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalWare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With null data no listener is set, so the card stays empty and does not react to taps.
     */
    public HorizontalWare(Context context, WareData wareData) {
        super(context);
        if (wareData != null) {
            this.wareData = wareData;
            setOnClickListener(this);
            // Build the content once the view has been laid out, so its height is known
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Global layout fires on every layout pass, so the flag keeps the layout from
                    // being inflated more than once, and the listener is removed once it has run.
                    if(!hasInit)
                    {
                        hasInit = true;
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        init();
                    }
                }
            });
        }
    }

    /**
     * Runs after the first layout, because the square image is sized from this view's measured
     * height.
     */
    protected void init()
    {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // this card's whole subtree.
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.view_ware_horizontal, this, true);
        ImageView imageView = (ImageView)root.findViewById(R.id.imageView);

        LayoutParams _params = (LayoutParams)imageView.getLayoutParams();
        // The image is a square 10 pixels shorter than the card, e.g. a 120 px card gives a 110 x
        // 110 image.
        _params.width = getHeight() -10;
        _params.height = getHeight()-10;
        imageView.setLayoutParams(_params);

        // Image URL pattern is base + "ware/" + id + "/" + image name.
        Picasso.with(getContext()).load(DataBase.httpUrl + "ware/" + wareData.getId() + "/" + wareData.getImageName()).into(imageView);

        TextView nameView = (TextView)root.findViewById(R.id.nameView);
        nameView.setText(wareData.getName());

        TextView priceView = (TextView)root.findViewById(R.id.priceView);
        // Price line reads as "¥" + price + " /" + unit, e.g. "¥12.5 /kg".
        priceView.setText("¥" + wareData.getPrice()+" /"+wareData.getUnit());
        // Styles requested before inflation are applied last, so they override the defaults just
        // set. Cart styling comes after setAllSize.
        if (allSize) setAllSize();
        if (cartSize) setCartSize();
    }

    /**
     * Applied at once if the layout has been inflated, else by init once it is.
     */
    public void setAllSize()
    {
        allSize = true;
        if (root != null)
        {
            ImageView wareImage = (ImageView)root.findViewById(R.id.imageView);
            if(wareImage != null)
            {
                LayoutParams _params = (LayoutParams) wareImage.getLayoutParams();
                // Margins are in pixels, not dp: 10 px on the left only.
                _params.setMargins(10,0,0,0);
                wareImage.setLayoutParams(_params);
            }

            TextView warePrice = (TextView)root.findViewById(R.id.priceView);
            // setTextSize takes sp, so this is 20 sp.
            warePrice.setTextSize(20);
        }
    }

    /**
     * Cart-list styling: a smaller price aligned to the top. Like setAllSize, it is applied by init
     * when set before the layout is inflated.
     */
    public void setCartSize()
    {
        cartSize = true;
        if (root != null)
        {
            TextView warePrice = (TextView)root.findViewById(R.id.priceView);
            // At 16 sp, this is smaller than setAllSize's 20 sp. If both are set, the later call
            // wins on size.
            warePrice.setTextSize(16);
            warePrice.setGravity(Gravity.TOP);
        }
    }

    @Override
    public void onClick(View v) {
        if(wareData != null)
        {
            // A missing id is sent as 0 because Bundle.putInt needs a primitive int.
            Integer wareID = wareData.getId();
            if(wareID == null) wareID = 0;
            Intent intent = new Intent();
            intent.setClass(getContext(), WareActivity.class);

            Bundle bundle = new Bundle();
            // The extra key is "wareID", with this exact casing.
            bundle.putInt("wareID", wareID);
            intent.putExtras(bundle);

            getContext().startActivity(intent);
        }
    }
}
