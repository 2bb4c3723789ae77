/*
 * Builds the intents behind the product actions. When download is true, shareProduct hands the url
 * to downloadMedia; otherwise it sends the content and url as one plain-text message through a
 * chooser. openProductDetails passes the product's id and name as string extras.
 */
package navigation;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.app.rudrapayment.model.AFProductDetails;
import com.app.rudrapayment.ui.affliate.AffiliateProductDetails;

/**
 * Affiliate product actions: share a product's text with its media link, download the media,
 * open the product's details screen.
 */
public final class ProductNavigator {
    private ProductNavigator() {
    }

    public static void shareProduct(Activity activity, String content, String url, boolean download) {
        if (download) {
            downloadMedia(activity, url);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The url follows the text after a blank line, so both reach the target app in a single
        // EXTRA_TEXT.
        send.putExtra(Intent.EXTRA_TEXT, content + "\n\n" + url);
        activity.startActivity(Intent.createChooser(send, "Share via"));
    }

    private static void downloadMedia(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without a DownloadManager service, the url is opened in a viewer instead of being
        // downloaded.
        if (manager == null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }
        // The file is named after the url's last path segment and saved in the public Downloads
        // folder, with a notification that stays after it completes.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "" + uri.getLastPathSegment());
        manager.enqueue(request);
        Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
    }

    public static void openProductDetails(Activity activity, AFProductDetails details) {
        Intent intent = new Intent(activity, AffiliateProductDetails.class);
        // The "" + prefix turns a null id or name into the text "null" rather than a null extra.
        intent.putExtra("productId", "" + details.getId());
        intent.putExtra("title", "" + details.getName());
        activity.startActivity(intent);
    }
}
