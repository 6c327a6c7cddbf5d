// Stand-in for Capacitor's Android runtime.
package com.getcapacitor;

import android.content.Context;
import android.content.Intent;

import com.getcapacitor.annotation.CapacitorPlugin;

public class Plugin {
  BridgeActivity activity;

  public Context getContext() {
    return activity;
  }

  protected void handleOnNewIntent(Intent intent) {}

  /**
   * retainUntilConsumed is ignored; Capacitor keeps such events until a listener registers.
   */
  protected void notifyListeners(String eventName, JSObject data, boolean retainUntilConsumed) {
    String name = getClass().getAnnotation(CapacitorPlugin.class).name() + "." + eventName;
    activity.webView.evaluateJavascript("dispatchEvent(new CustomEvent('" + name + "', {detail: " + data + "}))", null);
  }
}
