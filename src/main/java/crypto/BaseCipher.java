/*
 * Holds buffered cipher state around a CipherEngine. clear zeroes the buffer, rewinds bufferPos
 * and resets the engine, so buffer and engine must already be set.
 */
package crypto;

public class BaseCipher {
    protected byte[] buffer;
    protected int bufferPos;
    protected boolean forEncryption;
    protected CipherEngine engine;

    protected BaseCipher() {
    }

    public int getBlockSize() {
        return engine.getBlockSize();
    }

    public void clear() {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        bufferPos = 0;
        engine.reset();
    }
}
