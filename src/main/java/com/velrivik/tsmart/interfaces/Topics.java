package com.velrivik.tsmart.interfaces;

/**
 * 接口相关参数,下列涉及到的TOPIC数据结构体定义请参考外部交互接口文档
 */
public class Topics {
    /**
     * mqtt数据上传点位数据Topic,{ROOT}/{prod_key}/{dev_key}/upload/point/data
     */
    public static final String UPLOAD_POINTDATA = "/upload/point/data";
    /**
     * mqtt数据下载点位数据Topic,{ROOT}/{prod_key}/{dev_key}/download/point/data
     */
    public static final String DOWNLOAD_POINTDATA = "/download/point/data";
    /**
     * mqtt透传数据下载Topic,{ROOT}/{prod_key}/{dev_key}/download/passdata
     */
    public static final String DOWNLOAD_PASS = "/download/passdata";
    /**
     * mqtt业务请求TOPIC定义,{ROOT}/{prod_key}/{dev_key}/business/request
     */
    public static final String BUSINESS_REQUEST = "/business/request";
    /**
     * mqtt业务回复TOPIC定义,{ROOT}/{prod_key}/{dev_key}/business/response
     */
    public static final String BUSINESS_RESPONSE = "/business/response";
    /**
     * mqtt业务上报TOPIC定义,{ROOT}/{prod_key}/{dev_key}/business
     */
    public static final String BUSINESS = "/business";
    /**
     * mqtt QOS 定义
     */
    public static final int QOS_DEFAULT = 0;
    /**
     * mqtt通知发布TOPIC定义,{ROOT}/{prod_key}/{dev_key}/notice/release
     */
    public static final String NOTICE_RELEASE = "/notice/release";
}
