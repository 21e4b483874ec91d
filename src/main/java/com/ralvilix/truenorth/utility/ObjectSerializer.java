/*
 * Turns a Serializable object into a string of letters through Java serialization plus a nibble
 * encoding, and back again. A null object maps to "", and "" maps back to null.
 */
package com.ralvilix.truenorth.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

    public static String serialize(Serializable obj)
            throws IOException
    {
        if(obj == null) return "";
        try {
            ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
            objStream.writeObject(obj);
            objStream.close();
            return encodeBytes(serialObj.toByteArray());
        }
        catch (Exception e)
        {
            // Any failure is printed and returned as null, which is distinct from the "" used for
            // a null object.
            e.printStackTrace();
        }
        return null;
    }

    public static Object deserialize(String str)
            throws IOException
    {
        if( str == null || str.length() == 0 ) return null;
        try {
            ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
            ObjectInputStream objStream = new ObjectInputStream(serialObj);
            return objStream.readObject();
        }
        catch(ClassNotFoundException e)
        {
            // Only a missing class is caught here; stream errors from bad data propagate as
            // IOException.
            e.printStackTrace();
        }
        return null;
    }

    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two letters, high nibble then low, each added to 'a', so 0x3F
            // gives "dp". The 0xF mask drops the sign extension of negative bytes.
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));
            strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
        }

        return strBuf.toString();
    }

    public static byte[] decodeBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i+=2)
        {
            char c = str.charAt(i);
            // Input length must be even. For "pp", 15<<4 casts to -16, and adding 15 gives -1,
            // which is 0xFF.
            bytes[i/2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i+1);
            bytes[i/2] += (c - 'a');
        }
        return bytes;
    }

}
