/*
 * Shows one row for each third-party account type, 1 and 2, with either bind or unbind, plus two
 * account deletion actions. initData asks the view model for the bound accounts, and each result
 * rebuilds the rows from scratch. A successful bind or unbind requests the account list again, so
 * the rows follow what the server reports. A confirmed deletion shows a toast and closes the
 * screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AccountAndSafeVM
import kotlinx.android.synthetic.main.user_activity_unbind_third_account.*

/**
 * The third-party accounts of the signed-in user (QQ type 1, WeChat type 2), each bound one with
 * unbind, each other one with bind; below them the account deletion actions.
 */
class ActivityUnbindThirdAccount : BaseActivity<AccountAndSafeVM>() {

    override fun getCenterLayoutId(): Int = R.layout.user_activity_unbind_third_account

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_third_account_title))
        tv_apply_delete_account.setOnClickListener(this)
        tv_delete_account.setOnClickListener(this)
    }

    override fun initLiveData() {
        vm.thirdAccountResult.observe(this, Observer<List<ThirdUserInfo>> {
            if (it != null) {
                showAccounts(it)
            }
        })
        vm.unbindResult.observe(this, Observer<Boolean> {
            if (it == true) {
                // The list is fetched again instead of the row being edited, so the rows match the
                // server after the change.
                vm.getThirdAccountInfo()
            }
        })
        vm.bindResult.observe(this, Observer<Boolean> {
            if (it == true) {
                vm.getThirdAccountInfo()
            }
        })
        vm.applyResult.observe(this, Observer<Boolean> {
            if (it == true) {
                playToast(R.string.user_apply_delete_success)
            }
        })
        vm.deleteResult.observe(this, Observer<JsonObject> {
            if (it != null) {
                playToast(R.string.user_delete_account_success)
                finish()
            }
        })
    }

    override fun initData() {
        vm.getThirdAccountInfo()
    }

    private fun showAccounts(accounts: List<ThirdUserInfo>) {
        // The old rows are cleared first, so a second result replaces them instead of adding two
        // more rows.
        ll_third_accounts.removeAllViews()
        // Rows always come in the order type 1, then type 2, whatever order the server uses;
        // accounts of other types are not shown.
        for (type in intArrayOf(1, 2)) {
            val row = LayoutInflater.from(this).inflate(R.layout.user_item_third_account, ll_third_accounts, false)
            row.findViewById<TextView>(R.id.tv_third_name)
                .setText(if (type == 1) R.string.user_third_qq else R.string.user_third_wechat)
            val nickname = row.findViewById<TextView>(R.id.tv_third_nickname)
            val action = row.findViewById<TextView>(R.id.tv_third_action)
            // find takes the first account of this type. Example: accounts [type 2] gives the
            // first row bind and the second row unbind with that account's nickname.
            val third = accounts.find { it.type == type }
            if (third != null) {
                nickname.text = third.nickname
                action.setText(R.string.user_third_unbind)
                // The listener receives this account and this activity, so a tap unbinds exactly
                // the account shown in the row.
                action.setOnClickListener(UnbindThirdAccountClickListener(third, this))
            } else {
                nickname.setText(R.string.user_third_not_bound)
                action.setText(R.string.user_third_bind)
                action.setOnClickListener {
                    // type is captured for each row, so each unbound row starts the login for its
                    // own type.
                    if (type == 1) vm.qqLogin(this) else vm.weChatLogin(this)
                }
            }
            ll_third_accounts.addView(row)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Both deletion actions start as soon as the user taps them, with no confirmation on
            // this screen.
            R.id.tv_apply_delete_account -> vm.applyDeleteAccount()
            R.id.tv_delete_account -> vm.deleteAccount()
        }
    }
}
