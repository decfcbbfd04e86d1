/*
 * Shows the welcome screen until the view model posts to adResult, then opens MainActivity and
 * closes itself. The agreement and privacy links ask the view model for the protocol list, and
 * each answer is shown in a dialog holding only the entry of the matching type.
 */
package com.velrivik.tsmart.app.ui

import android.content.Intent
import android.view.Gravity
import android.view.View
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.R
import com.velrivik.tsmart.app.vm.WelcomeVM
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity

/**
 * Launcher: refreshes the signed-in user, then opens the main screen; links show the user agreement
 * and the privacy policy.
 */
class WelcomeActivity : BaseActivity<WelcomeVM>() {

    override fun getCenterLayoutId() = R.layout.app_activity_welcome

    override fun initUi() {
        mTitleBar.visibility = View.GONE
        findViewById<View>(R.id.app_tv_agreement).setOnClickListener(this)
        findViewById<View>(R.id.app_tv_privacy).setOnClickListener(this)
    }

    override fun initLiveData() {
        // Any posted value moves on, including the null InitRunnable posts when nobody is signed
        // in.
        vm.adResult.observe(this) {
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing keeps the welcome screen out of the back stack, so Back from MainActivity
            // does not return here.
            finish()
        }
        vm.userProtocolLiveData.observe(this) {
            showProtocol(it, 1, R.string.user_login_top_title_hint_protocol_h5_title)
        }
        vm.privacyPolicyLiveData.observe(this) {
            showProtocol(it, 2, R.string.user_login_top_title_hint_privacy)
        }
    }

    override fun initData() {
        vm.init(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.app_tv_agreement -> vm.getUserProtocol()
            R.id.app_tv_privacy -> vm.getPrivacyPolicy()
        }
    }

    private fun showProtocol(list: List<ProtocolDetailEntity>?, type: Int, titleRes: Int) {
        // A null list or one without an entry of the asked type shows nothing; for example, a list
        // holding only type 1 gives no privacy dialog.
        val protocol = list?.firstOrNull { it.type == type } ?: return
        DialogUtil.showCommonTipDialog(this, DialogCommonEntity().apply {
            title = getString(titleRes)
            msg = protocol.content
            msgGravity = Gravity.START
            rightBtnText = getString(R.string.app_ok)
        })
    }

    override fun onDestroy() {
        vm.release()
        super.onDestroy()
    }
}
