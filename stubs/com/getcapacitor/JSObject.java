// Stand-in for Capacitor's Android runtime.
package com.getcapacitor;

import org.json.JSONObject;

public class JSObject extends JSONObject {
  @Override
  public JSObject put(String key, Object value) {
    try {
      super.put(key, value);
    } catch (Exception e) {
      // Throws where Capacitor's JSObject ignores the failure.
      throw new RuntimeException(e);
    }
    return this;
  }
}
