/*
 * Builds and shows a plain alert dialog carrying a single message.
 */
package org.sh.fresh.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示框工具类
 */
public final class DialogUtil {
    /**
     * 显示只有一个确定按钮的提示框
     */
    public static void showDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        // A null listener means the button only closes the dialog.
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }
}
