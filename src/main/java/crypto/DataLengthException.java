/*
 * Carries only a message describing the length problem, passed to RuntimeException.
 */
package crypto;

/**
 * Unchecked, like the IllegalStateException declared beside it: the input or output does not fit.
 */
public class DataLengthException extends RuntimeException {

    public DataLengthException(String message) {
        super(message);
    }
}
