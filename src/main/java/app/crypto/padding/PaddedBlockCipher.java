package app.crypto.padding;

import crypto.BaseCipher;
import crypto.CipherEngine;
import crypto.CipherParameters;
import crypto.DataLengthException;
import crypto.InvalidCryptoException;
import crypto.OutputLengthException;

import app.crypto.params.ParametersWithRandom;

/**
 * Buffers input into whole blocks for the engine. It adds padding on the final block when
 * encrypting and strips it when decrypting. The field forEncryption holds the direction: true for
 * encryption, false for decryption.
 */
public class PaddedBlockCipher extends BaseCipher {
    BlockPadding padding;

    /**
     * Create a buffered block cipher with the desired padding.
     *
     * @param cipherEngine the underlying block cipher this buffering object wraps.
     * @param padding the padding type.
     */
    public PaddedBlockCipher(CipherEngine cipherEngine, BlockPadding padding)
    {
        this.engine = cipherEngine;

        this.padding = padding;
        // Holds at most one block of input between calls.
        this.buffer = new byte[cipherEngine.getBlockSize()];
        this.bufferPos = 0;
    }

    /**
     * process the final block added using doUpdate and anything in the buffer.
     *
     * @param out the array the block currently being held is copied into.
     * @param outOff the offset at which the copying starts.
     * @return the number of bytes copied
     * @exception DataLengthException if there is insufficient space in out for the output, or the input
     * is not block size aligned and should be.
     * @exception IllegalStateException if the underlying cipher is not
     * initialised.
     * @exception InvalidCryptoException if padding is checked and the padding on input block is corrupted
     */
    public int doFinal(byte[] out, int outOff)
            throws DataLengthException, IllegalStateException, InvalidCryptoException
    {
        int blockSize = engine.getBlockSize();
        int resultLen = 0;
        if (forEncryption)
        {
            // When the buffer is full, that block is flushed first and padding fills a fresh
            // block, so output can be two blocks.
            if (bufferPos == blockSize)
            {
                // This needs room for two blocks, the flushed one plus the padding block.
                if (outOff + blockSize * 2 > out.length)
                {
                    this.clear();
                    throw new OutputLengthException("output buffer too short");
                }
                resultLen = engine.processBytes(buffer, 0, out, outOff);
                bufferPos = 0;
            }
            padding.addPadding(buffer, bufferPos);
            resultLen += engine.processBytes(buffer, 0, out, outOff + resultLen);
        }
        else
        {
            // processBytes always keeps the last full block buffered, so decryption must end with
            // exactly one whole block here.
            if (bufferPos != blockSize) {
                //must bestored as whole block
                this.clear();
                throw new DataLengthException("last block incomplete in decryption");
            }
            // Decrypted in place so the padding can be read before anything is copied out.
            resultLen = engine.processBytes(buffer, 0, buffer, 0);
            bufferPos = 0;
            try {
                resultLen -= padding.padCount(buffer);
                System.arraycopy(buffer, 0, out, outOff, resultLen);
            } catch (Throwable e) {
                this.clear();
                throw e;
            }
        }
        // clear() runs on every exit path, so the cipher can start a new message.
        this.clear();
        return resultLen;
    }
    /**
     * return the size of the output buffer required for an update plus a
     * doFinal with an input of len bytes.
     *
     * @param len the length of the input.
     * @return the space required to accommodate a call to update and doFinal
     *         with len bytes of input.
     */
    public int getUpdateOutputSize(int len)
    {
        // Example with a 16-byte block: bufferPos 5 and len 20 give total 25, leftover 9, total
        // 16, result 32. When encrypting an exact multiple, one extra block is added for padding.
        int total      = len + bufferPos;
        int leftOver = total % buffer.length;
        if (leftOver == 0) {
            if (!forEncryption) {
                return total;
            }
        } else {
            total = total - leftOver;
        }
        return total + buffer.length;
    }

    /**
     * return the size of the output buffer required for an update
     * an input of len bytes.
     *
     * @param len the length of the input.
     * @return the space required to accommodate a call to update
     * with len bytes of input.
     */
    public int getOutputSize(int len) {
        final int total      = len + bufferPos;
        int leftOver = total % buffer.length;
        if (leftOver == 0) {
            // The last full block is held back for doFinal. For example, total 32 yields 16. Total
            // 0 yields 0.
            return Math.max(0, total - buffer.length);
        } else {
            return total - leftOver;
        }
    }


    /**
     * Initialise the cipher, the source of randomness is only required for generating the
     * padding block.
     *
     * @param forEncryption if true the cipher is initialised for encryption, if false for decryption.
     * @param params the key and other data required by the cipher.
     * @exception IllegalArgumentException if the params argument is
     * inappropriate.
     */
    public void init(boolean forEncryption, CipherParameters params)
    {
        // Records the direction. Later calls read it to choose between padding and unpadding.
        this.forEncryption = forEncryption;
        this.clear();

        // The random source goes only to the padding, and the inner parameters go to the engine.
        if (params instanceof ParametersWithRandom) {
            ParametersWithRandom withRandom = (ParametersWithRandom)params;
            padding.init(withRandom.getRandom());
            engine.init(forEncryption, withRandom.getParameters());
        } else {
            padding.init(null);
            engine.init(forEncryption, params);
        }
    }


    /**
     * process bytes from the input buffer and return the output, or store them
     * in the input buffer for processing during the next call to doUpdate or doFinal.
     *
     * @param input the input byte array.
     * @param inOff the offset at which the input data starts.
     * @param len the number of bytes to be copied out of the input array.
     * @param out the space for any output that might be produced.
     * @param outOff the offset from which the output will be copied.
     * @return the number of output bytes copied to out.
     * @exception DataLengthException if there isn't enough space in out.
     * @exception IllegalStateException if the cipher isn't initialised.
     */
    public int processBytes(byte[] input, int inOff, int len, byte[] out, int outOff)
            throws DataLengthException, IllegalStateException
    {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        int blockSize  = getBlockSize();
        int outLength  = getOutputSize(len);
        if ((outLength > 0) && (outLength + outOff > out.length)) {
            throw new OutputLengthException("output buffer too short");
        }
        int resultLen = 0;
        int gapLen = buffer.length - bufferPos;
        // The comparison is strict, so input that exactly fills the buffer stays buffered.
        if (len > gapLen) {
            System.arraycopy(input, inOff, buffer, bufferPos, gapLen);
            resultLen += engine.processBytes(buffer, 0, out, outOff);
            bufferPos = 0;
            len -= gapLen;
            inOff += gapLen;

            // The loop is also strict, so a final whole block is kept for doFinal rather than
            // processed here.
            while (len > buffer.length) {
                resultLen += engine.processBytes(input, inOff, out,outOff + resultLen);
                len -= blockSize;
                inOff += blockSize;
            }
        }
        System.arraycopy(input, inOff, buffer, bufferPos, len);
        bufferPos += len;
        return resultLen;
    }
}
