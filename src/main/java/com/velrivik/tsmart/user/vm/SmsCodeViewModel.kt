package com.velrivik.tsmart.user.vm

import com.velrivik.base.BaseViewModel

/**
 * Base of the view models of the screens that work with an account and its SMS code.
 */
open class SmsCodeViewModel : BaseViewModel()
