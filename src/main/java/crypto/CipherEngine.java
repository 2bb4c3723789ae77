/*
 * Contract for a block engine: init with a direction and parameters, then process blocks between
 * arrays, and reset.
 */
package crypto;

public interface CipherEngine {
    void init(boolean encryption, CipherParameters parameters) throws IllegalArgumentException;

    int processBytes(byte[] input, int inputOffset, byte[] output, int outputOffset)
            throws DataLengthException, IllegalStateException;

    int getBlockSize();

    void reset();
}
