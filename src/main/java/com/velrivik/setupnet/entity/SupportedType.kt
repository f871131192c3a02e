package com.velrivik.setupnet.entity

import com.velrivik.tsmart.cloud.entity.TBProduct

class SupportedType{
    /**
     * 产品类型名称
     */
    var typeName: String? = null

    /**
     * 此类型下的配网支持产品列表
     */
    var productList: List<SupportedProduct>? = null

    /**
     * 判断此产品是否在 支持的配网产品中（即根据 productId 判断对象是否存在于 productList 列表中）
     * @param product TBProduct
     * @return Boolean
     */
    fun isSupportedProduct(product: TBProduct) :Boolean{
       productList?.apply {
          forEach {
              // A null productList or a null item id never matches, so either case gives false
              // rather than an error.
              if(it.id!=null && it.id== product.id ){
                  return true
              }
          }
       }
        return false
    }
}
