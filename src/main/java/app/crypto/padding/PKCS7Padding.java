package app.crypto.padding;

import java.security.SecureRandom;

import crypto.InvalidCryptoException;

/**
 * Implement the PKCS7 padding.
 * <p>
 * The way PKCS7 padding works is to add extra bytes, each one with
 * the value of the number of pad bytes added.  So if 4 pad bytes are
 * required, the bytes 0x04 0x04 0x04 0x04 are added. If the final
 * block is full a block of size k with the byte value k is appended.
 */
public class PKCS7Padding implements BlockPadding
{
    public PKCS7Padding()
    {
    }
    public void init(SecureRandom random)
            throws IllegalArgumentException
    {
        //save to ignore
    }
    public int addPadding(byte[] in, int inOff)
    {
        // The pad value is the number of bytes left in the block. For example, a 16-byte block
        // with inOff 12 gets four 0x04 bytes. inOff must be below in.length.
        byte code = (byte)(in.length - inOff);
        while (inOff < in.length)
        {
            in[inOff] = code;
            inOff++;
        }
        return code;
    }

    public int padCount(byte[] in) throws InvalidCryptoException
    {
        // Masked so that counts from 128 to 255 read as positive.
        int count = (int)in[in.length - 1] & 0xff;
        byte countAsbyte = (byte)count;
        int failed = (count > in.length | count == 0) ? 1 : 0;
        for (int i = 0; i < in.length; i++)
        {
            // Every byte is checked with no early exit, so the time taken does not depend on which
            // byte differs.
            failed |= (in.length - i <= count) & (in[i] != countAsbyte) ? 1 : 0;
        }
        if (failed != 0) {
            throw new InvalidCryptoException("pad block corrupted");
        }
        return count;
    }
}
