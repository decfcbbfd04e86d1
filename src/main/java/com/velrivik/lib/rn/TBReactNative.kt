/*
 * Keeps process-wide mutable settings for the React Native layer and passes initialization on to
 * RouterRuler.
 */
package com.velrivik.lib.rn

import android.app.Application
import com.velrivik.lib.rn.utils.RouterRuler
import com.velrivik.tsmart.interfaces.TSmartEnvironment
import java.io.File

object TBReactNative {
    var rnName: String = ""
    var rnProductName: String = ""
    /**
     * Computed once on first access, with a trailing separator added; a later change of
     * environment needs this value reassigned.
     */
    var baseUrl: String = StringBuilder().apply {
        append(TSmartEnvironment.getDeviceURL())
        append(File.separator)
    }.toString()
    var userUrl: String = StringBuilder().apply {
        append(TSmartEnvironment.getUserURL())
        append(File.separator)
    }.toString()
    var subDomainUrl: String = ""

    fun init(application: Application, debug: Boolean) {
        RouterRuler.getInstance().init(application, debug)
    }
}
