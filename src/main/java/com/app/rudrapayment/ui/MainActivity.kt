/*
 * Shows one fragment at a time in the container, chosen by the selected bottom navigation item.
 * Every selection, by tap or through openTab, runs showTab. showTab builds a new fragment and
 * replaces the current one, so no tab keeps its screen between switches.
 */
package com.app.rudrapayment.ui

import androidx.fragment.app.Fragment
import app.home.HomeFragment
import app.home.ProfileSecurityFragment
import app.home.ServiceHomeFragment
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import databinding.ActivityMainBinding

/**
 * The four tabs: home, services, affiliate and profile; openTab switches them from the home screen.
 */
class MainActivity : BaseActivity() {
    private lateinit var binding: ActivityMainBinding

    override fun setupViews() {
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.bottomNavigation.setOnItemSelectedListener { showTab(it.itemId) }
        // The listener is attached first so that selecting home here runs showTab and fills the
        // container on start.
        binding.bottomNavigation.selectedItemId = R.id.home
    }

    /** With reload the tab's screen is built anew even when it is already the selected one. */
    fun openTab(tabId: Int, reload: Boolean = false) {
        // For example openTab(R.id.service) while service is shown does nothing, but
        // openTab(R.id.service, true) selects it again and a fresh fragment replaces the old one.
        if (reload || binding.bottomNavigation.selectedItemId != tabId) binding.bottomNavigation.selectedItemId = tabId
    }

    private fun showTab(tabId: Int): Boolean {
        // R.id.home and any unknown id reach the else branch, and affiliate also builds a
        // HomeFragment.
        val fragment: Fragment = when (tabId) {
            R.id.service -> ServiceHomeFragment.newInstance()
            R.id.affiliate -> HomeFragment()
            R.id.profile -> ProfileSecurityFragment.companion.newInstance()
            else -> HomeFragment()
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        // Returning true lets the navigation bar mark the tapped item as selected.
        return true
    }
}
