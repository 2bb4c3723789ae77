package app.crypto.example;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.padding.PKCS7Padding;
import app.crypto.padding.PaddedBlockCipher;
import app.crypto.params.KeyParameter;
import crypto.CipherEngine;
import crypto.CipherParameters;
import crypto.DataLengthException;
import crypto.InvalidCryptoException;
import crypto.OutputLengthException;

/**
 * Encrypts the command-line message with AES and PKCS7 padding, prints it as hex, then decrypts it back.
 */
public class AesPaddedExample {

    /** One AES block per processBytes call, done by the JDK's AES without padding. */
    public static class JdkAesEngine implements CipherEngine {
        private static final int BLOCK_SIZE = 16;
        private final Cipher cipher;

        public JdkAesEngine() throws GeneralSecurityException {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
        }

        @Override
        public void init(boolean encryption, CipherParameters parameters) {
            if (!(parameters instanceof KeyParameter)) {
                throw new IllegalArgumentException("KeyParameter expected");
            }
            try {
                cipher.init(encryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                        new SecretKeySpec(((KeyParameter) parameters).getKey(), "AES"));
            } catch (InvalidKeyException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }

        @Override
        public int processBytes(byte[] input, int inputOffset, byte[] output, int outputOffset) {
            if (inputOffset + BLOCK_SIZE > input.length) {
                throw new DataLengthException("input buffer too short");
            }
            try {
                return cipher.update(input, inputOffset, BLOCK_SIZE, output, outputOffset);
            } catch (ShortBufferException e) {
                throw new OutputLengthException("output buffer too short");
            }
        }

        @Override
        public int getBlockSize() {
            return BLOCK_SIZE;
        }

        @Override
        public void reset() {
            // ECB over whole blocks keeps nothing between blocks.
        }
    }

    public static void main(String[] args) throws Exception {
        byte[] message = String.join(" ", args).getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        PaddedBlockCipher cipher = new PaddedBlockCipher(new JdkAesEngine(), new PKCS7Padding());

        cipher.init(true, new KeyParameter(key));
        byte[] encrypted = process(cipher, message);
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            hex.append(String.format("%02x", b));
        }
        System.out.println("encrypted: " + hex);

        cipher.init(false, new KeyParameter(key));
        System.out.println("decrypted: " + new String(process(cipher, encrypted), StandardCharsets.UTF_8));
    }

    /** Feeds the data in two processBytes calls, then doFinal. */
    private static byte[] process(PaddedBlockCipher cipher, byte[] data) throws InvalidCryptoException {
        byte[] out = new byte[cipher.getUpdateOutputSize(data.length)];
        int half = data.length / 2;
        int len = cipher.processBytes(data, 0, half, out, 0);
        len += cipher.processBytes(data, half, data.length - half, out, len);
        len += cipher.doFinal(out, len);
        return Arrays.copyOf(out, len);
    }
}
