package app.crypto.padding;

import java.security.SecureRandom;

import crypto.InvalidCryptoException;

/**
 * typically used by a Cipher to add padding to the underlying cipher
 * for situations where it needed.
 */
public interface BlockPadding
{
    void init(SecureRandom random) throws IllegalArgumentException;
    int addPadding(byte[] in, int inOff);
    /**
     * Returns how many pad bytes end the block, and throws if the padding is corrupt.
     */
    int padCount(byte[] in) throws InvalidCryptoException;
}
