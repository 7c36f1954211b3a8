package com.melnofen.android.core.util;

import com.melnofen.shared.Logr;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Convenience methods for slurping data out of an InputStream,
 * typically prior to processing. 
 *
 */
public class InputStreamUtil {

    /**
     * Collects all data from the input stream, converts to String
     * @param responseContent 
     * @return String representation of InputStream data
     */
    public static String getFromInputStream(InputStream responseContent) {
        // Stays null if reading fails; an empty stream gives "".
        String data = null;
        try {
            // With no charset given, the platform default charset decodes the bytes.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseContent));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, ends in "\n", and "\r\n" becomes "\n". For
                // example, "a\r\nb" gives "a\nb\n".
                sb.append(line + "\n");
            }
            data = sb.toString();
        } catch (IOException e) {
            Logr.error("Unable to slurp inputstream", e);
        }
        return data;
    }
    
    /**
     * Reads the input stream line by line, logs each line, then
     * returns a new InputStream containing the bytes of the lines read.
     * @param responseContent 
     * @return new InputStream with the data read, or null on failure
     */
    public static InputStream logInputStream(String prefix, InputStream responseContent) {
        //@ DO NOT USE THIS METHOD IN PRODUCTION CODE. FOR DEV PURPOSES ONLY.
        ByteArrayInputStream bais = null;
        
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseContent));
            List<Byte> bytes = CollectionUtil.newArrayList();
            
            String line = null;
            while ((line = reader.readLine()) != null) {
                Logr.info(prefix + line + "\n");
                // readLine drops line terminators, so the lines are joined with no separator:
                // "a\nb" comes back as "ab". getBytes uses the platform default charset.
                for(byte b : line.getBytes()){
                    bytes.add(b);
                }   
            }
            
            byte[] loggedBytes = new byte[bytes.size()];
            int c = 0;
            for(Byte aByte : bytes){
                loggedBytes[c++] = aByte;
            }
            bais = new ByteArrayInputStream(loggedBytes);
        } catch (IOException e) {
            Logr.error("Unable to log inputstream", e);
        }
        
        // Null when reading failed.
        return bais;
    }
    
}
