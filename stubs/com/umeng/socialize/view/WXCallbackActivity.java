/* Plain stand-in for the Umeng share SDK (a share service, not rebuilt): the WeChat callback screen closes at once. */
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes before handling anything, so no WeChat share result is processed, unlike the
        // SDK's callback screen.
        finish();
    }
}
