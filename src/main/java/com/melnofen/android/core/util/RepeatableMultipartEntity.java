/*
 * Multipart entity that reports itself repeatable so HttpClient may send it more than once, and
 * logs failures from writing or reading content before rethrowing them.
 */
package com.melnofen.android.core.util;

import com.melnofen.shared.Logr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class RepeatableMultipartEntity extends MultipartEntity {

  public RepeatableMultipartEntity(HttpMultipartMode ms) {
    super(ms);
  }

  @Override
  public boolean isRepeatable() {
    // Fixed true whatever parts are added, so each part must be able to replay its data.
    return true;
  }

  @Override
  public void writeTo(OutputStream outstream) throws IOException {
    try {
      super.writeTo(outstream);
    } catch (IOException e) {
      Logr.warn("Unable to writeTo from super", e);
      throw e;
    }
  }

  @Override
  public InputStream getContent() throws IOException, UnsupportedOperationException {
    try {
      return super.getContent();
    } catch (RuntimeException e) {
      Logr.warn("Unable to get content from super", e);
      throw e;
    }
  }
}
