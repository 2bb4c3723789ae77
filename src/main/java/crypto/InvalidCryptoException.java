/*
 * CryptoException subtype that carries only a message.
 */
package crypto;

public class InvalidCryptoException
        extends CryptoException {

    public InvalidCryptoException(String s) {
        super(s);
    }
}
