/*
 * Opens a page whose title and address come from the "name" and "url" extras. The title name waits
 * for the first layout pass of NormalTitle, while the WebView starts loading the address at once.
 */
package org.sh.fresh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import org.sh.fresh.view.title.NormalTitle;

/**
 * 网页页面，标题显示 "name"，WebView 加载 "url"
 */
public class MyWebActivity extends AppCompatActivity {

    private NormalTitle webTitle;
    /**
     * Global layout fires on every layout pass and the listener is never removed, so this flag
     * keeps the name from being set more than once.
     */
    private boolean hasInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web);

        Bundle bundle = getIntent().getExtras();
        final String name = bundle.getString("name");
        String url = bundle.getString("url");

        webTitle = (NormalTitle) findViewById(R.id.web_title);
        // NormalTitle 在第一次布局后才创建文字视图，之前设置的名称会被丢弃
        webTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Later layout passes reach this check and do nothing.
                if (!hasInit) {
                    hasInit = true;
                    webTitle.setTextViewName(name);
                }
            }
        });

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(url);
    }
}
