/*
 * Holds shared helpers: two public entry points open fixed web pages through one private builder,
 * and a mapper turns sub-device product ids into one of two platform ids. The builder packs a
 * localized title and a URL into an intent for the web-page activity. The mapper checks its own
 * six-id list first, then defers to three membership checks. Each check is an exact,
 * case-sensitive string comparison against a fixed list. No state is shared: every member is a
 * constant or a stateless function on the singleton object, so calls may come in any order.
 */
package com.velrivik.base.utils

import android.content.Context
import android.content.Intent
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.R
import com.velrivik.base.constant.Constant

/**
 * @description 其他工具类
 */
object OtherUtils {


    /**
     * Compile-time constant, so its value is inlined at each place that reads it.
     */
    const val SUB_PLATFORM_HOST = "https://app.sample-cloud.example/web-api"

    /**
     * Kotlin lets a const val name a later const in the same object, so resourceType evaluates to
     * 3 here.
     */
    const val resourceType: Int = ResourceKolmann
    /**
     * The three resource codes are plain ints 1, 2 and 3, and any comparison against resourceType
     * must use these exact values.
     */
    const val ResourceHaidun: Int = 1
    const val ResourceRuineng: Int = 2
    const val ResourceKolmann: Int = 3
    /**
     * 启动 H5 页面
     * @param context Context
     */
    fun startProtocolActivity(context: Context) {
        // Passes a string resource id, not text, and toH5Page resolves it against the caller's
        // context so the title follows the current locale.
        toH5Page(
            context,
            "https://files.sample-cloud.example/h5/index.html#/UserAgreement",
            R.string.user_login_top_title_hint_protocol_h5_title
        )
    }

    /**
     * Takes the same path as startProtocolActivity and differs only in the URL fragment and the
     * title resource.
     */
    fun startPrivacyActivity(context: Context) {
        toH5Page(
            context,
            "https://files.sample-cloud.example/h5/index.html#/UserPrivacy",
            R.string.user_login_top_title_hint_privacy
        )
    }

    /**
     * url is nullable and goes into the extras as given, so a null reaches the web-page activity
     * under the URL key; title must be a valid string resource id, or getString throws
     * Resources.NotFoundException.
     */
    private fun toH5Page(context: Context, url: String?, title: Int) {
        // Explicit intent to CommonWebPageActivity; both extras use keys from Constant, so the
        // receiving side must read them with the same keys.
        val intent = Intent(context, CommonWebPageActivity::class.java)
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, context.resources.getString(title))
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        // Launched with no intent flags, so the caller's context decides which task the page opens
        // in.
        context.startActivity(intent)
    }

    // 将子设备的产品 id 映射为所属平台的产品 id，未匹配时原样返回
    fun getProductId(id: String): String {
        // The six-id list is checked first, so an id in it maps to the first platform id even if a
        // later check would also match it; the literal sits on the left, so the test is a plain
        // case-sensitive String.equals.
        return if ("85bd0689981d4eb1aa20f0df74c13f9f" == id
            || "513f6ad56bb348edbf79004a32e26dc2" == id
            || "db5a37a373e14d52b9ded96c2dd57eee" == id
            || "fc228981d556476d91950ec1a4f2feb6" == id
            || "28ae3a4798eb4f1cbad1254afa476411" == id
            || "b4371824966d48dd885d88f24ab31e33" == id
        ) {
            "ebbfe718c920453d98f29fe48b111b7a"
        } else {
            // Reached only when the first list misses; the three checks short-circuit left to
            // right, and a hit in any of them maps to the second platform id.
            if (isHaidunProduct(id) || isRuinengProduct(id) || isKolmannProduct(
                    id
                )
            ) {
                "7bd5a4608e584e048438cba9629bb1ad"
            } else {
                // Unknown ids, including the empty string, come back unchanged, so the caller
                // always gets a non-null id.
                id
            }
        }
    }


    /**
     * Early-return chain over 26 ids, 25 if-tests plus the final comparison, whose boolean is the
     * result, so an input that matches none of them returns false.
     */
    fun isHaidunProduct(productId: String): Boolean {
        if (productId == "732abad5e90b413c8c0af189c91241e4") {
            return true
        }
        if (productId == "f3d80ba858fd4c9d98032dadab05224f") {
            return true
        }
        if (productId == "e6964f1ec4434fc49dc9e71cd217e47e") {
            return true
        }
        if (productId == "aad63e04f9bd49369ec30f221b93998c") {
            return true
        }
        if (productId == "bb415967535345b98251f302d65174a1") {
            return true
        }
        if (productId == "72d64e952cb441efbb761ffd2b66a59c") {
            return true
        }
        if (productId == "2bad88129b7a4b4b9f4f2c32a47701ef") {
            return true
        }
        if (productId == "80d857b76406492f9f78ff3160f3477f") {
            return true
        }
        if (productId == "25a282955e6749a0b00107472db6c5e0") {
            return true
        }
        if (productId == "fe96197b910342499264900e69e29149") {
            return true
        }
        if (productId == "bc94a2b6ba5944279cabfa244350cb98") {
            return true
        }
        if (productId == "8cf006bf12694801be31892721ba8c96") {
            return true
        }
        if (productId == "1a9baa91143040b19b9a27fae389c859") {
            return true
        }
        if (productId == "10f1e9c65bc045b283665df2b3cd42ff") {
            return true
        }
        if (productId == "927d43a3e4a04efe968655afafa56ff0") {
            return true
        }
        if (productId == "7135e29faede4db28ef93faf47ccc7b7") {
            return true
        }
        if (productId == "c3b4f07d32cd4665bfa953ae8fe5566e") {
            return true
        }
        if (productId == "8bac21f5fbf84a86a91979fde8bf32e7") {
            return true
        }
        if (productId == "52125f0380864ef084dec1fec5ea5991") {
            return true
        }
        if (productId == "4ee51181e1dd4c5d90c3c2cc994d1ace") {
            return true
        }
        if (productId == "5f556a099b7347c68da9da9222576d80") {
            return true
        }
        if (productId == "a49b74ca691a4680bb0366e08463206b") {
            return true
        }
        if (productId == "d244fd57cc834390b7b0fe8f38337fa1") {
            return true
        }
        if (productId == "a0aa0ec7f4614b3b9972adf3a792a8cf") {
            return true
        }
        if (productId == "789e1aae178442a18dcc08e83b9e097f") {
            return true
        }
        return productId == "440d78df2aaa428d999c72140b8fb328"
    }

    /**
     * Nine ids: eight early returns plus the final comparison, so the cost grows linearly with the
     * list and an unmatched id returns false.
     */
    fun isRuinengProduct(productId: String): Boolean {
        if (productId == "6a3386a8632d4f41808ebad472f32158") {
            return true
        }
        if (productId == "0f191c4e5dc84704bc7512453e2aa700") {
            return true
        }
        if (productId == "3e0257dce6db46119686b76216d71c53") {
            return true
        }
        if (productId == "e8863b307c0948b2a6e339ddb70da2e5") {
            return true
        }
        if (productId == "1d2aa5607c2a4eda979f3ab8b94f0fa8") {
            return true
        }
        if (productId == "acf3f7cb4fc54370879e38e81a4e2c46") {
            return true
        }
        if (productId == "75e1bce671b640b397674d0ec760b853") {
            return true
        }
        if (productId == "63669aab5f364f00b638089512e94551") {
            return true
        }
        return productId == "4ee51181e1dd4c5d90c3c2cc994d1ace"
    }

    /**
     * Same early-return pattern as isHaidunProduct, also over 26 ids; getProductId treats a hit
     * here exactly like a hit in either of the other two checks.
     */
    fun isKolmannProduct(productId: String): Boolean {
        if (productId == "732abad5e90b413c8c0af189c91241e4") {
            return true
        }
        if (productId == "f3d80ba858fd4c9d98032dadab05224f") {
            return true
        }
        if (productId == "e6964f1ec4434fc49dc9e71cd217e47e") {
            return true
        }
        if (productId == "aad63e04f9bd49369ec30f221b93998c") {
            return true
        }
        if (productId == "bb415967535345b98251f302d65174a1") {
            return true
        }
        if (productId == "72d64e952cb441efbb761ffd2b66a59c") {
            return true
        }
        if (productId == "2bad88129b7a4b4b9f4f2c32a47701ef") {
            return true
        }
        if (productId == "80d857b76406492f9f78ff3160f3477f") {
            return true
        }
        if (productId == "25a282955e6749a0b00107472db6c5e0") {
            return true
        }
        if (productId == "fe96197b910342499264900e69e29149") {
            return true
        }
        if (productId == "bc94a2b6ba5944279cabfa244350cb98") {
            return true
        }
        if (productId == "8cf006bf12694801be31892721ba8c96") {
            return true
        }
        if (productId == "1a9baa91143040b19b9a27fae389c859") {
            return true
        }
        if (productId == "10f1e9c65bc045b283665df2b3cd42ff") {
            return true
        }
        if (productId == "927d43a3e4a04efe968655afafa56ff0") {
            return true
        }
        if (productId == "7135e29faede4db28ef93faf47ccc7b7") {
            return true
        }
        if (productId == "c3b4f07d32cd4665bfa953ae8fe5566e") {
            return true
        }
        if (productId == "8bac21f5fbf84a86a91979fde8bf32e7") {
            return true
        }
        if (productId == "52125f0380864ef084dec1fec5ea5991") {
            return true
        }
        if (productId == "4ee51181e1dd4c5d90c3c2cc994d1ace") {
            return true
        }
        if (productId == "5f556a099b7347c68da9da9222576d80") {
            return true
        }
        if (productId == "a49b74ca691a4680bb0366e08463206b") {
            return true
        }
        if (productId == "d244fd57cc834390b7b0fe8f38337fa1") {
            return true
        }
        if (productId == "a0aa0ec7f4614b3b9972adf3a792a8cf") {
            return true
        }
        if (productId == "789e1aae178442a18dcc08e83b9e097f") {
            return true
        }
        return productId == "440d78df2aaa428d999c72140b8fb328"
    }
}
