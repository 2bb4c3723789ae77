/*
 * Gson type token supplying the PayoutTxnModel type to the transfer parser.
 */
package app.payment;

import com.app.rudrapayment.model.PayoutTxnModel;
import com.google.gson.reflect.TypeToken;

public final class PayoutTxnTypeToken extends TypeToken<PayoutTxnModel> {
}
