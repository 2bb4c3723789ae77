/*
 * Shows one image at full size with back, share and download. setupViews reads the image address
 * and share text from the launching intent and loads the image. Both buttons later pass these same
 * two values to ProductNavigator.shareProduct.
 */
package com.app.rudrapayment.ui.affliate

import android.os.Bundle
import com.app.rudrapayment.base.BaseActivity
import databinding.ActivityAffiliateProductImagePreviewBinding
import navigation.ProductNavigator
import ui.extensions.loadSanitizedImage

/** Full-size share image with share and download; extras imageUrl and shareContent. */
class AffiliateProductImagePreview : BaseActivity() {
    /**
     * Built on first use without locking, so it must only be read on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityAffiliateProductImagePreviewBinding.inflate(layoutInflater)
    }
    private var imageUrl = ""
    private var shareContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun setupViews() {
        // A missing extra becomes an empty string, so the buttons never pass null.
        imageUrl = intent.getStringExtra("imageUrl").orEmpty()
        shareContent = intent.getStringExtra("shareContent").orEmpty()
        binding.imgPreview.loadSanitizedImage(imageUrl)
    }

    override fun setupListeners() {
        binding.btnBack.setOnClickListener { navigateBack() }
        binding.btnShare.setOnClickListener { ProductNavigator.shareProduct(this, shareContent, imageUrl, false) }
        // Differs from share only in the last argument, true here and false there.
        binding.btnDownload.setOnClickListener { ProductNavigator.shareProduct(this, shareContent, imageUrl, true) }
    }
}
