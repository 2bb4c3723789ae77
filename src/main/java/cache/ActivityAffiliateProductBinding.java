package cache;

import com.app.rudrapayment.model.CircleModel;
import com.app.rudrapayment.model.OperatorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide lists of recharge operators (mobile and DTH) and circles, filled once from the API.
 */
public final class ActivityAffiliateProductBinding {
    public static final ActivityAffiliateProductBinding INSTANCE = new ActivityAffiliateProductBinding();

    private final List<OperatorModel> mobileOperators = new ArrayList<>();
    private final List<OperatorModel> dthOperators = new ArrayList<>();
    private final List<CircleModel> circles = new ArrayList<>();

    private ActivityAffiliateProductBinding() {
    }

    public List<OperatorModel> mobileOperators() {
        return mobileOperators;
    }

    public List<OperatorModel> dthOperators() {
        return dthOperators;
    }

    public List<CircleModel> circles() {
        return circles;
    }
}
