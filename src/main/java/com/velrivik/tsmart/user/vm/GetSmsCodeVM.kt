/*
 * Checks an account string before enabling a get-code button, showing a toast for each failure and
 * publishing the outcome in isBtnClickable. checkVerCodeBtnClickable accepts a phone number or an
 * email, while checkPhone and checkEmail each accept just one kind.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.tsmart.user.R

open class GetSmsCodeVM : SmsCodeViewModel() {

    var isBtnClickable = MutableLiveData<Boolean>()

    /**
     * An invalid format still posts false here; for example, "abc" shows the format toast and
     * disables the button, while empty input posts nothing.
     */
    fun checkVerCodeBtnClickable(account: String) {
        //1.空
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.user_login_account_empty)
            return
        }
        //2.非空，判断格式
        val result = (!TextUtils.isEmpty(account) && (UserVerifyUtil.isMobileNumber(account) || UserVerifyUtil.isEmail(account)))
        //3.格式不正确，提示格式
        if (!result) {
            showToast(R.string.user_login_account_format_error)
        }
        //4.更新点击按钮状态
        isBtnClickable.postValue(result)
    }

    /**
     * Both failure branches return early, so this only ever posts true and otherwise leaves the
     * button state unchanged.
     */
    fun checkPhone(account: String) {
        //1.空
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.user_bind_input_phone)
            return
        }
        //2.非空，判断格式
        val result = (!TextUtils.isEmpty(account) && UserVerifyUtil.isMobileNumber(account))
        //3.格式不正确，提示格式
        if (!result) {
            showToast(R.string.user_login_phone_format_error)
            return
        }
        //4.更新点击按钮状态
        isBtnClickable.postValue(result)
    }

    /**
     * Follows the same early-return rules as checkPhone, but uses the email check.
     */
    fun checkEmail(account: String) {
        //1.空
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.user_bind_input_email)
            return
        }
        //2.非空，判断格式
        val result = (!TextUtils.isEmpty(account) && UserVerifyUtil.isEmail(account))
        //3.格式不正确，提示格式
        if (!result) {
            showToast(R.string.user_login_email_format_error)
            return
        }
        //4.更新点击按钮状态
        isBtnClickable.postValue(result)
    }
}
