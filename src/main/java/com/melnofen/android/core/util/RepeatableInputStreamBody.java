/*
 * Multipart body part that rewinds its stream on every request so its data can be written again.
 */
package com.melnofen.android.core.util;

import com.melnofen.shared.Logr;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

public class RepeatableInputStreamBody extends InputStreamBody {

    public RepeatableInputStreamBody(InputStream in, String filename) {
        super(in, filename);
    }

    @Override
    public InputStream getInputStream(){
      InputStream stream = super.getInputStream();
      try {
        // Moves back to the last mark; a failed reset is only logged, and the stream is returned
        // where it stands.
        stream.reset();
      } catch (IOException ex){
        Logr.error("Unable to reset InputStream", ex);
      }

      return stream;
    }

}
