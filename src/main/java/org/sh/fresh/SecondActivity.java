/*
 * Shows the activity_second layout and has no behaviour of its own.
 */
package org.sh.fresh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 测试页面
 */
public class SecondActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
    }
}
