/*
 * Carries only a message, handed up through DataLengthException to RuntimeException.
 */
package crypto;

/**
 * The output buffer is too short; a DataLengthException, so handlers of that also catch it.
 */
public class OutputLengthException extends DataLengthException {

    public OutputLengthException(String message) {
        super(message);
    }
}
