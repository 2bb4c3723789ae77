/*
 * Gson type token whose getType() supplies the AFProductDetails type to the affiliate detail
 * parser.
 */
package app.payment;

import com.app.rudrapayment.model.AFProductDetails;
import com.google.gson.reflect.TypeToken;

public final class AffiliateDetailsTypeToken extends TypeToken<AFProductDetails> {
}
