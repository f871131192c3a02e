/*
 * Holds brand resource constants and two groups of stateless helpers. The protocol and privacy
 * entry points both go through toH5Page, which opens CommonWebPageActivity with a URL and a
 * localized title. getProductId folds many product IDs onto one of two shared IDs, using its own
 * fixed list first and then the three brand predicates. Every check is an exact string comparison
 * against a hard-coded list.
 */
package com.velrivik.base.utils

import android.content.Context
import android.content.Intent
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.R
import com.velrivik.base.constant.Constant

/**
 * Describe:其他一些工具方法
 */
object OtherUtils {

    /**
     * 构建的资源类型
     */
    const val BuildResourceType = 1

    /**
     * 各品牌对应的资源类型
     */
    const val ResourceHaidun = 1
    const val ResourceKolmann = 3
    const val ResourceRuineng = 2

    const val SUB_PLATFORM_HOST = "https://app.platform.example/web-api"

    /**
     * 跳转到用户协议页面
     */
    fun startProtocolActivity(context: Context) {
        // The title goes in as a string resource ID and is resolved inside toH5Page, so the text
        // follows the context's current locale.
        toH5Page(context, "https://file.cloud.example/h5/index.html#/UserProtocol", R.string.user_login_top_title_hint_protocol_h5_title)
    }

    /**
     * 跳转到隐私政策页面
     */
    fun startPrivacyActivity(context: Context) {
        toH5Page(context, "https://file.cloud.example/h5/index.html#/UserPrivacy", R.string.user_login_top_title_hint_privacy)
    }

    /**
     * 跳转到h5页面
     */
    private fun toH5Page(context: Context, url: String, title: Int) {
        // Builds an explicit intent and adds no flags; the page title and URL travel as extras
        // keyed by Constant values, so any reader must use those same keys.
        val intent = Intent(context, CommonWebPageActivity::class.java)
        // The resource is resolved to text here, so the extra holds a plain String rather than a
        // resource ID.
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, context.resources.getString(title))
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        context.startActivity(intent)
    }

    /**
     * 将指定的产品ID映射为统一的产品ID，其他ID原样返回
     */
    fun getProductId(id: String): String {
        // The branches run in order: the six listed IDs are tested first, then the brand
        // predicates, so an ID present in both groups takes the first target. An ID matching
        // neither branch is returned unchanged.
        var productId = id
        if (productId == "85bd0689981d4eb1aa20f0df74c13f9f" || productId == "513f6ad56bb348edbf79004a32e26dc2" || productId == "db5a37a373e14d52b9ded96c2dd57eee"
            || productId == "fc228981d556476d91950ec1a4f2feb6" || productId == "28ae3a4798eb4f1cbad1254afa476411" || productId == "b4371824966d48dd885d88f24ab31e33") {
            // Each of the six IDs in the condition above maps to this single shared ID.
            productId = "ebbfe718c920453d98f29fe48b111b7a"
        } else if (isHaidunProduct(productId) || isRuinengProduct(productId) || isKolmannProduct(productId)) {
            // Any ID accepted by at least one of the three brand predicates maps to this second
            // shared ID.
            productId = "7bd5a4608e584e048438cba9629bb1ad"
        }
        return productId
    }

    /**
     * 判断产品ID是否属于对应品牌的产品
     */
    fun isHaidunProduct(productId: String): Boolean {
        // Exact, case-sensitive comparison against 26 fixed IDs with no trimming or normalization,
        // so the same ID in a different case or with surrounding whitespace returns false.
        return (productId == "732abad5e90b413c8c0af189c91241e4" || productId == "f3d80ba858fd4c9d98032dadab05224f" || productId == "e6964f1ec4434fc49dc9e71cd217e47e"
                || productId == "aad63e04f9bd49369ec30f221b93998c" || productId == "bb415967535345b98251f302d65174a1" || productId == "72d64e952cb441efbb761ffd2b66a59c"
                || productId == "2bad88129b7a4b4b9f4f2c32a47701ef" || productId == "80d857b76406492f9f78ff3160f3477f" || productId == "25a282955e6749a0b00107472db6c5e0"
                || productId == "fe96197b910342499264900e69e29149" || productId == "bc94a2b6ba5944279cabfa244350cb98" || productId == "8cf006bf12694801be31892721ba8c96"
                || productId == "1a9baa91143040b19b9a27fae389c859" || productId == "10f1e9c65bc045b283665df2b3cd42ff" || productId == "927d43a3e4a04efe968655afafa56ff0"
                || productId == "7135e29faede4db28ef93faf47ccc7b7" || productId == "c3b4f07d32cd4665bfa953ae8fe5566e" || productId == "8bac21f5fbf84a86a91979fde8bf32e7"
                || productId == "52125f0380864ef084dec1fec5ea5991" || productId == "4ee51181e1dd4c5d90c3c2cc994d1ace" || productId == "5f556a099b7347c68da9da9222576d80"
                || productId == "a49b74ca691a4680bb0366e08463206b" || productId == "d244fd57cc834390b7b0fe8f38337fa1" || productId == "a0aa0ec7f4614b3b9972adf3a792a8cf"
                || productId == "789e1aae178442a18dcc08e83b9e097f" || productId == "440d78df2aaa428d999c72140b8fb328")
    }

    /**
     * 判断产品ID是否属于对应品牌的产品
     */
    fun isRuinengProduct(productId: String): Boolean {
        // Same exact-match rule as isHaidunProduct, here against nine fixed IDs.
        return (productId == "6a3386a8632d4f41808ebad472f32158" || productId == "0f191c4e5dc84704bc7512453e2aa700" || productId == "3e0257dce6db46119686b76216d71c53"
                || productId == "e8863b307c0948b2a6e339ddb70da2e5" || productId == "1d2aa5607c2a4eda979f3ab8b94f0fa8" || productId == "acf3f7cb4fc54370879e38e81a4e2c46"
                || productId == "75e1bce671b640b397674d0ec760b853" || productId == "63669aab5f364f00b638089512e94551" || productId == "4ee51181e1dd4c5d90c3c2cc994d1ace")

    }

    /**
     * 判断产品ID是否属于对应品牌的产品
     */
    fun isKolmannProduct(productId: String): Boolean {
        // Exact, case-sensitive match against 26 fixed IDs; getProductId also consults this
        // predicate when it picks the second shared ID.
        return (productId == "732abad5e90b413c8c0af189c91241e4" || productId == "f3d80ba858fd4c9d98032dadab05224f" || productId == "e6964f1ec4434fc49dc9e71cd217e47e"
                || productId == "aad63e04f9bd49369ec30f221b93998c" || productId == "bb415967535345b98251f302d65174a1" || productId == "72d64e952cb441efbb761ffd2b66a59c"
                || productId == "2bad88129b7a4b4b9f4f2c32a47701ef" || productId == "80d857b76406492f9f78ff3160f3477f" || productId == "25a282955e6749a0b00107472db6c5e0"
                || productId == "fe96197b910342499264900e69e29149" || productId == "bc94a2b6ba5944279cabfa244350cb98" || productId == "8cf006bf12694801be31892721ba8c96"
                || productId == "1a9baa91143040b19b9a27fae389c859" || productId == "10f1e9c65bc045b283665df2b3cd42ff" || productId == "927d43a3e4a04efe968655afafa56ff0"
                || productId == "7135e29faede4db28ef93faf47ccc7b7" || productId == "c3b4f07d32cd4665bfa953ae8fe5566e" || productId == "8bac21f5fbf84a86a91979fde8bf32e7"
                || productId == "52125f0380864ef084dec1fec5ea5991" || productId == "4ee51181e1dd4c5d90c3c2cc994d1ace" || productId == "5f556a099b7347c68da9da9222576d80"
                || productId == "a49b74ca691a4680bb0366e08463206b" || productId == "d244fd57cc834390b7b0fe8f38337fa1" || productId == "a0aa0ec7f4614b3b9972adf3a792a8cf"
                || productId == "789e1aae178442a18dcc08e83b9e097f" || productId == "440d78df2aaa428d999c72140b8fb328")
    }
}
