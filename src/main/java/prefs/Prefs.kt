/*
 * Keeps one lazily opened SharedPreferences file of string values. Every read and write goes
 * through store(), and reading a missing key gives "".
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import com.app.rudrapayment.App

/**
 * Session store (user_id, user_mobile, user_name, address) in SharedPreferences.
 */
object Prefs {
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("rudra_prefs", Context.MODE_PRIVATE)
    }

    private fun store(): SharedPreferences? {
        // If init was never called, the app instance opens the file. If that is null too, reads
        // return "" and writes are dropped.
        if (prefs == null) App.getInstance()?.let { init(it) }
        return prefs
    }

    @JvmStatic
    fun getString(key: String): String = store()?.getString(key, "") ?: ""

    @JvmStatic
    fun putString(key: String, value: String?) {
        store()?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun clear() {
        store()?.edit()?.clear()?.apply()
    }

    @JvmStatic
    operator fun get(key: String): String = getString(key)
}
