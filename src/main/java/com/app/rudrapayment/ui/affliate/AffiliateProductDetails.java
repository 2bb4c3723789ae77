/*
 * Shows one affiliate product: it reads productId and title from the launching intent, asks
 * AffiliateViewModel for the details and fills the screen when they arrive. setupViews creates the
 * view model and builds two tabs that switch between a details section and a media section.
 * loadData observes the details, turns them into attribute sections, image and video lists and a
 * banner carousel, then starts the fetch. Every list uses GenericAdapter with a factory that
 * inflates the row binding and a binder that fills it. The shareContent field is set when details
 * load, and every preview, share and download action sends it along.
 */
package com.app.rudrapayment.ui.affliate;

import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

import adapter.GenericAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.app.rudrapayment.base.BaseActivity;
import com.app.rudrapayment.model.AFProductDetails;
import com.app.rudrapayment.model.AFProductDetailsAttributes;
import com.app.rudrapayment.model.GoalBenefitsItem;
import com.google.android.material.tabs.TabLayout;

import databinding.ActivityAffiliateProductDetailsBinding;
import databinding.ItemAffiliateAttributesBinding;
import databinding.ItemAffiliateImageBinding;
import databinding.ItemAffiliateVideoBinding;

import ui.extensions.ViewExtensionsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import navigation.ProductNavigator;

import app.payment.AffiliateViewModel;

import java.util.ArrayList;
import java.util.List;

import org.imaginativeworld.whynotimagecarousel.ImageCarousel;

public final class AffiliateProductDetails extends BaseActivity {
    /**
     * Scoped to this activity through ViewModelProvider, so it outlives configuration changes and
     * keeps its last loaded details.
     */
    private AffiliateViewModel viewModel;
    /**
     * shareContent starts empty and is replaced when details arrive, so a share before then sends
     * only the image or video part; productId comes from the intent and is passed to
     * fetchProductById.
     */
    private String shareContent = "", productId;

    // Takes the video id from the last path segment (without query) and builds the YouTube thumbnail URL.
    private String buildThumbnailUrl(String videoUrl, String quality) {
        // Example: a url ending in "/embed/abc123?t=5" splits on "/" to the last segment
        // "abc123?t=5", then on "?" to its first part "abc123", which goes into the path before
        // "/hqdefault.jpg". A url with no "/" and no "?" is used whole as the id.
        return "https://img.youtube.com/vi/" + CollectionsKt.first(StringsKt.split((CharSequence) CollectionsKt.last(StringsKt.split(videoUrl, new String[]{"/"}, false, 0)), new String[]{"?"}, false, 0)) + "/" + quality + ".jpg";
    }

    /**
     * Builds a nested list of one attribute's entries. prefix is shown before every entry; an
     * empty prefix makes the entries number themselves instead.
     */
    private void populateBenefits(List<GoalBenefitsItem> list, RecyclerView recyclerView, String prefix) {
        // A new adapter is built on each call, so binding an attribute row again replaces its
        // nested list; BenefitViewFactory inflates each entry row.
        GenericAdapter adapter = new GenericAdapter();
        adapter.setItems(list);
        adapter.setBinder(new BenefitItemBinder(prefix));
        adapter.setInflater(BenefitViewFactory.INSTANCE);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binder for one attribute section row: it sets the section title and fills the row's nested
     * list through populateBenefits, passing the section's entries and prefix.
     */
    final class AttributeAdapterItem extends Lambda implements Function3 {
        AttributeAdapterItem() {
            super(3);
        }

        public final void bindAttributeItem(AFProductDetailsAttributes item, int i, ViewBinding viewBinding) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
            ItemAffiliateAttributesBinding itemAffiliateAttributesBinding = (ItemAffiliateAttributesBinding) viewBinding;
            itemAffiliateAttributesBinding.tvTitle.setText(item.getTitle());
            AffiliateProductDetails affiliateProductDetails = AffiliateProductDetails.this;
            List<GoalBenefitsItem> list = item.getAttributeList();
            // Sections built in onDetailsLoaded always carry a non-empty list, so this check
            // passes for them; a null list would throw here.
            Intrinsics.checkNotNull(list);
            RecyclerView recyclerView = itemAffiliateAttributesBinding.rvDes;
            Intrinsics.checkNotNullExpressionValue(recyclerView, "row.rvDes");
            affiliateProductDetails.populateBenefits(list, recyclerView, item.getPrefix());
        }

        @Override
        public Object invoke(Object item, Object position, Object viewBinding) {
            // GenericAdapter passes untyped arguments, and the casts fix them to the attribute
            // item, an int position and the row binding; Unit is returned to meet the Kotlin
            // function contract.
            bindAttributeItem((AFProductDetailsAttributes) item, ((Number) position).intValue(), (ViewBinding) viewBinding);
            return Unit.INSTANCE;
        }
    }

    /**
     * One row per section, in the order onDetailsLoaded added them.
     */
    private void populateAttributes(List<AFProductDetailsAttributes> list) {
        GenericAdapter adapter = new GenericAdapter();
        adapter.setItems(list);
        adapter.setBinder(new AttributeAdapterItem());
        adapter.setInflater(AttributeViewFactory.INSTANCE);
        getBinding().rvAttributes.setAdapter(adapter);
    }

    /**
     * Binder for an image row: it loads the picture and wires three buttons, each capturing this
     * row's item so a click acts on the image that row shows.
     */
    final class ImageAdapterItem extends Lambda implements Function3 {
        ImageAdapterItem() {
            super(3);
        }

        public final void bindImageItem(final GoalBenefitsItem item, int i, ViewBinding viewBinding) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
            ItemAffiliateImageBinding itemAffiliateImageBinding = (ItemAffiliateImageBinding) viewBinding;
            ImageView imageView = itemAffiliateImageBinding.imgContent;
            Intrinsics.checkNotNullExpressionValue(imageView, "row.imgContent");
            ViewExtensionsKt.loadSanitizedImage(imageView, item.getUrl());

            ImageView imageView2 = itemAffiliateImageBinding.imgContent;
            final AffiliateProductDetails activity = AffiliateProductDetails.this;
            // Tapping the picture opens the full preview with the image url and the current
            // shareContent.
            imageView2.setOnClickListener(view -> openImagePreview(activity, item, view));

            ImageView imageView3 = itemAffiliateImageBinding.imgShare;
            final AffiliateProductDetails activity1 = AffiliateProductDetails.this;
            imageView3.setOnClickListener(v -> shareImage(activity1, item, v));

            ImageView imageView4 = itemAffiliateImageBinding.imgDownload;
            final AffiliateProductDetails activity2 = AffiliateProductDetails.this;
            imageView4.setOnClickListener(v -> downloadImage(activity2, item, v));
        }

        @Override
        public Object invoke(Object item, Object position, Object viewBinding) {
            bindImageItem((GoalBenefitsItem) item, ((Number) position).intValue(), (ViewBinding) viewBinding);
            return Unit.INSTANCE;
        }
    }

    /**
     * shareContent is read when the click happens, not when the row is bound, so it holds the
     * latest loaded details.
     */
    private static void openImagePreview(AffiliateProductDetails activity, GoalBenefitsItem item, View view) {
        Intent intent = new Intent(activity, AffiliateProductImagePreview.class);
        intent.putExtra("imageUrl", item.getUrl());
        intent.putExtra("shareContent", activity.shareContent);
        activity.startActivity(intent);
    }

    /**
     * Share and download make the same ProductNavigator call with the same text and url and differ
     * only in the final flag, false here and true in downloadImage; "" + url turns a null url into
     * the text "null".
     */
    private static void shareImage(AffiliateProductDetails activity, GoalBenefitsItem item, View view) {
        ProductNavigator.shareProduct(activity, activity.shareContent, "" + item.getUrl(), false);
    }

    private static void downloadImage(AffiliateProductDetails activity, GoalBenefitsItem item, View view) {
        ProductNavigator.shareProduct(activity, activity.shareContent, "" + item.getUrl(), true);
    }

    /**
     * Only called when the details hold at least one image; otherwise this screen sets no adapter
     * on rvImages.
     */
    private void populateImages(List<GoalBenefitsItem> list) {
        GenericAdapter adapter = new GenericAdapter();
        adapter.setItems(list);
        adapter.setBinder(new ImageAdapterItem());
        adapter.setInflater(ImageViewFactory.INSTANCE);
        getBinding().rvImages.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first getBinding call inflates the layout through bindingLazy, and it runs after
        // super.onCreate so the activity can supply its layout inflater.
        setContentView(getBinding().getRoot());
    }



    /**
     * Binder for a video row: it derives a thumbnail from the video url and shows it, then gives
     * preview, share and download the thumbnail plus a text carrying the video link.
     */
    final class VideoAdapterItem extends Lambda implements Function3 {
        VideoAdapterItem() {
            super(3);
        }

        public final void bindVideoItem(final GoalBenefitsItem item, int i, ViewBinding viewBinding) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
            ItemAffiliateVideoBinding itemAffiliateVideoBinding = (ItemAffiliateVideoBinding) viewBinding;
            // hqdefault picks the thumbnail quality in the built url; all three click handlers
            // capture this one thumbnailUrl.
            final String thumbnailUrl = AffiliateProductDetails.this.buildThumbnailUrl("" + item.getUrl(), "hqdefault");
            ImageView imageView = itemAffiliateVideoBinding.imgContent;
            Intrinsics.checkNotNullExpressionValue(imageView, "row.imgContent");
            ViewExtensionsKt.loadSanitizedImage(imageView, thumbnailUrl);

            ImageView imageView2 = itemAffiliateVideoBinding.imgContent;
            final AffiliateProductDetails activity = AffiliateProductDetails.this;

            imageView2.setOnClickListener(view -> openVideoPreview(activity, item, thumbnailUrl, view));

            ImageView imageView3 = itemAffiliateVideoBinding.imgShare;
            final AffiliateProductDetails activity1 = AffiliateProductDetails.this;
            imageView3.setOnClickListener(v-> shareVideo(activity1, item, thumbnailUrl, v));

            ImageView imageView4 = itemAffiliateVideoBinding.imgDownload;
            final AffiliateProductDetails activity2 = AffiliateProductDetails.this;
            imageView4.setOnClickListener(v-> downloadVideo(activity2, item, thumbnailUrl, v));

        }

        @Override
        public Object invoke(Object item, Object position, Object viewBinding) {
            bindVideoItem((GoalBenefitsItem) item, ((Number) position).intValue(), (ViewBinding) viewBinding);
            return Unit.INSTANCE;
        }
    }

    private static void openVideoPreview(AffiliateProductDetails activity, GoalBenefitsItem item, String thumbnailUrl, View view) {
        // Example: shareContent "Offer\n\nL" and url V give "Offer\n\nL\n\nVideo Link V"; the
        // preview gets this text, the thumbnail as imageUrl and the raw url as videoUrl.
        String content = activity.shareContent + "\n\nVideo Link " + item.getUrl();
        Intent intent = new Intent(activity, AffiliateProductVideoPreview.class);
        intent.putExtra("imageUrl", thumbnailUrl);
        intent.putExtra("shareContent", content);
        intent.putExtra("videoUrl", item.getUrl());
        activity.startActivity(intent);
    }

    /**
     * Sends the same text the preview builds, but the image passed is the thumbnail, not the
     * video; downloadVideo differs only by the true flag.
     */
    private static void shareVideo(AffiliateProductDetails activity, GoalBenefitsItem item, String thumbnailUrl, View view) {
        ProductNavigator.shareProduct(activity, activity.shareContent + "\n\nVideo Link " + item.getUrl(), "" + thumbnailUrl, false);
    }

    private static void downloadVideo(AffiliateProductDetails activity, GoalBenefitsItem item, String thumbnailUrl, View view) {
        ProductNavigator.shareProduct(activity, activity.shareContent + "\n\nVideo Link " + item.getUrl(), "" + thumbnailUrl, true);
    }

    /**
     * Like populateImages, only reached when at least one video exists.
     */
    private void populateVideos(List<GoalBenefitsItem> list) {
        GenericAdapter adapter = new GenericAdapter();
        adapter.setItems(list);
        adapter.setBinder(new VideoAdapterItem());
        adapter.setInflater(VideoViewFactory.INSTANCE);
        getBinding().rvVideos.setAdapter(adapter);
    }

    /**
     * Must run before loadData, because it creates viewModel and sets productId, and
     * loadData uses both.
     */
    @Override
    public void setupViews() {
        // ViewModelProvider hands back the same AffiliateViewModel for this activity after
        // recreation, so it may already hold an earlier fetch's result.
        viewModel = new ViewModelProvider(this).get(AffiliateViewModel.class);

        // "" + turns a missing extra into the text "null", so productId and title are never null
        // references.
        productId = "" + getIntent().getStringExtra("productId");
        String title = "" + getIntent().getStringExtra("title");
        getBinding().tvTitle.setText(title);
        // These tabs sit at positions 0 and 1, the only two positions onTabSelected handles.
        getBinding().tabLayout.addTab(getBinding().tabLayout.newTab().setText("Details"));
        getBinding().tabLayout.addTab(getBinding().tabLayout.newTab().setText("Share Content"));

        // The listener is added after the tabs, so the starting state for tab 0 is set here by
        // hand: media hidden, details shown.
        NestedScrollView nestedScrollView = getBinding().secMedia;
        Intrinsics.checkNotNullExpressionValue(nestedScrollView, "binding.secMedia");
        ViewExtensionsKt.hide(nestedScrollView);
        LinearLayout linearLayout = getBinding().secDetails;
        Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.secDetails");
        ViewExtensionsKt.show(linearLayout);

        // First tab shows the details section, second tab the share media section.
        getBinding().tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A null tab, or any position other than 0 or 1, leaves both sections as they
                // were.
                Integer valueOf;
                if (tab != null) {
                    valueOf = Integer.valueOf(tab.getPosition());
                } else {
                    valueOf = null;
                }
                if (valueOf != null && valueOf.intValue() == 0) {
                    NestedScrollView nestedScrollView = getBinding().secMedia;
                    Intrinsics.checkNotNullExpressionValue(nestedScrollView, "binding.secMedia");
                    ViewExtensionsKt.hide(nestedScrollView);
                    LinearLayout linearLayout = getBinding().secDetails;
                    Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.secDetails");
                    ViewExtensionsKt.show(linearLayout);
                } else if (valueOf != null && valueOf.intValue() == 1) {
                    NestedScrollView nestedScrollView2 = getBinding().secMedia;
                    Intrinsics.checkNotNullExpressionValue(nestedScrollView2, "binding.secMedia");
                    ViewExtensionsKt.show(nestedScrollView2);
                    LinearLayout linearLayout2 = getBinding().secDetails;
                    Intrinsics.checkNotNullExpressionValue(linearLayout2, "binding.secDetails");
                    ViewExtensionsKt.hide(linearLayout2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void loadData() {
        // The observer is tied to this activity's lifecycle and is attached before
        // fetchProductById starts the request.
        observeViewModel(viewModel, true);
        viewModel.getProductDetails().observe(this, new ObserverWrapper(new Function1() {
                @Override
                public Object invoke(Object p1) {
                    onDetailsLoaded((AFProductDetails) p1);
                    return Unit.INSTANCE;
                }

                final void onDetailsLoaded(AFProductDetails details) {


                    // Share text and link are joined by a blank line: "Buy now" and link L give
                    // "Buy now\n\nL"; a null part shows as the text "null".
                    String content = "" + details.getShareContent();
                    shareContent = content + "\n\n" + details.getLink();

                    // Sections are added in a fixed order, each only when its list is non-null and
                    // non-empty; details with only goals and terms give two rows, "Goal" then
                    // "Terms & Conditions".
                    List<AFProductDetailsAttributes> list = new ArrayList();
                    if (details.getBenefits() != null && !details.getBenefits().isEmpty()) {
                        list.add(new AFProductDetailsAttributes("Benefits", "✔", details.getBenefits()));
                    }
                    if (details.getGoals() != null && !details.getGoals().isEmpty()) {
                        list.add(new AFProductDetailsAttributes("Goal", "🏆", details.getGoals()));
                    }
                    if (details.getAudiences() != null && !details.getAudiences().isEmpty()) {
                        list.add(new AFProductDetailsAttributes("Whom to Sell ?", "📢", details.getAudiences()));
                    }
                    if (details.getInstructions() != null && !details.getInstructions().isEmpty()) {
                        // An empty prefix makes BenefitItemBinder number these entries, so
                        // instructions and terms show 1., 2. and so on, while the first three
                        // sections show their symbol.
                        list.add(new AFProductDetailsAttributes("How to use ?", "", details.getInstructions()));
                    }
                    if (details.getTerms() != null && !details.getTerms().isEmpty()) {
                        list.add(new AFProductDetailsAttributes("Terms & Conditions", "", details.getTerms()));
                    }
                    // Called even when no section qualified, and then rvAttributes gets an adapter
                    // with no rows.
                    AffiliateProductDetails.this.populateAttributes(list);
                    if (details.getImages() != null && !details.getImages().isEmpty()) {
                        AffiliateProductDetails.this.populateImages(details.getImages());
                    }
                    if (details.getVideos() != null && !details.getVideos().isEmpty()) {
                        AffiliateProductDetails.this.populateVideos(details.getVideos());
                    }
                    // With banners the carousel is shown and given one item per banner url;
                    // without any it is hidden.
                    if (details.getBanners() != null && !details.getBanners().isEmpty()) {
                        List<CarouselItem> bannerList = new ArrayList();
                        for (GoalBenefitsItem bannerItem : details.getBanners()) {
                            bannerList.add(new CarouselItem(bannerItem.getUrl()));
                        }
                        ImageCarousel imageCarousel = getBinding().carousel;
                        Intrinsics.checkNotNullExpressionValue(imageCarousel, "binding.carousel");
                        ViewExtensionsKt.show(imageCarousel);
                        getBinding().carousel.setData(bannerList);
                    } else {
                        ImageCarousel imageCarousel = getBinding().carousel;
                        Intrinsics.checkNotNullExpressionValue(imageCarousel, "binding.carousel");
                        ViewExtensionsKt.hide(imageCarousel);
                    }
                }
            }
        ));
        // productId may be the text "null" when the intent carried no extra.
        viewModel.fetchProductById(productId);
    }

    /**
     * The back button and handleBackPress both go through here to navigateBack.
     */
    private void goBack() {
        navigateBack();
    }

    /**
     * The binding is created on the first call, and later calls return that same instance.
     */
    private ActivityAffiliateProductDetailsBinding getBinding() {
        return (ActivityAffiliateProductDetailsBinding) this.bindingLazy.getValue();
    }


    /**
     * NONE mode does no locking, so the binding must only be reached from the main thread.
     */
    private final Lazy bindingLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ActivityBindingProvider(this));

    @Override
    public void setupListeners() {
        getBinding().btnBack.setOnClickListener(view -> {
            goBack();
        });
    }

    @Override
    public boolean handleBackPress() {
        goBack();
        return false;
    }

}
