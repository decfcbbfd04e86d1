/*
 * Chooses and applies the app's display language. The choice is stored as a Locale string under
 * "language" in the "shared_data" preferences. getSettingLanguage maps that string back onto a
 * Languages constant, and getAppLanguage resolves SYSTEM to the device locale and narrows any
 * locale to a listed constant, falling back to ENGLISH. changeAppLanguage writes the result into
 * the configuration of both the application and the given context. init must run first: before it
 * the preferences are null and changeAppLanguage throws.
 */
package com.velrivik.tsmart.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList

import java.util.Locale

object AppLanguageUtils {

    private lateinit var mApplication: Application
    /**
     * Null until init; while null, getSettingLanguage returns ENGLISH and setSettingLanguage
     * stores nothing.
     */
    private var sp: SharedPreferences? = null

    /**
     * 初始化
     *
     * @param application 上下文参数
     */
    @JvmStatic
    fun init(application: Application) {
        mApplication = application
        sp = mApplication.getSharedPreferences("shared_data", Context.MODE_PRIVATE)
    }

    /**
     * 改变App语言
     *
     * @param context 当前Activity的上下文
     */
    @JvmStatic
    fun changeAppLanguage(context: Context) {
        if (!::mApplication.isInitialized) {
            throw IllegalArgumentException("AppLanguageUtils is not initialized.")
        }

        // The application is updated first, then the passed context, so both resolve resources
        // with the same locale.
        changeLanguage(mApplication)
        changeLanguage(context)
    }

    @JvmStatic
    private fun changeLanguage(context: Context) {
        val resources = context.resources
        val dm = resources.displayMetrics
        val config = resources.configuration

        val locale = getAppLanguage()
        // From API 24 (N) the locale list is set as well as the primary locale; older versions
        // have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale)
            config.setLocales(LocaleList(locale))
        } else {
            config.locale = locale
        }

        // The configuration is changed in place and pushed back into the same Resources, so this
        // context's resources pick up the new locale directly.
        resources.updateConfiguration(config, dm)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.createConfigurationContext(config)
        }
    }

    /**
     * 获取设置语言
     *
     * @return [Locale]
     */
    @JvmStatic
    fun getSettingLanguage(): Locale {
        // A missing key gives the SYSTEM string, so with nothing stored the app follows the device
        // language.
        val language = sp?.getString("language", Languages.SYSTEM.toString())

        // Matches by toString; a stored value equal to none of the constants, or a null read,
        // returns ENGLISH.
        return when (language) {
            Languages.CHINESE.toString() -> Languages.CHINESE
            Languages.CHINESE_HANT.toString() -> Languages.CHINESE_HANT
            Languages.ENGLISH.toString() -> Languages.ENGLISH
            Languages.JAPANESE.toString() -> Languages.JAPANESE
            Languages.GERMAN.toString() -> Languages.GERMAN
            Languages.FRENCH.toString() -> Languages.FRENCH
            Languages.SPANISH.toString() -> Languages.SPANISH
            Languages.PORTUGUESE.toString() -> Languages.PORTUGUESE
            Languages.HINDI.toString() -> Languages.HINDI
            Languages.INDONESIAN.toString() -> Languages.INDONESIAN
            Languages.RUSSIAN.toString() -> Languages.RUSSIAN
            Languages.THAI.toString() -> Languages.THAI
            Languages.ARABIC.toString() -> Languages.ARABIC
            Languages.ITALY.toString() -> Languages.ITALY
            Languages.NETHERLANDS.toString() -> Languages.NETHERLANDS
            Languages.POLAND.toString() -> Languages.POLAND
            Languages.ROMANIA.toString() -> Languages.ROMANIA
            Languages.TURKEY.toString() -> Languages.TURKEY
            Languages.SYSTEM.toString() -> Languages.SYSTEM
            else -> Languages.ENGLISH
        }
    }

    /**
     * 设置Sp语言方式
     *
     * @param locale 需要设置的语言
     */
    @JvmStatic
    fun setSettingLanguage(locale: Locale) {
        // Stores locale.toString(), and commit writes synchronously. Only locales whose string
        // equals a Languages constant read back as themselves; any other reads back as ENGLISH.
        sp?.edit()?.putString("language", locale.toString())?.commit()
    }

    /**
     * 获取App语言
     *
     * @return Locale
     */
    @JvmStatic
    fun getAppLanguage(): Locale {
        var language = getSettingLanguage()
        // Example: with SYSTEM stored and a device whose first locale has the language of CHINESE
        // and the script of CHINESE_HANT, this yields CHINESE_HANT.
        if (language == Languages.SYSTEM) {
            language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales[0]
            } else {
                Resources.getSystem().configuration.locale
            }
        }

        val langCode = language.language
        // Only the language code is compared, so the device's region and variant do not affect the
        // result; a language that is not listed returns ENGLISH.
        return when (langCode) {
            Languages.CHINESE.language -> {
                val scriptCode = language.script
                // Chinese is split by script only: the CHINESE_HANT script gives traditional,
                // any other script gives CHINESE.
                if (scriptCode == Languages.CHINESE_HANT.script) {
                    return Languages.CHINESE_HANT
                } else {
                    return Languages.CHINESE
                }
            }
            Languages.ENGLISH.language -> Languages.ENGLISH
            Languages.JAPANESE.language -> Languages.JAPANESE
            Languages.GERMAN.language -> Languages.GERMAN
            Languages.FRENCH.language -> Languages.FRENCH
            Languages.SPANISH.language -> Languages.SPANISH
            Languages.PORTUGUESE.language -> Languages.PORTUGUESE
            Languages.HINDI.language -> Languages.HINDI
            Languages.INDONESIAN.language -> Languages.INDONESIAN
            Languages.RUSSIAN.language -> Languages.RUSSIAN
            Languages.THAI.language -> Languages.THAI
            Languages.ARABIC.language -> Languages.ARABIC
            Languages.ITALY.language -> Languages.ITALY
            Languages.NETHERLANDS.language -> Languages.NETHERLANDS
            Languages.POLAND.language -> Languages.POLAND
            Languages.ROMANIA.language -> Languages.ROMANIA
            Languages.TURKEY.language -> Languages.TURKEY
            else -> Languages.ENGLISH
        }
    }
}
