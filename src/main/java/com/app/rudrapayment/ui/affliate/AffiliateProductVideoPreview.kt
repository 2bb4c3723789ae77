/*
 * Shows a video's thumbnail with back, share, play and watch. setupViews reads the three intent
 * extras into fields that the click listeners read later, and loads the thumbnail from imageUrl.
 */
package com.app.rudrapayment.ui.affliate

import android.os.Bundle
import com.app.rudrapayment.base.BaseActivity
import databinding.ActivityAffiliateProductVideoPreviewBinding
import navigation.ProductNavigator
import ui.extensions.StringUtils
import ui.extensions.loadSanitizedImage

/** A video's thumbnail (extra imageUrl); share sends shareContent, play and watch open videoUrl. */
class AffiliateProductVideoPreview : BaseActivity() {
    /**
     * Built on first use without locking, so it must only be read on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityAffiliateProductVideoPreviewBinding.inflate(layoutInflater)
    }
    private var imageUrl = ""
    private var shareContent = ""
    private var videoUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun setupViews() {
        imageUrl = intent.getStringExtra("imageUrl").orEmpty()
        shareContent = intent.getStringExtra("shareContent").orEmpty()
        // A missing videoUrl is stored as an empty string, which is then what play and watch pass
        // to openLink.
        videoUrl = intent.getStringExtra("videoUrl").orEmpty()
        binding.imgPreview.loadSanitizedImage(imageUrl)
    }

    override fun setupListeners() {
        binding.btnBack.setOnClickListener { navigateBack() }
        // Share sends the thumbnail address with shareContent; the video address is never shared,
        // only opened by play and watch.
        binding.btnShare.setOnClickListener { ProductNavigator.shareProduct(this, shareContent, imageUrl, false) }
        binding.imgPlay.setOnClickListener { StringUtils.openLink(videoUrl, this) }
        binding.btnWatch.setOnClickListener { StringUtils.openLink(videoUrl, this) }
    }
}
