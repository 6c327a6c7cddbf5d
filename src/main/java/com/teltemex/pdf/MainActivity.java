/*
 * Hosts the app as a Capacitor bridge activity with no added behavior.
 */
package com.teltemex.pdf;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {}
