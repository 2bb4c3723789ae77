/*
 * Gson type token supplying the BBPSFetchedBill type to the bill-fetch parser.
 */
package app.payment;

import com.app.rudrapayment.model.BBPSFetchedBill;
import com.google.gson.reflect.TypeToken;

public final class BBPSFetchedBillTypeToken extends TypeToken<BBPSFetchedBill> {
}
