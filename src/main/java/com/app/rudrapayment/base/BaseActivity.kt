package com.app.rudrapayment.base

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import base.BaseViewModel
import ui.extensions.hide
import ui.extensions.show

/**
 * onCreate runs initViewModel, setupViews, setupListeners and loadData in that order; back
 * presses go to handleBackPress first.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var progress: ProgressBar? = null

    open fun initViewModel() {}

    open fun setupViews() {}

    open fun setupListeners() {}

    open fun loadData() {}

    /** Returns true when the back press was handled. */
    open fun handleBackPress(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        setupViews()
        setupListeners()
        loadData()
    }

    /** Errors are toasted; with showProgress the loading flag drives the progress overlay. */
    fun observeViewModel(viewModel: BaseViewModel, showProgress: Boolean = false) {
        viewModel.error.observe(this) { if (!it.isNullOrEmpty()) showToast(it, 3) }
        if (showProgress) viewModel.loading.observe(this) { if (it == true) showProgress() else hideProgress() }
    }

    fun showProgress() {
        val bar = progress ?: ProgressBar(this).also {
            it.isClickable = true
            findViewById<ViewGroup>(android.R.id.content)?.addView(
                it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            )
            progress = it
        }
        bar.bringToFront()
        bar.show()
    }

    fun hideProgress() {
        progress?.hide()
    }

    fun showToast(message: String?, type: Int) {
        if (!message.isNullOrEmpty()) Toast.makeText(this, message, if (type == 3) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    fun navigateBack() {
        finish()
    }

    override fun onBackPressed() {
        if (!handleBackPress()) super.onBackPressed()
    }
}
