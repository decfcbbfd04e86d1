/*
 * Lets the logged-in user set an address made of a three-level region and a free-text detail, then
 * saves it. initData reads the user's stored province, city and prefecture ids into mRegionIdList
 * and asks the view model for the region's text. When that text arrives, updateAddress splits the
 * stored address into region and detail. Tapping the region field opens a Selector dialog that
 * loads each level through provideData and getRegionInfoResult, and the chosen ids replace
 * mRegionIdList. Saving first asks the view model to validate the inputs, and only a true
 * canButtonClick triggers modifyAddress, whose result posts an update event and closes the screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.addressselector.DataProvider
import com.velrivik.base.view.addressselector.ISelectAble
import com.velrivik.base.view.addressselector.RegionSelectDialog
import com.velrivik.base.view.addressselector.SelectedListener
import com.velrivik.base.view.addressselector.Selector
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.cloud.entity.RegionInfo
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AddAddressVM
import kotlinx.android.synthetic.main.user_activity_add_address.*
import org.greenrobot.eventbus.EventBus

private const val EMPTY = ""

class ActivityAddAddress : BaseActivity<AddAddressVM>(), SelectedListener, DataProvider {

    /**
     * Holds province, city and prefecture ids in that order, with an empty string for an unset
     * level; it serves both as the dialog's initial selection and as the ids sent on save.
     */
    var mRegionIdList = arrayListOf<String>()
    /**
     * Receiver from the latest provideData call; getRegionInfoResult replies only to this one, so
     * an earlier pending request loses its receiver.
     */
    var mReceiver: DataProvider.DataReceiver? = null
    var mAddressRegion = EMPTY
    var mAddressDetail = EMPTY
    var mAddress = EMPTY
    /**
     * True until the first onAddressSelected call, which only restores the saved selection.
     */
    private var isRevert: Boolean = true
    var mRegionDialog: RegionSelectDialog? = null
    private lateinit var selector: Selector
    private lateinit var tbUser: TBUser
    override fun getCenterLayoutId(): Int = R.layout.user_activity_add_address

    override fun initData() {
        tbUser = TSmartApi.TSmartUser()?.loginUser() as TBUser
        mAddress = tbUser.appUserInfo.address ?: EMPTY
        mRegionIdList.clear()
        // A region id of 0 means "not set"
        mRegionIdList.add("${tbUser.province}".let {
            if (it == "0") EMPTY else "${tbUser.province}"
        })
        mRegionIdList.add("${tbUser.city}".let {
            if (it == "0") EMPTY else "${tbUser.city}"
        })
        mRegionIdList.add("${tbUser.prefecture}".let {
            if (it == "0") EMPTY else "${tbUser.prefecture}"
        })
        // The region text comes back through getAddressResult, which is observed in initLiveData.
        vm.getAddress(mRegionIdList[0], mRegionIdList[1], mRegionIdList[2])
    }

    override fun initUi() {
        mTitleBar.apply {
            tv_right1?.let {
                it.setPadding(0, 0, 0, 0)
                it.setBackgroundResource(R.drawable.selector_feedback_btn)
                it.gravity = Gravity.CENTER
                it.setTextColor(resources.getColorStateList(R.color.selector_text_button_white))
                it.setOnClickListener(this@ActivityAddAddress)
            }
            setRight1Text(R.string.common_save)
            setTitleText(getString(R.string.user_personal_add_address_title))
            setRight1Drawable(0)
            setRight2Drawable(0)
        }
        et_region_hint.isCursorVisible = false
    }

    override fun initLiveData() {
        et_region_hint.setOnClickListener(this)
        vm.apply {
            canButtonClick.observe(
                this@ActivityAddAddress,
                Observer<Boolean> {
                    if (it != null && it) {
                        // Region text and detail are joined with no separator, so region "AB" and
                        // detail "C" are sent as "ABC".
                        vm.modifyAddress(
                            "${et_region_hint.text}${et_address_detail_hint.text}",
                            mRegionIdList[0],
                            mRegionIdList[1],
                            mRegionIdList[2]
                        )
                    }
                })
            modifyAddressResult.observe(
                this@ActivityAddAddress,
                Observer<JsonObject> {
                    if (it != null) {
                        playToast(R.string.common_save_success)
                        onUserInfoUpdateEvent()
                        finish()
                    }
                })
            getAddressResult.observe(
                this@ActivityAddAddress,
                Observer<String> {
                    if (it != null) {
                        mAddressRegion = it
                        updateAddress()
                    }
                })
            getRegionInfoResult.observe(
                this@ActivityAddAddress,
                Observer<ArrayList<RegionInfo>> {
                    if (it != null) {
                        if (it.size > 0) {
                            mReceiver?.send(vm.getDatas(it))
                        } else {
                            val list = arrayListOf<ISelectAble>()
                            mReceiver?.send(list)
                        }
                    }
                })
        }
    }

    private fun updateAddress() {
        // Strips the region text out of the stored full address to get the detail, e.g. stored
        // "ABC" with region "AB" gives "C". If the region text does not occur in the address, the
        // whole address stays as the detail.
        mAddressDetail = mAddress.replace(mAddressRegion, EMPTY)
        et_region_hint.setText(mAddressRegion)
        et_address_detail_hint.setText(mAddressDetail)
        // The title uses the edit wording when either field has text, and the add wording when
        // both are empty.
        if (et_region_hint.text.isNotEmpty() || "${et_address_detail_hint.text}".isNotEmpty()) {
            mTitleBar.setTitleText(getString(R.string.user_personal_edit_address_title))
        } else {
            mTitleBar.setTitleText(getString(R.string.user_personal_add_address_title))
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.et_region_hint -> {
                showRegionSelectDialog()
            }
            R.id.tv_right1 -> {
                // Only validates here; the result arrives through canButtonClick, whose observer
                // performs the actual save.
                vm.checkButtonClickable(
                    "${et_region_hint.text}",
                    "${et_address_detail_hint.text}"
                )
            }

        }
    }


    private fun onUserInfoUpdateEvent() {
        val event = XgEvent()
        // Action string that EventBus subscribers match to refresh user info.
        event.action = "com.velrivik.tsmart.app.TAG_FOR_UPDATE_USER_INFO"
        EventBus.getDefault().post(event)
    }

    private fun showRegionSelectDialog() {
        // The dialog and selector are built once and reused, so later openings keep the previous
        // selection state.
        if (mRegionDialog != null) {
            mRegionDialog?.show()
            return
        }
        // Three levels, matching the three entries of mRegionIdList.
        selector = Selector(this, 3)
        selector.setSelectedIndex(mRegionIdList)
        selector.setDataProvider(this)
        selector.setSelectedListener(this)
        mRegionDialog = RegionSelectDialog(this)
        mRegionDialog?.setOnCancelListener {
            mRegionDialog?.dismiss()
        }
        mRegionDialog?.init(this@ActivityAddAddress, selector)
        mRegionDialog?.show()
    }

    override fun provideData(
        currentDeep: Int,
        preId: Int,
        receiver: DataProvider.DataReceiver?
    ) {
        if (receiver != null) {
            // Stored so the getRegionInfoResult observer can deliver the loaded list to this
            // receiver.
            mReceiver = receiver
            // Top level is requested with parent id 1
            if (preId == 0) {
                vm.getRegionInfo(1, receiver)
            } else {
                vm.getRegionInfo(preId, receiver)
            }
        }
    }

    override fun onAddressSelected(selectAbles: ArrayList<ISelectAble>?) {
        selectAbles?.run {
            // Resets to three empty slots so that set() by index has a slot and levels missing
            // from selectAbles stay unset.
            mRegionIdList.clear()
            mRegionIdList.add(EMPTY)
            mRegionIdList.add(EMPTY)
            mRegionIdList.add(EMPTY)

            var address = EMPTY
            selectAbles.forEach {
                if (it != null) {
                    address = "${address}${it.name}"
                    // Position in selectAbles gives the level: index 0 is province, 1 city and 2
                    // prefecture.
                    mRegionIdList.set(this.indexOf(it), "${it.id}")
                } else {
                    mRegionIdList.set(this.indexOf(it), EMPTY)
                }
            }
            et_region_hint.setText(address)
            // The first callback only restores the saved selection, so the dialog stays open
            if (!isRevert) {
                mRegionDialog?.dismiss()
            }
            isRevert = false
        }
    }
}
