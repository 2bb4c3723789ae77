// Stand-in for the AEPS SDK's biometric screen: it answers from its intent extras with the JSONObject the app reads from EventBus.
package ipayaeps.mobile.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class IPayAepsMainActivity extends Activity {
    /** The balance the stand-in Aadhaar-linked account reports before this transaction. */
    static final double ACCOUNT_BALANCE = 8000;
    private EditText amount;
    /** Posted once this screen is gone, when the caller is started (and subscribed) again. */
    private JSONObject result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        amount = new EditText(this);
        amount.setHint("Amount");
        amount.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button balance = new Button(this);
        balance.setText("Balance enquiry");
        balance.setOnClickListener(v -> answer("BE", "0"));
        Button withdraw = new Button(this);
        withdraw.setText("Cash withdrawal");
        withdraw.setOnClickListener(v -> answer("CW", amount.getText().toString().trim()));
        layout.addView(amount);
        layout.addView(balance);
        layout.addView(withdraw);
        setContentView(layout);
    }

    private void answer(String type, String value) {
        Intent in = getIntent();
        String clientRefId = in.getStringExtra("clientRefId");
        // An empty amount counts as 0.
        double paid = value.isEmpty() ? 0 : Double.parseDouble(value);
        try {
            // Every field is filled locally instead of by the SDK's biometric and bank exchange: a
            // fixed bank name and masked Aadhaar number, an RRN from the hash of clientRefId, and
            // a balance of 8000 less the amount, so withdrawing 500 reports "7500.00".
            JSONObject data = new JSONObject()
                    .put("rrn", "RRN" + Math.abs(("" + clientRefId).hashCode()))
                    .put("transactionBank", "Stand-in Bank")
                    .put("aadhaarNo", "XXXXXXXX9012")
                    .put("mobileNo", in.getStringExtra("mobile"))
                    .put("transactionType", type)
                    .put("transactionAmount", value)
                    .put("bankAccountBalance", String.format(java.util.Locale.ROOT, "%.2f", ACCOUNT_BALANCE - paid))
                    .put("orderRefId", "ORD" + clientRefId)
                    .put("clientRefId", clientRefId);
            result = new JSONObject().put("status", "success").put("message", "Transaction successful").put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        try {
            result = new JSONObject().put("status", "failed").put("message", "BackPressed");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (result != null) EventBus.getDefault().post(result);
    }
}
