/*
 * Empty subclass of WXCallbackActivity that inherits all of its behaviour unchanged.
 */
package com.solvalor.wifi.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{ 
}
