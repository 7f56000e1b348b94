/*
 * Shows one ware as an inflated card with its image, name and price, and opens WareActivity for
 * that ware when tapped. The content is built right in the constructor, so, unlike HorizontalWare,
 * it needs no laid-out size. The constructors without WareData leave the view empty and not
 * clickable.
 */
package org.sh.fresh.view.ware;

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

import org.sh.fresh.R;
import org.sh.fresh.WareActivity;
import org.sh.fresh.bean.ware.WareData;
import org.sh.fresh.utils.DataBase;

public class VerticalWare extends LinearLayout implements View.OnClickListener {

    private View root = null;
    private WareData wareData;

    public VerticalWare(Context context) {
        super(context);
    }

    public VerticalWare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalWare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalWare(Context context, WareData wareData) {
        super(context);
        // init reads wareData throughout, so it runs only when data was given.
        if (wareData != null) {
            this.wareData = wareData;
            init();
        }
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.view_ware_vertical, this, true);
        ImageView imageView = (ImageView)root.findViewById(R.id.imageView);
        // The image path is the ware id and image name under the ware folder after
        // DataBase.httpUrl; for example, id 7 and a.png give ware/7/a.png.
        Picasso.with(getContext()).load(DataBase.httpUrl + "ware/" + wareData.getId() + "/" + wareData.getImageName()).into(imageView);

        TextView nameView = (TextView)root.findViewById(R.id.nameView);
        nameView.setText(wareData.getName());

        TextView priceView = (TextView)root.findViewById(R.id.priceView);
        priceView.setText("¥" + wareData.getPrice()+" /"+wareData.getUnit());

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(wareData != null)
        {
            Integer wareID = wareData.getId();
            // putInt takes a primitive int, so a null id is replaced by 0 before it is unboxed.
            if(wareID == null) wareID = 0;
            Intent intent = new Intent();
            intent.setClass(getContext(), WareActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("wareID", wareID);
            intent.putExtras(bundle);

            getContext().startActivity(intent);
        }
    }
}
