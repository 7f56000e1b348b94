/*
 * Keeps the application Context in a static field when the app starts, so code without a Context
 * can get it from getContextObject; before onCreate runs, that returns null.
 */
package org.sh.fresh.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局的 Context 供非界面类使用
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContextObject() {
        return context;
    }
}
