/*
 * A banner for a feature module. It loads the module's image from DataBase.httpUrl plus "module/"
 * plus the image name through Picasso, at full screen width, and a click opens ModuleActivity with
 * the module id. Only the ModuleData constructor builds the image and click listener; the other
 * constructors leave data null and add no content.
 */
package org.sh.fresh.view.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import org.sh.fresh.ModuleActivity;
import org.sh.fresh.bean.module.ModuleData;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.ImageUtil;
import org.sh.fresh.utils.Util;

//功能模块视图，点击后跳转到对应的模块页面
public class Module extends RelativeLayout implements View.OnClickListener {
    private ModuleData data;

    public Module(Context context,ModuleData moduleData) {
        super(context);
        this.data=moduleData;
        init();
    }
    //不实现
    public Module(Context context) {
        super(context);
    }
    //不实现
    public Module(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    //不实现
    public Module(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(){
        int w=getContext().getResources().getDisplayMetrics().widthPixels;

        ImageView img=new ImageView(getContext());
        // Picasso loads the image asynchronously and sets it on img when it arrives; the ImageUtil
        // transform is applied to the loaded image first.
        Picasso.with(getContext()).load(DataBase.httpUrl+"module/"+data.getImageName())
                .transform(ImageUtil.autoHeightTF(getContext())).into(img);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, Util.wrapContent);
        addView(img,params);

        setOnClickListener(this);

    }

    //跳转到对应的功能模块页面中
    @Override
    public void onClick(View v) {
        // Both checks guard the unboxing of getId() in putInt; if either value is null, the click
        // does nothing.
        if(data!=null && data.getId()!=null){
            Intent intent=new Intent();
            intent.setClass(getContext(), ModuleActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("moduleID",data.getId());
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }

    }
}
