package com.teltemex.pdf.viewintentplugin;

public final class R {
  private R() {}
}
