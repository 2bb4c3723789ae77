/*
 * Checked exception for crypto failures; getCause prefers the local cause field and otherwise
 * falls back to the standard one.
 */
package crypto;

public class CryptoException extends Exception {

    private Throwable cause;

    public CryptoException(String message) {
        super(message);
    }

    @Override
    public Throwable getCause() {
        return cause != null ? cause : super.getCause();
    }
}
