/*
 * Click listener that asks the given activity's view model to unbind the held third-party account
 * when the view is tapped.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.view.View
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo

/**
 * 解绑第三方账号事件监听
 */
class UnbindThirdAccountClickListener(private var third:ThirdUserInfo, private  var activity:ActivityUnbindThirdAccount):View.OnClickListener {
    override fun onClick(v: View?) {
        activity.vm.unbindThirdAccount(third)
    }
}
