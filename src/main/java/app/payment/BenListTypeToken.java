/*
 * Gson type token supplying the BenListModel type to the beneficiary-list parser.
 */
package app.payment;

import com.app.rudrapayment.model.BenListModel;
import com.google.gson.reflect.TypeToken;

public final class BenListTypeToken extends TypeToken<BenListModel> {
}
