/*
 * Builds a vertical layout with a "Buy now" button (id button1) and an edit field (id edit), then
 * starts monitoring with the static key.
 */
package com.dorrerio.obbebex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obbebex.api.rum.ObbeBex;

/**
 * The host app's activity: a Button and an EditText with framework ids; it starts monitoring.
 */
public class MainActivity extends Activity {
    /**
     * Static because Robolectric constructs the activity itself; startMonitoring writes it before
     * the first build, and later pages reuse it.
     */
    public static String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText("Buy now");
        layout.addView(button);
        EditText edit = new EditText(this);
        edit.setId(android.R.id.edit);
        layout.addView(edit);
        setContentView(layout);
        ObbeBex.start(this, key);
    }
}
