/*
 * Decides at start whether sign-in is needed: a non-empty stored user_id counts as a session, and
 * the main screen opens at once without inflating the login layout. Otherwise the button posts
 * mobile and password to the login endpoint. The reply's user fields are then stored, so the next
 * start skips this screen.
 */
package com.app.rudrapayment.ui.auth

import androidx.lifecycle.ViewModelProvider
import base.BaseViewModel
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.ui.MainActivity
import databinding.ActivityLoginBinding
import org.json.JSONObject
import prefs.Prefs
import ui.extensions.getTrimmedText

/**
 * Launcher: signs in with mobile and password and stores the session, or goes straight to the
 * main screen when one is stored.
 */
class ActivityLogin : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var viewModel: BaseViewModel

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[BaseViewModel::class.java]
    }

    override fun setupViews() {
        if (Prefs.getString("user_id").isNotEmpty()) {
            openMain()
            return
        }
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        observeViewModel(viewModel, true)
    }

    override fun setupListeners() {
        // binding is inflated only when no session was stored, so this guard keeps listener setup
        // from reading an uninitialised lateinit property, which would throw.
        if (!::binding.isInitialized) return
        binding.btnLogin.setOnClickListener { login() }
    }

    private fun login() {
        val mobile = binding.etMobile.getTrimmedText()
        val password = binding.etPassword.getTrimmedText()
        // If either field is empty, no request is sent.
        if (mobile.isEmpty() || password.isEmpty()) {
            showToast(getString(R.string.login_empty), 2)
            return
        }
        val body = JSONObject().put("mobile", mobile).put("password", password)
        viewModel.postRequest("api/android/auth/login", body, true, true, null) { response ->
            val user = response.getJSONObject("data")
            // getString throws JSONException when a key is missing, while optString below gives an
            // empty string, so only address may be absent from the reply.
            Prefs.putString("user_id", user.getString("id"))
            Prefs.putString("user_mobile", user.getString("mobile"))
            Prefs.putString("user_name", user.getString("name"))
            Prefs.putString("address", user.optString("address"))
            // runOnUiThread runs openMain at once on the main thread and posts it there otherwise.
            runOnUiThread { openMain() }
        }
    }

    private fun openMain() {
        startActivity(android.content.Intent(this, MainActivity::class.java))
        // Finishing removes this screen, so back from the main screen does not return to it.
        finish()
    }
}
