/*
 * Serializable payment settings that are handed to the payment screen as an intent extra. A
 * PayConfig is made only through PayConfigBuilder, whose constructor takes the account and both
 * image resource ids. build() passes the builder to the package-private constructor, which copies
 * every field. The builder's tip fields stay null here, so ZhiActivity fills them from its own
 * string resources.
 */
package com.evvolor.minipay;

import java.io.Serializable;

public class PayConfig implements Serializable {

    private int alipayImage;
    private int wechatImage;
    private String wechatTip;
    private String alipayTip;
    private String account;

    /**
     * The private no-argument constructor stops callers from making an unfilled instance, so the
     * builder path is the only way in.
     */
    private PayConfig(){}

    /**
     * Copies all five fields from the builder, so later builder changes do not reach an already
     * built config.
     */
    PayConfig(PayConfigBuilder builder) {
        wechatImage = builder.wechatImage;
        alipayImage = builder.alipayImage;
        wechatTip = builder.wechatTip;
        alipayTip = builder.alipayTip;
        account = builder.account;
    }

    public String getWechatTip() {
        return wechatTip;
    }

    public String getAlipayTip() {
        return alipayTip;
    }

    public int getWechatImage() {
        return wechatImage;
    }

    public int getAlipayImage() {
        return alipayImage;
    }

    public String getAccount() {
        return account;
    }

    public static class PayConfigBuilder {
        private int alipayImage;
        private int wechatImage;
        private String wechatTip;
        private String alipayTip;
        private String account;

        /**
         * Tips are not taken here and stay null; the image ids are expected to be non-zero
         * resource ids, or ZhiActivity rejects the config.
         */
        public PayConfigBuilder(String account, int alipayImage, int wechatImage){
            this.wechatImage = wechatImage;
            this.alipayImage = alipayImage;
            this.account = account;
        }

        public PayConfig build() {
            return new PayConfig(this);
        }
    }

}
