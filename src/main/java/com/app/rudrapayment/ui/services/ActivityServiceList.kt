/*
 * Shows services as a side menu with a grid of the selected service's sub-services. loadData
 * observes serviceList and asks HomeViewModel to load services; each list rebuilds the side menu
 * adapter. Selecting a menu entry moves the highlight, sets the heading and swaps in a new grid
 * adapter for that entry's sub-services. On first load the first service's sub-services fill the
 * grid if it has any.
 */
package com.app.rudrapayment.ui.services

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.payment.HomeViewModel
import adapter.GenericAdapter
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.model.ServiceModel
import databinding.ItemServiceSideMenuBinding
import databinding.ServiceHomeBinding
import ui.extensions.setTextColorRes
import ui.extensions.setVisibleOrInvisible

class ActivityServiceList : BaseActivity() {

    /**
     * Resolves to this package's BindingInitializer, producing a ServiceHomeBinding.
     */
    private val binding: ServiceHomeBinding by lazy(LazyThreadSafetyMode.NONE, BindingInitializer(this))
    private lateinit var viewModel: HomeViewModel

    override fun initViewModel() {
        viewModel= ViewModelProvider(this)[HomeViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun setupListeners() {

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun loadData() {
        observeViewModel(viewModel, true)
        viewModel.serviceList.observe(this) {
            updateServiceMenu(it as MutableList<ServiceModel>)
        }
        viewModel.loadServices()
    }

    private fun goBack(){
        navigateBack()
    }

    override fun handleBackPress(): Boolean {
        goBack()
        return false
    }

    /**
     * A fresh side menu adapter is created for every list the observer delivers, resetting the
     * highlight to position 0.
     */
    private fun updateServiceMenu(data: MutableList<ServiceModel>) {
        val adapter= GenericAdapter<ServiceModel>()
        // Position of the highlighted side menu entry
        var selectItem: Int= 0
            adapter.setItems(data)
            // selectItem is captured by every row's binder and click listener, so they all share
            // one highlight position.
            adapter.setBinder { item, p, holder ->
                val binding: ItemServiceSideMenuBinding= holder as ItemServiceSideMenuBinding
                binding.tvProductName.text= item.serviceName
                binding.ivBottomCorner.setVisibleOrInvisible(selectItem == p)
                binding.ivTopCorner.setVisibleOrInvisible(selectItem == p)
                binding.appCompatImageView2.setVisibleOrInvisible(selectItem == p)
                if (selectItem == p) binding.tvProductName.setTextColorRes(R.color.colorPrimary_Deep) else binding.tvProductName.setTextColorRes(R.color.white)
                binding.container.setOnClickListener {
                    // this.binding is the activity's layout, since the local binding above names
                    // the row.
                    this.binding.tvServiceName.text=item.serviceName
                    // The old row is notified before selectItem changes and the new one after, so
                    // both rebind: picking row 2 while row 0 is selected redraws 0 unhighlighted
                    // and 2 highlighted.
                    adapter.notifyItemChanged(selectItem)
                    selectItem = p;
                    adapter.notifyItemChanged(selectItem)
                    val subService= item.subService
                    // A service without sub-services gets an empty grid, clearing the previous
                    // service's icons.
                    if (subService.isNullOrEmpty()) {
                        updateServiceGrid(ArrayList())
                    } else updateServiceGrid(subService)
                }
            }
            adapter.setInflater(ServiceSideMenuInflater)
            this.binding.rvSideMenu.adapter = adapter

        // getOrNull keeps an empty service list from throwing; if the first service has no
        // sub-services, the heading and grid stay as they were.
        val subService= data.getOrNull(0)?.subService
        if (subService != null && !subService.isEmpty()) {
            this.binding.tvServiceName.text = data[0].serviceName
            updateServiceGrid(subService)
        }
    }

    /**
     * Each call replaces the grid's adapter rather than updating the existing one.
     */
    private fun updateServiceGrid(data: List<ServiceModel>?) {
        val adapter= GenericAdapter<ServiceModel>()
        adapter.setItems(data)
        adapter.setBinder(ServiceIconBinder)
        adapter.setInflater(ServiceIconInflater)
        this.binding.subServicesRecycler.adapter = adapter
    }
}
