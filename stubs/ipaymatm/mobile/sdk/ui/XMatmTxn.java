// Stand-in for the micro-ATM SDK's card-device screen: it answers from its intent extras with the result Intent the app reads.
package ipaymatm.mobile.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class XMatmTxn extends Activity {
    /** The balance the stand-in card's bank reports before this transaction. */
    static final double CARD_BALANCE = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText("Micro-ATM device stand-in\n" + getIntent().getStringExtra("txnType") + " " + getIntent().getStringExtra("amount"));
        Button approve = new Button(this);
        approve.setText("Approve");
        approve.setOnClickListener(v -> approve());
        layout.addView(info);
        layout.addView(approve);
        setContentView(layout);
    }

    private void approve() {
        Intent in = getIntent();
        String clientRefId = in.getStringExtra("clientRefId");
        double amount = Double.parseDouble(in.getStringExtra("amount"));
        try {
            // Card, bank and balance fields are fixed values filled locally rather than read from
            // a card device: the balance is 10000 less the amount, so 2500 reports "7500.00", and
            // invoiceno is the clock's milliseconds modulo 1000000.
            JSONObject data = new JSONObject()
                    .put("rrnno", "RRN" + Math.abs(("" + clientRefId).hashCode()))
                    .put("txnId", "MT" + clientRefId)
                    .put("merchantCode", in.getStringExtra("merchantCode"))
                    .put("cardno", "XXXXXXXXXXXX1234")
                    .put("cardtype", "RuPay")
                    .put("bankname", "Stand-in Bank")
                    .put("invoiceno", "" + System.currentTimeMillis() % 1000000)
                    .put("bankamount", String.format(java.util.Locale.ROOT, "%.2f", CARD_BALANCE - amount))
                    .put("bankmessage", "Approved")
                    .put("txnAmount", in.getStringExtra("amount"))
                    .put("transType", in.getStringExtra("txnType"))
                    .put("clientRefId", clientRefId);
            finishWith("success", "Transaction successful", data.toString());
        } catch (JSONException e) {
            finishWith("001", e.getMessage(), "");
        }
    }

    private void finishWith(String status, String message, String data) {
        setResult(RESULT_OK, new Intent().putExtra("status", status).putExtra("message", message).putExtra("data", data));
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith("002", "Back Pressed.", "");
    }
}
