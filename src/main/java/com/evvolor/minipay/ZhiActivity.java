/*
 * One screen that shows either a WeChat or an Alipay QR image and switches between them when the
 * background is tapped. onCreate inflates the layout, binds the views, then reads a PayConfig from
 * the "pay_config" extra. A bad config throws and stops the screen. payIndex tracks which page is
 * showing, and both click paths branch on it. The action button hands the page's view or account
 * to a helper.
 */
package com.evvolor.minipay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v7.app.AppCompatActivity;

/**
 * 支付宝和微信支付用的是一个页面
 *
 * 内部切换
 */

public class ZhiActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView summaryView;
    private ViewGroup bgLayout;
    private ViewGroup qaLayout;
    private ImageView qaImage;

    private int wechatImage;
    private int alipayImage;
    private String wechatTip;
    private String alipayTip;
    private String account;

    // 0: WeChat page, 1: Alipay page
    private int payIndex;

    private void bindViews() {
        titleView = findViewById(R.id.zhi_title);
        summaryView = findViewById(R.id.zhi_summery);
        qaLayout = findViewById(R.id.qa_layout);
        bgLayout = findViewById(R.id.zhi_bg);
        qaImage = findViewById(R.id.qa_image_view);

        bgLayout.setOnClickListener(this);
        findViewById(R.id.zhi_btn).setOnClickListener(this);
    }

    private void loadConfig() {
        // The launching intent must carry a PayConfig under "pay_config"; without it, config is
        // null and the next line throws.
        PayConfig config = (PayConfig) getIntent().getSerializableExtra("pay_config");
        wechatImage = config.getWechatImage();
        alipayImage = config.getAlipayImage();
        wechatTip = config.getWechatTip();
        alipayTip = config.getAlipayTip();
        account = config.getAccount();

        // Validation runs before the tip defaults, so empty tips never fail it, while a zero image
        // id or empty account throws IllegalStateException out of onCreate.
        if (!isConfigValid()) {
            throw new IllegalStateException("MiniPay Config illegal!!!");
        }
        if (TextUtils.isEmpty(wechatTip)) {
            wechatTip = getString(R.string.wei_zhi_tip);
        }
        if (TextUtils.isEmpty(alipayTip)) {
            alipayTip = getString(R.string.ali_zhi_tip);
        }
        // 加载配置
        bgLayout.setBackgroundResource(R.drawable.common_bg);
        // The first view state is the WeChat page, matching payIndex's initial value of 0.
        titleView.setText(R.string.wei_zhi_title);
        summaryView.setText(wechatTip);
        qaImage.setImageResource(wechatImage);
    }

    /**
     * 参数是否合法
     */
    private boolean isConfigValid(){
        // A resource id of 0 means no image was given; the tips are not checked because loadConfig
        // supplies defaults for them.
        return wechatImage != 0 && alipayImage != 0 && !TextUtils.isEmpty(account);
    }

    @Override
    public void onClick(View v) {
        // The action depends on the page showing: WeChat passes the QR layout to QrPayHelper,
        // Alipay passes the account string to AccountCopier.
        if (v.getId() == R.id.zhi_btn) {
            if (payIndex == 0) {
                QrPayHelper.startWechatPay(this, qaLayout);
            } else if(payIndex == 1) {
                AccountCopier.startAlipay(this, account);
            }
        } else if (v == bgLayout) {
            if (payIndex == 0) {
                bgLayout.setBackgroundResource(R.color.common_blue);
                titleView.setText(R.string.ali_zhi_title);
                summaryView.setText(alipayTip);
                qaImage.setImageResource(alipayImage);
            } else if(payIndex == 1) {
                bgLayout.setBackgroundResource(R.drawable.common_bg);
                titleView.setText(R.string.wei_zhi_title);
                summaryView.setText(wechatTip);
                qaImage.setImageResource(wechatImage);
            }
            payIndex = (payIndex + 1) % 2;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhi_activity);

        // bindViews must come first because loadConfig writes into the bound views.
        bindViews();
        loadConfig();
    }

}
