package com.velrivik.smartlib.ui

import android.view.View
import android.widget.TextView
import com.velrivik.base.BaseFragment
import com.velrivik.base.BaseViewModel
import com.velrivik.base.bean.FamilyEvent
import com.velrivik.smartlib.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A page of FragmentSmart with its empty state. The current family comes from the device page's
 * sticky FamilyEvent; owner (3) and admin (0) may add, as on the device page.
 */
abstract class SmartPageFragment(private val emptyText: Int) : BaseFragment<BaseViewModel>() {
    /**
     * Set this before the view is created. The sticky event is delivered during initData, so a
     * listener set later misses it until the next event.
     */
    var mOnChangeListener: OnChangeListener? = null

    override fun getLayoutId() = R.layout.smart_fragment_page

    override fun initUi() {
        titleBar.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.smart_tv_empty).setText(emptyText)
    }

    override fun initData() {
        // Because the subscription is sticky, the last posted FamilyEvent arrives right away, and
        // the page learns the permission without waiting for a new event.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {}

    override fun initLiveData() {}

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFamilyEvent(event: FamilyEvent) {
        // An event without a family leaves the listener's last answer unchanged.
        val family = event.familyEntity ?: return
        mOnChangeListener?.onPermission(family.userType == 0 || family.userType == 3)
    }

    override fun onDestroyView() {
        // This unregister pairs with the register in initData.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
