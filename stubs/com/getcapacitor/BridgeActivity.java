// Stand-in for Capacitor's Android runtime.
package com.getcapacitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;

public class BridgeActivity extends Activity {
  WebView webView;
  private final List<Plugin> plugins = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    // This stub loads the page straight from a file URL; Capacitor's bridge serves assets through
    // a local server origin.
    webView.loadUrl("file:///android_asset/public/index.html");
    setContentView(webView);
    try (Scanner in = new Scanner(getAssets().open("capacitor.plugins.json"))) {
      JSONArray list = new JSONArray(in.useDelimiter("\\A").next());
      for (int i = 0; i < list.length(); i++) {
        Plugin plugin = (Plugin) Class.forName(list.getJSONObject(i).getString("classpath")).newInstance();
        plugin.activity = this;
        plugins.add(plugin);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    for (Plugin plugin : plugins) {
      plugin.handleOnNewIntent(intent);
    }
  }
}
