/*
 * Loads the affiliate products in a category and the details of a single product from the server,
 * parses the data field of each reply with Gson, and posts the result to a LiveData that views
 * observe. Each public fetch method adds the stored user id to its URL and passes the reply to a
 * static parser, which writes to products or to productDetails. The two streams share no state, so
 * the calls can happen in any order.
 */
package app.payment;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.app.rudrapayment.model.AFProduct;
import com.app.rudrapayment.model.AFProductDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.Prefs;

import kotlin.jvm.internal.TypeIntrinsics;

import ui.extensions.JsonUtils;

public final class AffiliateViewModel extends BaseViewModel {
    private final MutableLiveData<List<AFProduct>> products = new MutableLiveData<>();

    /**
     * Expects data to be a JSON array, since getJSONArray throws JSONException otherwise. The
     * array is turned back into text and read as List<AFProduct> through a parameterized type,
     * using a new default Gson rather than the shared JsonUtils instance.
     */
    private static final void onProductsResponse(AffiliateViewModel viewModel, JSONObject response) throws JSONException {
        JSONArray jsonArray = response.getJSONArray("data");
        TypeToken<?> parameterized = TypeToken.getParameterized(List.class, AFProduct.class);
        List list = TypeIntrinsics.asMutableList(new Gson().fromJson(jsonArray.toString(), parameterized.getType()));
        viewModel.products.postValue(list);
    }

    /**
     * Expects data to be an object. It is parsed with the shared JsonUtils Gson, so any settings
     * on that instance apply to details but not to the product list.
     */
    private static final void onProductDetailsResponse(AffiliateViewModel viewModel, JSONObject response) throws JSONException {
        String data = response.getJSONObject("data").toString();
        Type type = new AffiliateDetailsTypeToken().getType();
        AFProductDetails details = JsonUtils.getGson().fromJson(data, type);
        viewModel.productDetails.postValue(details);
    }

    /**
     * The user id is read from Prefs at call time. The parsed list reaches observers through
     * products.
     */
    public final void fetchProductsByCategory(String catId) {
        BaseViewModel.getRequest$default(this, "api/android/user/affiliate/list/product?categoryId=" + catId + "&userId=" + Prefs.getString("user_id"), false, false, null, response -> onProductsResponse(this, response), 14, null);
    }

    public final void fetchProductById(String productId) {
        BaseViewModel.getRequest$default(this, "api/android/user/affiliate/list/productById?productId=" + productId + "&userId=" + Prefs.getString("user_id"), false, false, null, response -> onProductDetailsResponse(this, response), 14, null);
    }

    public final MutableLiveData<List<AFProduct>> getProducts() {
        return this.products;
    }

    public final MutableLiveData<AFProductDetails> getProductDetails() {
        return this.productDetails;
    }

    /**
     * Filled only by onProductDetailsResponse. It is declared after the methods, but like every
     * field initializer it is set when the object is constructed.
     */
    private final MutableLiveData<AFProductDetails> productDetails = new MutableLiveData<>();
}
