/*
 * Turns a Serializable into single-line Base64 text and back, using Java serialization.
 */
package com.brivavex.pokemap.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class StringUtils {

    // Serializable to Base64 text
    public static String toString(Serializable o) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        // Closing flushes the object stream's buffer into baos before its bytes are read.
        oos.close();
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    // Base64 text back to the object
    public static Object fromString(String s) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
        try {
            return ois.readObject();
        } finally {
            // The stream is closed whether readObject returns or throws.
            ois.close();
        }
    }
}
