package com.velrivik.tsmart.app.vm

import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * Refreshes the signed-in user; with nobody signed in the welcome goes on at once.
 */
class InitRunnable(val vm: WelcomeVM) : Runnable {
    override fun run() {
        val user = TSmartApi.TSmartUser()
        // A null TSmartUser is treated the same as nobody signed in.
        if (user?.loginUser() != null) {
            user.getUserInfo(InitCallback(vm))
        } else {
            vm.adResult.postValue(null)
        }
    }
}
