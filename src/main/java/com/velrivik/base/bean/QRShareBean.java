/*
 * Serializable model of scanned QR content: common holds a type number that selects the action,
 * and payload holds the invite name, family name and invite id. The nested classes implement
 * Serializable as well, because serializing the outer bean also serializes them.
 */
package com.velrivik.base.bean;

import java.io.Serializable;

/**
 * 扫码内容：common.type 2 电视登录，3 家庭邀请
 */
public class QRShareBean implements Serializable {
    private Common common;
    private Payload payload;

    public Common getCommon() { return common; }

    public void setCommon(Common common) { this.common = common; }

    public Payload getPayload() { return payload; }

    public void setPayload(Payload payload) { this.payload = payload; }

    public static class Common implements Serializable {
        /**
         * A primitive, so a missing type reads as 0, which is neither 2 nor 3.
         */
        private int type;

        public int getType() { return type; }

        public void setType(int type) { this.type = type; }
    }

    public static class Payload implements Serializable {
        /**
         * All payload fields are nullable Strings and are null when the scanned content leaves
         * them out.
         */
        private String inviteName;
        private String familyName;
        private String inviteId;

        public String getInviteName() { return inviteName; }

        public void setInviteName(String inviteName) { this.inviteName = inviteName; }

        public String getFamilyName() { return familyName; }

        public void setFamilyName(String familyName) { this.familyName = familyName; }

        public String getInviteId() { return inviteId; }

        public void setInviteId(String inviteId) { this.inviteId = inviteId; }
    }
}
