/*
 * Robolectric tests that send MainActivity a launcher intent and content-URI intents, then check
 * what reaches its WebView and its cache directory. Each test builds a fresh activity in the
 * fields. open() registers SharingApp for the "files" authority, supplies the file name's bytes as
 * the file's content, and delivers the intent through onNewIntent. The checks read back the cached
 * copy and the last JavaScript the page evaluated.
 */
package com.teltemex.pdf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.WebView;
import java.io.*;
import java.net.URLConnection;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /** The app that shares a file. */
  public static class SharingApp extends SearchRecentSuggestionsProvider {
    @Override public boolean onCreate() { return true; }
    /**
     * The MIME type is guessed from the path's extension, so "a.pdf" gives application/pdf and
     * "c.txt" gives text/plain.
     */
    @Override public String getType(Uri uri) { return URLConnection.guessContentTypeFromName(uri.getPath()); }
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
      // A URI with a query part gets an empty cursor, so no display name is offered; the "f.pdf?"
      // case depends on this.
      if (uri.getQuery() == null) cursor.addRow(new Object[] {uri.getLastPathSegment()});
      return cursor;
    }
  }

  ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
  WebView page = (WebView) shadowOf(app.get()).getContentView();
  /**
   * The fixed cache file that every accepted intent is expected to overwrite.
   */
  File copy = new File(app.get().getCacheDir(), "viewIntentPluginTempFile");

  void assertOpensMainActivity(Intent intent) {
    assertEquals(MainActivity.class.getName(), app.get().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
  }

  void open(String action, String name) {
    Uri uri = Uri.parse("content://files/" + name);
    Robolectric.setupContentProvider(SharingApp.class, "files");
    // Each file's content is its own name, so the copied bytes can be compared against the name.
    shadowOf(app.get().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(name.getBytes()));
    app.newIntent(new Intent(action, uri));
  }

  @Test
  public void launcherStartsTheWebApp() {
    assertOpensMainActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    assertEquals("file:///android_asset/public/index.html", shadowOf(page).getLastLoadedUrl());
  }

  @Test
  public void pdfAndImageReachTheCacheAndThePage() throws Exception {
    // This also checks that the manifest's intent filters send a PDF view intent to MainActivity.
    assertOpensMainActivity(new Intent(Intent.ACTION_VIEW).setType("application/pdf"));
    for (String[] file : new String[][] {{"a.pdf", "application"}, {"b.png", "image"}}) {
      open(Intent.ACTION_VIEW, file[0]);
      assertArrayEquals(file[0].getBytes(), Files.readAllBytes(copy.toPath()));
      // The expected detail is org.json output with escaped slashes; the type is file[1] plus the
      // extension, so "b.png" gives "image/png".
      assertEquals("dispatchEvent(new CustomEvent('ViewIntent.onView', {detail: {\"uri\":\"content:\\/\\/files\\/"
          + file[0] + "\",\"path\":\"viewIntentPluginTempFile\",\"name\":\"" + file[0] + "\",\"type\":\"" + file[1] + "\\/"
          + file[0].substring(2) + "\"}}))", shadowOf(page).getLastEvaluatedJavascript());
    }
    // The trailing "?" makes a query, so no display name is available, yet the event must still
    // carry the raw URI.
    open(Intent.ACTION_VIEW, "f.pdf?");
    assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("f.pdf?"));
  }

  @Test
  public void otherTypesAndActionsAreIgnored() {
    open(Intent.ACTION_VIEW, "c.txt");
    open(Intent.ACTION_SEND, "d.pdf");
    // No input stream is registered for e.pdf, so reading it cannot succeed.
    app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://files/e.pdf")));
    assertFalse(copy.exists());
    assertNull(shadowOf(page).getLastEvaluatedJavascript());
  }
}
