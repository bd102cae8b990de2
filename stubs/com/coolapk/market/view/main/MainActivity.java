/*
 * Stand-in for the host app (not rebuilt):  the main screen, showing the header.
 */
package com.coolapk.market.view.main;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    public MainHeaderView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header = new MainHeaderView(this, null);
        setContentView(header);
    }
}
