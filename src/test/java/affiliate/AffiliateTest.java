/*
 * Robolectric tests for the affiliate screens: the home category tiles, the product list with its
 * per-row rules, and the product details screen with its share and preview flows. Helpers lay a
 * RecyclerView out so a row can be read, climb from a text to its row to click it, and take
 * started intents in order, rendering each as text. Two tests also push crafted data straight into
 * AffiliateViewModel's LiveData, so the adapters' binding rules are checked apart from the server
 * answer.
 */
package affiliate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.payment.AffiliateViewModel;
import com.app.rudrapayment.R;
import com.app.rudrapayment.model.*;
import com.app.rudrapayment.ui.MainActivity;
import com.app.rudrapayment.ui.affliate.*;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import databinding.*;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AffiliateTest extends testutil.AppTest {
    static final String SHARE = "Apply for the Axis Neo Credit Card with zero joining fee.\n\nhttps://apply.example/axis-neo?ref=RPM0001";

    /**
     * Climbs from the view showing the text to the direct child of a RecyclerView, so the click
     * reaches the row's own listener rather than the text view.
     */
    static void clickRow(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Returns -1 while no adapter is set, so a wait on an exact count keeps polling until the list
     * is bound; -1 also marks a nested list that was never given an adapter.
     */
    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static View row(RecyclerView rv, int i) { // lays the list out tall
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // The holder is null for a position that is not laid out; the 20000-pixel height limit
        // lets every row of these short lists be laid out at once.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(RecyclerView rv, int i, int id) {
        return ((TextView) row(rv, i).findViewById(id)).getText().toString();
    }

    /**
     * Joins the prefixes of the first two entries of row i's nested list, for example "✔|✔" for a
     * benefits row or "1.|2." for a numbered one, so the row needs at least two entries.
     */
    static String prefixes(RecyclerView attrs, int i) {
        RecyclerView rv = row(attrs, i).findViewById(R.id.rv_des);
        return text(rv, 0, R.id.tv_prefix) + "|" + text(rv, 1, R.id.tv_prefix);
    }

    /**
     * getNextStartedActivity removes what it returns, so successive calls yield the started
     * intents one by one in start order.
     */
    static Intent next(Activity a) {
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        return got[0];
    }

    /**
     * An explicit intent reads as its short class name and productId extra; otherwise the action
     * is followed by the data string or, for a chooser, by the text of the wrapped intent.
     */
    static String opened(Activity a) {
        Intent i = next(a);
        return i.getComponent() != null ? i.getComponent().getShortClassName() + " " + i.getStringExtra("productId")
                : i.getAction() + " " + (i.getData() != null ? i.getDataString() : i.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeCategoryListsProductsThatOpenDetails() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(main.getWindow().getDecorView(), "Credit Card") != null);
        // A tile with no screen only toasts; had it started anything, the next() after the Credit
        // Card click would have picked up that intent instead.
        clickRow(main, "Insurance");
        assertEquals("Under Development", ShadowToast.getTextOfLatestToast());
        clickRow(main, "Credit Card");
        AffiliateProduct a = Robolectric.buildActivity(AffiliateProduct.class, next(main)).setup().get();
        assertEquals("Credit Card", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv_products);
        waitFor(() -> count(rv) == 2);
        ItemAffiliateProductBinding r = ItemAffiliateProductBinding.bind(row(rv, 0));
        // The joined fields are name, earning, the two fee values, rating text, button label and
        // the nested benefit count, 2 here.
        assertEquals("Axis Neo Credit Card 1,500.00 0.00 250.00 Excellent Share 2", r.tvName.getText() + " " + r.tvEarning.getText() + " "
                + r.tvFirstValue.getText() + " " + r.tvSecondValue.getText() + " " + r.tvAR.getText() + " " + r.btnAction.getText() + " " + count(r.rvDes));
        assertEquals(a.getColor(R.color.green), r.tvAR.getCurrentTextColor());
        assertEquals("Good", text(rv, 1, R.id.tvAR));
        r.getRoot().performClick();
        assertEquals(".ui.affliate.AffiliateProductDetails 101", opened(a));
        // The row click and the action button both open details for product 101; each opened()
        // consumes one start, so the second check cannot pass on the first click's intent.
        r.btnAction.performClick();
        assertEquals(".ui.affliate.AffiliateProductDetails 101", opened(a));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void merchantOpensItsLinkAndRowRules() {
        signIn();
        // With depId 21 the list holds one merchant product, whose row hides the fee card and
        // whose button opens the product link with a view intent instead of the details screen.
        AffiliateProduct a = Robolectric.buildActivity(AffiliateProduct.class, new Intent().putExtra("depId", "21")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_products);
        waitFor(() -> count(rv) == 1);
        ItemAffiliateProductBinding r = ItemAffiliateProductBinding.bind(row(rv, 0));
        assertEquals(View.GONE, r.cardFees.getVisibility());
        assertEquals("Click Here", r.btnAction.getText().toString());
        r.btnAction.performClick();
        assertEquals(Intent.ACTION_VIEW + " https://merchant.example/onboard?ref=RPM0001", opened(a));

        // Four crafted products: cards with approval rate 0, rate 2 and no rate, then a savings
        // account (type SA) with a minimum balance and creation time; the first card's five
        // benefits still give a nested count of 2.
        List<AFProduct> list = new Gson().fromJson("[{type:CC,approvalRate:'0',benefits:[{name:a},{name:b},{name:c},{name:d},{name:e}]},"
                + "{type:CC,approvalRate:'2'},{type:CC},{type:SA,minAccountBal:'500',creationTime:'2'}]", TypeToken.getParameterized(List.class, AFProduct.class).getType());
        new ViewModelProvider(a).get(AffiliateViewModel.class).getProducts().setValue(list);
        waitFor(() -> count(rv) == 4);
        String got = "" + count(ItemAffiliateProductBinding.bind(row(rv, 0)).rvDes);
        for (int i = 0; i < 3; i++) {
            TextView ar = row(rv, i).findViewById(R.id.tvAR);
            // Rate 0 reads "No Rating" in red_A700; rate 2 ("Low") and a missing rate ("Unknown
            // Rating") both use amber_A400; a wrong colour is written into the string so the
            // assertion shows which row failed.
            got += "|" + ar.getText() + (ar.getCurrentTextColor() == a.getColor(i == 0 ? R.color.red_A700 : R.color.amber_A400) ? "" : " wrong colour");
        }
        assertEquals("2|No Rating|Low|Unknown Rating", got);
        r = ItemAffiliateProductBinding.bind(row(rv, 3));
        assertEquals(View.GONE, r.secAR.getVisibility());
        // The savings row drops the rating section and gives its values two decimals: 500 becomes
        // "500.00" and a creation time of 2 becomes "2.00 Day".
        assertEquals("Min Account Bal 500.00 Creation Time 2.00 Day", r.tvFirstLabel.getText() + " " + r.tvFirstValue.getText()
                + " " + r.tvSecondLabel.getText() + " " + r.tvSecondValue.getText());
        // the first row's cell recycled for the savings account, then for a card with no benefits
        RecyclerView.ViewHolder cell = rv.findViewHolderForAdapterPosition(0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Binding the same holder to the savings row and then to a card without benefits checks
        // that the adapter resets what it changes: secAR visible again, the fee labels restored,
        // and the nested list left with no adapter (count -1) instead of keeping the first row's
        // two benefits.
        adapter.bindViewHolder(cell, 3);
        adapter.bindViewHolder(cell, 1);
        r = ItemAffiliateProductBinding.bind(cell.itemView);
        assertEquals(View.VISIBLE, r.secAR.getVisibility());
        assertEquals("Joining Fee Annual Fee -1", r.tvFirstLabel.getText() + " " + r.tvSecondLabel.getText() + " " + count(r.rvDes));
    }

    @Test
    public void detailsTabsMediaSharesAndPreviews() {
        signIn();
        Intent in = new Intent().putExtra("productId", "101").putExtra("title", "Axis Neo Credit Card");
        AffiliateProductDetails a = Robolectric.buildActivity(AffiliateProductDetails.class, in).setup().get();
        ActivityAffiliateProductDetailsBinding b = ActivityAffiliateProductDetailsBinding.bind(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        // Five sections follow the details lists in order: benefits, goal, whom to sell, how to
        // use, terms.
        waitFor(() -> count(b.rvAttributes) == 5);
        assertEquals("Details|Share Content", b.tabLayout.getTabAt(0).getText() + "|" + b.tabLayout.getTabAt(1).getText());
        assertEquals(View.GONE, b.secMedia.getVisibility());
        String titles = "";
        for (int i = 0; i < 5; i++) titles += text(b.rvAttributes, i, R.id.tv_title) + "|";
        assertEquals("Benefits|Goal|Whom to Sell ?|How to use ?|Terms & Conditions|", titles);
        // Benefits entries carry check marks, while "How to use ?" at index 3 is numbered from 1.
        assertEquals("✔|✔ 1.|2.", prefixes(b.rvAttributes, 0) + " " + prefixes(b.rvAttributes, 3));

        b.tabLayout.getTabAt(1).select();
        assertEquals(View.VISIBLE + " " + View.GONE + " " + View.VISIBLE, b.secMedia.getVisibility() + " " + b.secDetails.getVisibility() + " " + b.carousel.getVisibility());
        ItemAffiliateImageBinding img = ItemAffiliateImageBinding.bind(row(b.rvImages, 0));
        String shared = Intent.ACTION_CHOOSER + " " + SHARE + "\n\nhttps://cdn.example/images/axis_neo_1.png";
        img.imgShare.performClick();
        assertEquals(shared, opened(a));
        img.imgContent.performClick();
        // The image preview is built from the intent the tap started, and its share button must
        // produce the very same chooser text.
        Activity image = Robolectric.buildActivity(AffiliateProductImagePreview.class, next(a)).setup().get();
        image.findViewById(R.id.btn_share).performClick();
        assertEquals(shared, opened(image));
        image.findViewById(R.id.btn_download).performClick();
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());

        ItemAffiliateVideoBinding video = ItemAffiliateVideoBinding.bind(row(b.rvVideos, 0));
        video.imgShare.performClick();
        String thumb = "https://img.youtube.com/vi/dQw4w9WgXcQ/hqdefault.jpg";
        shared = Intent.ACTION_CHOOSER + " " + SHARE + "\n\nVideo Link https://youtu.be/dQw4w9WgXcQ?si=rudra\n\n" + thumb;
        assertEquals(shared, opened(a));
        video.imgContent.performClick();
        Intent intent = next(a);
        // The video preview receives the thumbnail address as imageUrl, while its play button
        // opens the video address itself.
        assertEquals(thumb, intent.getStringExtra("imageUrl"));
        Activity preview = Robolectric.buildActivity(AffiliateProductVideoPreview.class, intent).setup().get();
        preview.findViewById(R.id.btn_share).performClick();
        assertEquals(shared, opened(preview));
        preview.findViewById(R.id.img_play).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://youtu.be/dQw4w9WgXcQ?si=rudra", opened(preview));

        // empty lists are skipped; a name already holding its number drops the numbering
        AFProductDetails d = new Gson().fromJson("{goals:[],instructions:[{name:'1. Open the app'},{name:Apply}],terms:[{name:A},{name:B}]}", AFProductDetails.class);
        new ViewModelProvider(a).get(AffiliateViewModel.class).getProductDetails().setValue(d);
        waitFor(() -> count(b.rvAttributes) == 2);
        assertEquals("How to use ? |2. Terms & Conditions 1.|2.", text(b.rvAttributes, 0, R.id.tv_title) + " " + prefixes(b.rvAttributes, 0)
                + " " + text(b.rvAttributes, 1, R.id.tv_title) + " " + prefixes(b.rvAttributes, 1));
        assertEquals(View.GONE, b.carousel.getVisibility());
    }
}
