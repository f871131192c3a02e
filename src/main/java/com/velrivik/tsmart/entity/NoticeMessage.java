package com.velrivik.tsmart.entity;

import java.util.Map;

/**
 * 通知推送 ("…/notice/release" 主题): 标题、摘要和附加字段 (id, msgType, time, productId, url)
 */
public class NoticeMessage {
    public String messageId;
    public String title;
    public String content;
    public Map<String, String> extra;

    @Override
    public String toString() {
        return "{messageId=" + messageId + ", title=" + title + ", content=" + content + ", extra=" + extra + "}";
    }
}
