/*
 * The header of the user center. It places a name label, set to "游客" by default, over a background
 * image, with a login/register link below that opens MyLoginActivity. Every constructor runs init,
 * which ends by calling updateClientState. That method reads DataBase each time it is called, so
 * it must be called again after a login for the header to reflect it.
 */
package org.sh.fresh.view.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.sh.fresh.MyLoginActivity;
import org.sh.fresh.R;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.Util;
import org.sh.fresh.utils.Verify;

//客户中心顶部视图
public class MineTopView extends RelativeLayout{

    TextView userNameView;
    TextView loginButtonView;

    public MineTopView(Context context) {
        super(context);
        init();
    }

    public MineTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MineTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setBackgroundResource(R.mipmap.mine_bg);
        userNameView=new TextView(getContext());
        userNameView.setText("游客");
        userNameView.setGravity(Gravity.CENTER);
        userNameView.setPadding(50,5,50,5);
        userNameView.setBackgroundResource(R.drawable.corners_white);
        userNameView.setTextSize(20f);
        LayoutParams params=new LayoutParams(Util.wrapContent,Util.wrapContent);
        // The 100dp and 140dp top margins stack the login link below the name label in the same
        // RelativeLayout.
        params.setMargins(0,Util.Dp2Px(getContext(),100),0,0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(userNameView,params);

        loginButtonView=new TextView(getContext());
        loginButtonView.setText("登陆/注册");
        loginButtonView.setGravity(Gravity.CENTER);
        loginButtonView.setTextColor(Color.WHITE);
        loginButtonView.setTextSize(16f);
        loginButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getContext(),MyLoginActivity.class);
                getContext().startActivity(intent);
            }
        });
        // A new params object is needed because the first one is still attached to userNameView.
        params=new LayoutParams(Util.wrapContent,Util.wrapContent);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(10,Util.Dp2Px(getContext(),140),10,10);
        addView(loginButtonView,params);

        updateClientState();
    }

    //更新客户登陆数据栏状态
    public void updateClientState(){
        // Only the logged-in case changes the view. When the check fails nothing is reset, so a
        // link that has already been removed stays removed.
        if(DataBase.clientData!=null && Verify.verifyData(DataBase.clientData.getTel())){
            //登陆状态下的
            userNameView.setText(DataBase.clientData.getTel());
            removeView(loginButtonView);
        }
    }

}
