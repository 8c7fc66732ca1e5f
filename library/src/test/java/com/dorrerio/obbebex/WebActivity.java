/*
 * A page whose only content is a WebView, kept in a public field for tests to reach; unlike
 * MainActivity it never starts monitoring.
 */
package com.dorrerio.obbebex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * A host app page that shows web content.
 */
public class WebActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        webView = new WebView(this);
        layout.addView(webView);
        setContentView(layout);
    }
}
