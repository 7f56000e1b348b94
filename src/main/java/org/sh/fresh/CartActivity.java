/*
 * Shows the cart screen by putting a new CartFragment into cart_container of the activity_cart
 * layout.
 */
package org.sh.fresh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.sh.fresh.fragment.CartFragment;

/**
 * 购物车页面，装载 CartFragment，标题带返回和首页按钮
 */
public class CartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        CartFragment cartFragment = new CartFragment();
        // type 1：标题显示返回和首页按钮
        cartFragment.type = 1;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.cart_container, cartFragment)
                .commit();
    }
}
