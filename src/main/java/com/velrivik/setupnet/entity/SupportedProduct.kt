/*
 * Holds a single nullable id, which stays null until set.
 */
package com.velrivik.setupnet.entity

/**
 * 支持配网的产品(raw/supported_products 中的一项)
 */
class SupportedProduct {
    var id: String? = null
}
