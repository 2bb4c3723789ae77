package cache;

import com.app.rudrapayment.model.CircleModel;
import com.app.rudrapayment.model.OperatorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide lists of recharge operators (mobile and DTH) and circles, filled once from the API.
 */
public final class RechargeCache {
    public static final RechargeCache INSTANCE = new RechargeCache();

    private final List<OperatorModel> mobileOperators = new ArrayList<>();
    private final List<OperatorModel> dthOperators = new ArrayList<>();
    private final List<CircleModel> circles = new ArrayList<>();

    private RechargeCache() {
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
