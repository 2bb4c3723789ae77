/*
 * Bundles another parameter object with a SecureRandom so that both travel as one value, and hands
 * each back separately to whoever unwraps them.
 */
package app.crypto.params;

import java.security.SecureRandom;

import crypto.CipherParameters;

public class ParametersWithRandom implements CipherParameters
{
    private SecureRandom random;
    private CipherParameters parameters;

    public ParametersWithRandom(CipherParameters parameters, SecureRandom random) {
        this.parameters = parameters;
        this.random = random;
    }

    public CipherParameters getParameters() {
        return parameters;
    }
    public SecureRandom getRandom() {
        return random;
    }
}
