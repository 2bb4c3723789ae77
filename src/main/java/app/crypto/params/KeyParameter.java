/*
 * Holds its own copy of key bytes, taken from a whole array or from a slice of one, and returns
 * that copy from getKey.
 */
package app.crypto.params;

import crypto.CipherParameters;

/**
 * Structure to hold byte[] data
 */

public class KeyParameter implements CipherParameters
{
    private byte[]  key;

    public KeyParameter(
            byte[]  key)
    {
        this(key, 0, key.length);
    }

    public KeyParameter(
            byte[]  key,
            int     keyOff,
            int     keyLen)
    {
        this.key = new byte[keyLen];
        System.arraycopy(key, keyOff, this.key, 0, keyLen);
    }

    public byte[] getKey()
    {
        return key;
    }
}
