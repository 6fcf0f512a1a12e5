package com.baidu.sapi2.utils.enums;

/** Stand-in for the sign-in SDK's (sapi2) social sign-in kinds; the stand-in page offers none. */
public enum SocialType {
    SINA_WEIBO(2), QQ_SSO(15), WEIXIN(42);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }
}
