/*
 * Gson type token supplying the BBPSTxnModel type to the bill-payment parser.
 */
package app.payment;

import com.app.rudrapayment.model.BBPSTxnModel;
import com.google.gson.reflect.TypeToken;

public final class BBPSTxnTypeToken extends TypeToken<BBPSTxnModel> {
}
