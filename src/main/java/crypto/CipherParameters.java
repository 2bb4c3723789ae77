package crypto;

/**
 * Marker for what a cipher's init takes: a key, or a key paired with a random source.
 */
public interface CipherParameters {
}
