/*
 * Receives view intents for the activity and, for PDF or image content, copies the content into
 * the app cache and notifies the web layer. handleOnNewIntent reads the MIME type and display name
 * through the content resolver, builds an event with the URI, cache file name, display name and
 * type, writes the file, then fires onView. Every accepted intent overwrites the same cache file.
 */
package com.teltemex.pdf.viewintentplugin;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

@CapacitorPlugin(name = "ViewIntent")
public class ViewIntentPlugin extends Plugin {

  /**
   * Copies in 4096-byte chunks and closes the input stream even when writing fails; errors from
   * closing are swallowed.
   */
  private void writeInputStreamToFile(InputStream inputStream, File file) throws Exception {
    try (OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[4096];
      int bytesRead;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        out.write(buffer, 0, bytesRead);
      }
      out.flush();
    } finally {
      try {
        inputStream.close();
      } catch (Exception ignored) {
      }
    }
  }

  private String getFileName(Uri uri) {
    ContentResolver cR = getContext().getContentResolver();
    Cursor returnCursor = cR.query(uri, null, null, null, null);
    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
    // The name is null when the cursor has no rows or lacks a display-name column.
    String name = returnCursor.moveToFirst() && nameIndex >= 0 ? returnCursor.getString(nameIndex) : null;
    returnCursor.close();
    return name;
  }

  private Boolean isPdf(String type) {
    return type.equals("application/pdf");
  }

  private Boolean isImage(String type) {
    return type.startsWith("image/");
  }

  @Override
  protected void handleOnNewIntent(Intent intent) {
    super.handleOnNewIntent(intent);

    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
      Uri uri = intent.getData();
      ContentResolver cR = getContext().getContentResolver();
      String type = cR.getType(uri);

      // A null type, or anything other than a PDF or an image, is ignored and no event is sent.
      if (type != null && (isPdf(type) || isImage(type))) {
        String name = getFileName(uri);
        JSObject json = new JSObject();

        json.put("uri", uri);
        json.put("path", "viewIntentPluginTempFile");
        json.put("name", name);
        json.put("type", type);

        // Copy the shared content into the cache so the web layer can read it
        try {
          File file = new File(getContext().getCacheDir(), "viewIntentPluginTempFile");
          writeInputStreamToFile(getContext().getContentResolver().openInputStream(uri), file);
        } catch (Exception e) { return; }

        // Retained so listeners added later still receive it; never reached when the copy throws.
        notifyListeners("onView", json, true);
      }
    }
  }
}
