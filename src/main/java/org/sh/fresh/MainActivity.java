/*
 * Runs the app's main screen, where four bottom menu TextViews choose which of four lazily created
 * fragments is visible inside R.id.fragment_container. onCreate starts the version check through
 * NewVersion and then calls bindView. bindView wires the menus, picks up any fragments the
 * FragmentManager restored under their tags, and shows the home tab. Each onClick builds one
 * transaction that hides every known fragment, adds or shows the chosen one, and records it in
 * curFragment. onResume reads curFragment to refresh the cart or mine tab when the activity comes
 * back to the front.
 */
package org.sh.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.soldafen.NewVersion;

import org.sh.fresh.fragment.CartFragment;
import org.sh.fresh.fragment.ClassifyFragment;
import org.sh.fresh.fragment.HomeFragment;
import org.sh.fresh.fragment.MineFragment;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.LogData;

/**
 * 首页面
 */

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Name of the version description file handed to NewVersion together with
     * DataBase.downloadPath.
     */
    private String versionFileName = "android_version.json";
    private NewVersion newVersion; // kept while its update check and download run


    /**
     * ***************************** 主体 fragment ****************************
     */
    private FragmentManager fManager;
    /**
     * The fragment the last onClick made visible. It is null until bindView's first onClick, and
     * onResume compares it by reference against the tab fields.
     */
    private Fragment curFragment;

    /**
     * ***************************** 底部菜单按钮 ****************************
     */
    private TextView menuHome;
    private TextView menuClassify;
    private TextView menuCart;
    private TextView menuMine;
    /**
     * ********************* 四个 fragment *******************************
     */
    private Fragment homeFragment;
    /**
     * Each stays null until its tab is first clicked or is found by tag after recreation;
     * hideAllFragment skips null entries.
     */
    private Fragment classifyFragment;
    private Fragment cartFragment;
    private Fragment mineFragment;


    /**
     * **
     * 回到当前时执行
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only the visible tab is refreshed: mine re-reads client state through its top view, and
        // cart rebuilds its children. On the first resume after onCreate, curFragment is already
        // home, so nothing runs.
        if(curFragment != null && curFragment == mineFragment){
            ((MineFragment)curFragment).mineTopView.updateClientState();
        }
        else if(curFragment != null && curFragment == cartFragment){
            ((CartFragment)curFragment).initChildren();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 检测是否要升级
        try {
            // Any exception from constructing NewVersion or starting the check is only printed, so
            // a failed update check never stops bindView from running below.
            newVersion = new NewVersion(this,DataBase.downloadPath,versionFileName);
            newVersion.checkUpdateVersion();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // 添加按钮
        bindView();
    }


    /**
     * 测试点击
     *
     * @param view
     */
    public void clicked(View view) {
        // Called through a view's onClick attribute; it logs and opens SecondActivity.
        Log.d(LogData.TEST.getName(), "测试点击按钮");
        Intent intent = new Intent();
        intent.setClass(this, SecondActivity.class);
        this.startActivity(intent);
    }


    private void bindView() {
        menuHome = (TextView) this.findViewById(R.id.menu_home);
        menuClassify = (TextView) this.findViewById(R.id.menu_classify);
        menuCart = (TextView) this.findViewById(R.id.menu_cart);
        menuMine = (TextView) this.findViewById(R.id.menu_mine);
        menuHome.setOnClickListener(this);
        menuClassify.setOnClickListener(this);
        menuCart.setOnClickListener(this);
        menuMine.setOnClickListener(this);
        // 重建后取回恢复的 fragment，不再重复添加
        fManager = getSupportFragmentManager();
        // These tags must match the ones passed to ft.add in onClick. A null result only means
        // that tab is created on its first click.
        homeFragment = fManager.findFragmentByTag("home");
        classifyFragment = fManager.findFragmentByTag("classify");
        cartFragment = fManager.findFragmentByTag("cart");
        mineFragment = fManager.findFragmentByTag("mine");
        // Going through the normal click path both highlights the home menu and adds or shows
        // HomeFragment, hiding any restored fragments in the same transaction.
        onClick(menuHome);
    }

    /**
     * 先隐藏所有fragment
     *
     * @param ft
     */
    private void hideAllFragment(FragmentTransaction ft) {
        // Hiding instead of removing keeps each fragment's views and state alive between tab
        // switches.
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (classifyFragment != null) {
            ft.hide(classifyFragment);
        }
        if (cartFragment != null) {
            ft.hide(cartFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
    }

    public void allUnSelected(){
        menuHome.setSelected(false);
        menuClassify.setSelected(false);
        menuCart.setSelected(false);
        menuMine.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // One transaction per click: hide everything, then add or show the target. An id outside
        // the four menus hides all fragments and leaves curFragment unchanged.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragment(ft);
        switch (v.getId()) {
            case R.id.menu_home:
                allUnSelected();
                menuHome.setSelected(true);
                // On the first visit the fragment is created and added under its tag; later visits
                // only show it.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.fragment_container, homeFragment, "home");
                } else {
                    ft.show(homeFragment);
                }
                curFragment = homeFragment;
                break;
            case R.id.menu_classify:
                allUnSelected();
                menuClassify.setSelected(true);
                if (classifyFragment == null) {
                    classifyFragment = new ClassifyFragment();
                    ft.add(R.id.fragment_container, classifyFragment, "classify");
                } else {
                    ft.show(classifyFragment);
                }
                curFragment = classifyFragment;
                break;
            case R.id.menu_cart:
                allUnSelected();
                menuCart.setSelected(true);
                if (cartFragment == null) {
                    cartFragment = new CartFragment();
                    ft.add(R.id.fragment_container, cartFragment, "cart");
                } else {
                    // Unlike the other tabs, an existing cart also gets initChildren on every
                    // reselection, the same refresh onResume applies.
                    ft.show(cartFragment);
                    ((CartFragment)cartFragment).initChildren();
                }
                curFragment = cartFragment;
                break;
            case R.id.menu_mine:
                allUnSelected();
                menuMine.setSelected(true);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.fragment_container, mineFragment, "mine");
                } else {
                    ft.show(mineFragment);
                }
                curFragment = mineFragment;
                break;
            default:
                break;
        }
        // commit schedules the transaction to run on the main thread; it does not apply
        // immediately.
        ft.commit();
    }
}
