/*
 * Shows and edits one family's settings: its name, its member list, an add-member footer and
 * leaving the family. initData reads the family from the Intent, hands it to the view model and
 * starts the member load. Each LiveData then updates the screen. A confirmed rename or a
 * successful leave posts a family-list change on EventBus, so screens holding the family list
 * reload. The user's own entry from selfLiveData decides whether the adapter's footer is hidden.
 */
package com.velrivik.tsmart.user.ui.family

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.FamilyMemberAdapter
import com.velrivik.tsmart.user.vm.family.FamilySettingActivityVM
import kotlinx.android.synthetic.main.user_activity_family_setting.*
import org.greenrobot.eventbus.EventBus

/**
 * Settings of the family passed as the Intent extra "family": its name, its members with their
 * roles, adding members (owner and admin only) and leaving.
 */
class ActivityFamilySetting : BaseActivity<FamilySettingActivityVM>(),
    FamilyMemberAdapter.OnClickMemberOperationListener {

    /**
     * The adapter draws from this same list, so it is refilled in place and never replaced.
     */
    private val members = arrayListOf<FamilyMemberEntity>()
    private lateinit var adapter: FamilyMemberAdapter
    /** Add member stays hidden until the user's role in the family is known. */
    private var hideAddMember = true

    override fun getCenterLayoutId(): Int = R.layout.user_activity_family_setting

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_family_setting))
        // The footer row is what hideFooter hides or shows, and hideAddMember drives it.
        adapter = FamilyMemberAdapter(this, members, isFooter = true, isValue = true)
        // Through this listener the activity receives the member operations onAddMember and
        // onLeaveFamily.
        adapter.setOnClickAddMemberListener(this)
        rv_family_member.layoutManager = LinearLayoutManager(this)
        rv_family_member.adapter = adapter
        // the footer may be laid out only after the role arrived
        rv_family_member.viewTreeObserver.addOnGlobalLayoutListener { adapter.hideFooter(hideAddMember) }
        ll_family_name.setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.familyLiveData.observe(this, Observer<FamilyEntity> {
            if (it != null) {
                tv_family_name.text = it.familyName
            }
        })
        vm.editFamilyNameLiveData.observe(this, Observer<String> {
            if (it != null) {
                tv_family_name.text = it
                // Only a rename the server confirmed is announced, so the family list reloads with
                // the new name.
                postFamilyListChange()
            }
        })
        vm.listData.observe(this, Observer<List<FamilyMemberEntity>> {
            if (it != null) {
                members.clear()
                members.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })
        vm.selfLiveData.observe(this, Observer<FamilyMemberEntity> {
            // only the owner (3) and admins (0) add members
            hideAddMember = it == null || (it.userType != 0 && it.userType != 3)
            adapter.hideFooter(hideAddMember)
        })
        vm.leaveFamilyLiveData.observe(this, Observer<JsonObject> {
            if (it != null) {
                // The event is posted before finish, so the family-list receivers drop the family
                // the user left.
                postFamilyListChange()
                finish()
            }
        })
        vm.unableLeaveFamilyLiveData.observe(this, Observer<Boolean> {
            // Only true shows the tip; false or null shows nothing.
            if (it == true) {
                val entity = DialogCommonEntity()
                entity.msg = getString(R.string.user_family_unable_leave)
                entity.rightBtnText = getString(R.string.user_confirm)
                DialogUtil.showCommonTipDialog(this, entity)
            }
        })
    }

    /** The home reloads its families, so a rename or a leave shows there at once. */
    private fun postFamilyListChange() {
        val event = XgEvent()
        // Receivers compare the full action string, and DeviceListTest posts this same tag to make
        // the device home reload its families.
        event.action = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE"
        EventBus.getDefault().post(event)
    }

    override fun initData() {
        // The cast throws if the extra is missing or not a FamilyEntity, so this screen must be
        // opened with it, as ActivityFamilyManagement does.
        val family = intent.getSerializableExtra("family") as FamilyEntity
        // init is called before loadListData. The name comes straight from the extra, so it shows
        // without waiting for familyLiveData.
        vm.init(family)
        tv_family_name.text = family.familyName
        vm.loadListData(0)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // super runs first; this method handles only the family-name row.
        if (v.id == R.id.ll_family_name) {
            showRenameDialog()
        }
    }

    private fun showRenameDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.user_dialog_family_name, null)
        val name = view.findViewById<EditText>(R.id.et_family_name)
        // The field starts with the name on screen, so confirming without a change still sends a
        // rename with the same text.
        name.setText(tv_family_name.text)
        AlertDialog.Builder(this)
            .setTitle(R.string.user_family_name)
            .setView(view)
            .setNegativeButton(R.string.user_cancel, null)
            .setPositiveButton(R.string.user_confirm) { _, _ ->
                val text = name.text.toString().trim()
                // Input such as three spaces trims to empty and is dropped, with no request and no
                // message.
                if (text.isNotEmpty()) {
                    vm.editFamilyName(text)
                }
            }
            .show()
    }

    override fun onAddMember() {
        // adding members has no screen in this app
    }

    /**
     * The view model decides whether leaving is allowed; a refusal comes back through
     * unableLeaveFamilyLiveData.
     */
    override fun onLeaveFamily() {
        vm.leaveFamily()
    }
}
