/*
 * Robolectric tests of the bill payment flow: a home tile opens the provider list for its type, a
 * provider is picked, a consumer number fetched and the bill paid, and the receipt and statement
 * screens show the result. A second test checks the provider lists per type, their reuse while the
 * server is down, and refusal of empty or unknown numbers. Helpers open a screen and wait for its
 * providers, pick one by name, and enter a number before pressing fetch.
 */
package bbps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.rudrapayment.R;
import com.app.rudrapayment.stub.ApiServer;
import com.app.rudrapayment.ui.MainActivity;
import com.app.rudrapayment.ui.bbps.BbpsProviderList;
import com.app.rudrapayment.ui.reciept.TransactionReceipt;
import com.app.rudrapayment.ui.report.BBPSTxnReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

public class BbpsTest extends AppTest {
    @Test
    public void billFetchedAndPaidFromHome() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        waitFor(() -> find(home, "Electricity") != null);
        find(home, "Electricity").performClick();
        // The tile passes its type in lower case as the "type" extra.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BbpsProviderList.class.getName(), next.getComponent().getClassName());
        assertEquals("electricity", next.getStringExtra("type"));

        BbpsProviderList screen = open(next);
        pick(screen, "Jaipur Vidyut Vitran Nigam Ltd");
        fetch(screen, "210012345678");
        waitFor(() -> screen.findViewById(R.id.sec_bill).getVisibility() == View.VISIBLE);
        assertEquals("Customer: Suresh Sharma", text(screen, R.id.tv_customer));
        assertEquals("Amount: Rs 1240", text(screen, R.id.tv_amount));
        screen.findViewById(R.id.btn_pay).performClick();
        // Paying finishes the list screen and starts the receipt, whose extras carry status,
        // amount, type and a response holding the bill reference.
        waitFor(() -> screen.isFinishing());
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransactionReceipt.class.getName(), receipt.getComponent().getClassName());
        assertEquals("success", receipt.getStringExtra("status"));
        assertEquals("1240", receipt.getStringExtra("amount"));
        assertEquals("bbps", receipt.getStringExtra("txnType"));
        assertTrue(receipt.getStringExtra("response").contains("JVVNL-2411-0042"));
        String txnId = receipt.getStringExtra("txnId");

        Intent report = new Intent().putExtra("type", "billPayStatement").putExtra("label", "Bill Pay");
        Activity statement = Robolectric.buildActivity(BBPSTxnReport.class, report).setup().get();
        // The statement must list the txnId the receipt received, so the payment is recorded under
        // that id.
        waitFor(() -> find(statement.getWindow().getDecorView(), txnId) != null);

        BbpsProviderList again = open(new Intent().putExtra("type", "electricity"));
        pick(again, "Jaipur Vidyut Vitran Nigam Ltd");
        fetch(again, "210012345678");
        // After payment the same number has no bill due, so a second fetch only toasts.
        waitFor(() -> "No bill is due for 210012345678".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void providersCachedPerTypeAndNumberChecked() throws Exception {
        signIn();
        BbpsProviderList electricity = open(new Intent().putExtra("type", "electricity"));
        assertEquals(2, list(electricity).getChildCount());
        BbpsProviderList water = open(new Intent().putExtra("type", "water"));
        assertEquals(1, list(water).getChildCount());
        assertTrue(find(list(water), "Delhi Jal Board") != null);

        // With the server stopped, a new electricity screen still lists providers, which only data
        // kept from the earlier load can supply; the server then starts again on the same port for
        // the fetches below.
        server.stop();
        BbpsProviderList cached = open(new Intent().putExtra("type", "electricity"));
        assertTrue(find(list(cached), "BSES Rajdhani Power Ltd") != null);
        server = ApiServer.start(8765);

        pick(water, "Delhi Jal Board");
        fetch(water, "");
        // No wait here: the empty number is refused at once, before any request.
        assertEquals("Please enter the consumer number", ShadowToast.getTextOfLatestToast());
        fetch(water, "999");
        waitFor(() -> "No bill found for K Number 999".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown number leaves the bill section hidden.
        assertEquals(View.GONE, water.findViewById(R.id.sec_bill).getVisibility());
    }

    private BbpsProviderList open(Intent intent) {
        BbpsProviderList screen = Robolectric.buildActivity(BbpsProviderList.class, intent).setup().get();
        // Each screen returned here already shows its providers, so pick can find them by name.
        waitFor(() -> list(screen).getChildCount() > 0);
        return screen;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_providers);
    }

    private static void pick(Activity a, String name) {
        find(list(a), name).performClick();
        // pick also checks that the chosen provider's name is shown, so fetch always runs with a
        // provider selected.
        assertEquals(name, text(a, R.id.tv_provider));
    }

    private static void fetch(Activity a, String number) {
        ((TextView) a.findViewById(R.id.et_number)).setText(number);
        a.findViewById(R.id.btn_fetch).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
