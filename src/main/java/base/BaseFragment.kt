package base

import android.app.Dialog
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/**
 * Fragment helpers: toasts, alert and action dialogs, a progress dialog, and observing a
 * BaseViewModel's error (toasted) and, with showProgress, its loading flag.
 */
open class BaseFragment : Fragment() {
    private var progressDialog: Dialog? = null

    fun bindViewModel(viewModel: BaseViewModel, showProgress: Boolean = false) {
        viewModel.error.observe(viewLifecycleOwner) { if (!it.isNullOrEmpty()) showToast(it, 3) }
        if (showProgress) viewModel.loading.observe(viewLifecycleOwner) { if (it == true) showProgress() else hideProgress() }
    }

    fun showToast(message: String?, type: Int) {
        val ctx = context ?: return
        if (!message.isNullOrEmpty()) Toast.makeText(ctx, message, if (type == 3) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    fun showAlert(message: String?, type: Int) {
        showDialog(message, type, true) {}
    }

    fun showDialog(message: String?, type: Int, cancelable: Boolean, action: () -> Unit) {
        val ctx = context ?: return
        AlertDialog.Builder(ctx)
            .setTitle(dialogTitle(type))
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                action()
            }
            .show()
    }

    private fun dialogTitle(type: Int): String = when (type) {
        1 -> "Success"
        3 -> "Failed"
        else -> "Alert"
    }

    fun showProgress() {
        val ctx = context ?: return
        val dialog = progressDialog ?: Dialog(ctx).also {
            it.setContentView(ProgressBar(ctx))
            it.window?.setBackgroundDrawableResource(android.R.color.transparent)
            it.setCancelable(false)
            progressDialog = it
        }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideProgress() {
        progressDialog?.dismiss()
    }

    override fun onDestroyView() {
        hideProgress()
        progressDialog = null
        super.onDestroyView()
    }
}
