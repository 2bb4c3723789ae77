/*
 * Checks a PKCS7-padded block cipher on an AES engine against the JDK's AES/ECB/PKCS5Padding, byte
 * for byte, and tests its two output-size queries and its rejection of bad padding, partial blocks
 * and short outputs. Every run goes through feed, which sizes the buffer from getUpdateOutputSize,
 * feeds processBytes in chunks and ends with doFinal, so each round trip also checks that those
 * sizes cover what is written. rawBlock gives ciphertext for any chosen plaintext block, so bad
 * padding can reach the decryptor.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;

import app.crypto.example.AesPaddedExample.JdkAesEngine;
import app.crypto.padding.PKCS7Padding;
import app.crypto.padding.PaddedBlockCipher;
import app.crypto.params.KeyParameter;
import app.crypto.params.ParametersWithRandom;
import crypto.DataLengthException;
import crypto.InvalidCryptoException;
import crypto.OutputLengthException;

public class PaddedBlockCipherTest {
    /**
     * Sixteen ASCII bytes, so this cipher and the JDK's both use AES-128.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private PaddedBlockCipher cipher;

    @Before
    public void setUp() throws Exception {
        cipher = new PaddedBlockCipher(new JdkAesEngine(), new PKCS7Padding());
    }

    /** Feeds data in chunks of the given size through processBytes, then doFinal. */
    private byte[] process(boolean encrypt, byte[] data, int chunk) throws InvalidCryptoException {
        cipher.init(encrypt, new KeyParameter(KEY));
        return feed(data, chunk);
    }

    private byte[] feed(byte[] data, int chunk) throws InvalidCryptoException {
        // getUpdateOutputSize must already count what doFinal adds, including a whole padding
        // block, because no other room is allocated.
        byte[] out = new byte[cipher.getUpdateOutputSize(data.length)];
        int len = 0;
        for (int off = 0; off < data.length; off += chunk) {
            len += cipher.processBytes(data, off, Math.min(chunk, data.length - off), out, len);
        }
        len += cipher.doFinal(out, len);
        return Arrays.copyOf(out, len);
    }

    /** A single raw AES block, no padding added, for handing crafted plaintext to the decryptor. */
    private static byte[] rawBlock(byte[] plain) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return aes.doFinal(plain);
    }

    @Test
    public void roundTripInsideBlockAndOnBoundary() throws Exception {
        Cipher jdk = Cipher.getInstance("AES/ECB/PKCS5Padding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        // Lengths cover empty input, part of a block, one and two whole blocks and one past them;
        // chunks of 3 and 20 straddle block boundaries.
        for (int n : new int[] {0, 5, 15, 16, 17, 32, 45, 48}) {
            byte[] message = new byte[n];
            for (int i = 0; i < n; i++) message[i] = (byte) (i * 7 + 1);
            for (int chunk : new int[] {3, 16, 20}) {
                byte[] encrypted = process(true, message, chunk);
                // Padding always adds 1 to 16 bytes: 0 becomes 16, 16 becomes 32, 45 becomes 48.
                assertEquals("length " + n, (n / 16 + 1) * 16, encrypted.length);
                assertArrayEquals("matches the JDK's PKCS7 for length " + n, jdk.doFinal(message), encrypted);
                assertArrayEquals("length " + n + " chunk " + chunk, message, process(false, encrypted, chunk));
            }
        }
        // init unwraps ParametersWithRandom: the key reaches the engine.
        cipher.init(true, new ParametersWithRandom(new KeyParameter(KEY), new SecureRandom()));
        assertArrayEquals(jdk.doFinal("hello".getBytes()), feed("hello".getBytes(), 2));
    }

    @Test
    public void outputSizesBothDirections() throws Exception {
        cipher.init(true, new KeyParameter(KEY));
        // The total is (buffered + len) / 16 + 1 blocks: 5 gives 16, 16 gives 32.
        assertEquals(16, cipher.getUpdateOutputSize(0));
        assertEquals(16, cipher.getUpdateOutputSize(5));
        assertEquals(32, cipher.getUpdateOutputSize(16));
        // getOutputSize is what processBytes would emit now, and the last block is held back even
        // when complete: 16 bytes emit 0, 17 emit 16.
        assertEquals(0, cipher.getOutputSize(16));
        assertEquals(16, cipher.getOutputSize(17));
        assertEquals(0, cipher.processBytes(new byte[5], 0, 5, new byte[0], 0));
        // 5 bytes now buffered.
        assertEquals(32, cipher.getUpdateOutputSize(11));
        assertEquals(32, cipher.getUpdateOutputSize(20));
        assertEquals(0, cipher.getOutputSize(11));
        assertEquals(16, cipher.getOutputSize(12));

        cipher.init(false, new KeyParameter(KEY));
        // Decryption adds no padding block, so the total is the input rounded up to a block (20
        // gives 32), but a final complete block is still held for doFinal to strip, so 32 bytes
        // emit only 16.
        assertEquals(16, cipher.getUpdateOutputSize(16));
        assertEquals(32, cipher.getUpdateOutputSize(20));
        assertEquals(0, cipher.getOutputSize(16));
        assertEquals(16, cipher.getOutputSize(32));
        assertEquals(32, cipher.getOutputSize(33));
    }

    @Test
    public void corruptPadThrowsAndCipherStaysUsable() throws Exception {
        byte[] valid = process(true, "hello".getBytes(), 16);
        cipher.init(false, new KeyParameter(KEY));
        byte[] zeroPad = new byte[16];
        byte[] tooLong = new byte[16];
        tooLong[15] = 17;
        byte[] mixed = new byte[16];
        mixed[15] = 5;
        // The three plaintexts end in pad byte 0, a pad byte above the block size, and a pad byte
        // of 5 whose preceding bytes are not 5.
        for (byte[] plain : new byte[][] {zeroPad, tooLong, mixed}) {
            byte[] corrupt = rawBlock(plain);
            assertThrows(InvalidCryptoException.class, () -> feed(corrupt, 16));
            // The cipher is not initialised again, so a correct decryption after each failure
            // shows the failure left no bytes buffered.
            assertArrayEquals("hello".getBytes(), feed(valid, 7));
        }
    }

    @Test
    public void decryptionNotOnWholeBlockThrows() throws Exception {
        byte[] encrypted = process(true, new byte[20], 16);
        cipher.init(false, new KeyParameter(KEY));
        // Twenty and 31 bytes are not whole blocks, so decryption must fail instead of returning a
        // short result.
        assertThrows(DataLengthException.class, () -> feed(Arrays.copyOf(encrypted, 20), 16));
        assertThrows(DataLengthException.class, () -> feed(Arrays.copyOf(encrypted, 31), 16));
    }

    @Test
    public void tooShortOutputThrows() throws Exception {
        cipher.init(true, new KeyParameter(KEY));
        // Thirty-three bytes let two blocks out, 32 bytes, one more than the array holds.
        assertThrows(OutputLengthException.class, () -> cipher.processBytes(new byte[33], 0, 33, new byte[31], 0));

        // A full buffered block needs room for it plus the padding block.
        cipher.processBytes(new byte[16], 0, 16, new byte[0], 0);
        assertThrows(OutputLengthException.class, () -> cipher.doFinal(new byte[31], 0));

        // Passes only if the failed doFinal cleared its buffer: 16 held bytes plus these 5 would
        // let a block out into an array with no room.
        cipher.processBytes(new byte[5], 0, 5, new byte[0], 0);
        // Offset 5 leaves 15 bytes of room, one short of the single padded block for 5 buffered
        // bytes.
        assertThrows(OutputLengthException.class, () -> cipher.doFinal(new byte[20], 5));
    }
}
