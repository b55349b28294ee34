/*
 * Shows a merchant staff member and their shop after a consultation dialog, and lets the user rate
 * the service, leave a comment, follow the staff member, collect the shop, dial the shop or open
 * it. initData reads the staff, dialog and service ids from the intent. setAttribute starts the
 * staff-info request and wires the click listeners, so the views found in initView must already
 * exist. A successful staff-info response fills merchantId and the three "1"-or-not flags. The
 * showByis methods read those flags to switch between actionable buttons and done-state views, and
 * goBack reports two of them back to the caller. The comment, follow and collect requests update
 * the same flags when they succeed.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.GetStaffInfoBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家评价
 */
public class MerchantCommentActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_back;// 返回按钮
    private TextView name_tv;// 店名
    private ImageView merchant_iv;// 商家标识图片
    private TextView address_tv;// 营业地址
    private TextView address_tv2;// 营业地址
    private TextView time_tv;// 营业时间
    private Button tel_btn;// 电话
    private RoundCornerImageView staff_iv;// 头像
    private TextView doctorname_tv;// 医生姓名
    private Button not_satisfied_btn;// 不太满意
    private Button satisfied_btn;// 满意
    private Button very_satisfied_btn;// 非常满意
    private EditText comment_edit;// 评论输入框
    private Button submit_bt;// 提交评论按钮
    private KkmyImageLoader imageLoader;
    /**
     * Stays 0 until one of the three rating buttons sets it to 1, 2 or 3; submitting is refused
     * while it is still 0.
     */
    private int satisfiedLevel;// 评分
    /**
     * Together with hasNoticed and hasCollected, only the exact string "1" counts as done, so null
     * or any other server value leaves the matching button shown and clickable.
     */
    private String hasCommented;// 是否评论过
    private String hasNoticed;// 是否关注过
    private String hasCollected;// 是否收藏过
    private String content;// 评论内容
    /**
     * Sent with both the comment and the follow request.
     */
    private int dialogId;// 会话id
    private int serviceId;// 会话类型
    private int merchantStaffId;// 店员id
    /**
     * Read from the stored push settings in initData and sent only with the comment request.
     */
    private String channelId;
    /**
     * Stays 0 until a staff-info response arrives; the collect request and the shop link both use
     * it.
     */
    private int merchantId;// 店铺id
    private UserInfoPreference preference;

    private Button notice_btn;// 关注
    private Button collect_btn;// 收藏
    private TextView havenoticed_tv;// 已关注 -不可点击状态
    private TextView havecollected_tv;// 已收藏 -不可点击状态

    private LinearLayout merchant_linear, commentLinear;
    private RelativeLayout commenlater_relative;

    @Override
    protected void initData() {
        imageLoader = new KkmyImageLoader(this);
        preference = new UserInfoPreference(this);
        channelId = preference.getPushChannelId();
        Intent in = getIntent();
        // Without an intent the three ids keep their default of 0.
        if (in != null) {
            Bundle b = in.getExtras();
            // Bundle.getInt returns 0 for a missing key, so an absent id is sent to the server as
            // 0.
            serviceId = b.getInt("serviceId");
            dialogId = b.getInt("dialogId");
            merchantStaffId = b.getInt("merchantStaffId");
        }
    }

    @Override
    protected void initView() {
        // The layout has to be inflated before any findViewById call, or every lookup below
        // returns null.
        setContentView(R.layout.activity_merchant_comment);
        btn_back = (Button) findViewById(R.id.btn_back);
        submit_bt = (Button) findViewById(R.id.submit_bt);
        // merchant layout
        name_tv = (TextView) findViewById(R.id.name_tv);
        merchant_iv = (ImageView) findViewById(R.id.merchant_iv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        tel_btn = (Button) findViewById(R.id.tel_btn);
        // staff layout
        staff_iv = (RoundCornerImageView) findViewById(R.id.doctor_iv);
        doctorname_tv = (TextView) findViewById(R.id.doctorname_tv);
        address_tv2 = (TextView) findViewById(R.id.address_tv2);
        merchant_linear = (LinearLayout) findViewById(R.id.merchant_linear);
        // comment layout
        commentLinear = (LinearLayout) findViewById(R.id.comment);
        not_satisfied_btn = (Button) findViewById(R.id.not_satisfied_btn);
        satisfied_btn = (Button) findViewById(R.id.satisfied_btn);
        very_satisfied_btn = (Button) findViewById(R.id.very_satisfied_btn);
        comment_edit = (EditText) findViewById(R.id.comment_edit);
        commenlater_relative = (RelativeLayout) findViewById(R.id.commenlater_relative);

        // attention layout
        havenoticed_tv = (TextView) findViewById(R.id.havenoticed_tv);
        notice_btn = (Button) findViewById(R.id.notice_btn);
        havecollected_tv = (TextView) findViewById(R.id.havecollected_tv);
        collect_btn = (Button) findViewById(R.id.collect_btn);

    }

    @Override
    protected void setAttribute() {
        // 获取店员信息
        doGetStaffInfo();
        // 绑定点击事件
        btn_back.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        tel_btn.setOnClickListener(this);
        not_satisfied_btn.setOnClickListener(this);
        satisfied_btn.setOnClickListener(this);
        very_satisfied_btn.setOnClickListener(this);
        notice_btn.setOnClickListener(this);
        collect_btn.setOnClickListener(this);
        // The whole merchant block acts as a link into the shop page.
        merchant_linear.setOnClickListener(this);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            goBack();
            break;
        case R.id.submit_bt:// 提交评论
            // A rating is required, but the comment text is optional.
            if (satisfiedLevel == 0) {
                Toast.makeText(this, "请评价本次咨询服务是否满意", Toast.LENGTH_SHORT).show();
            } else {
                // The text is captured here, so edits made after pressing submit are not sent.
                content = comment_edit.getText().toString();
                doSubmitComment();
            }

            break;
        case R.id.merchant_linear:// 进入店铺
            // Before the staff info has loaded, merchantId is 0 and the shop is opened with "0".
            String Id = merchantId + "";
            WeShopActivity.actionStart(MerchantCommentActivity.this, "0", Id, 2);
            break;
        case R.id.tel_btn:// 打电话
            // The number comes from the button's own text, which showStaffInfo set; ACTION_DIAL
            // only opens the dialer with it prefilled.
            Intent in = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + tel_btn.getText().toString()));
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            break;
        case R.id.not_satisfied_btn:
            // Tapping an already selected rating does nothing, so a rating can be switched but not
            // cleared. For example, tapping satisfied gives level 2, then tapping very satisfied
            // deselects it and gives 3.
            if (!not_satisfied_btn.isSelected()) {
                not_satisfied_btn.setSelected(true);
                satisfied_btn.setSelected(false);
                very_satisfied_btn.setSelected(false);
                satisfiedLevel = 1;
            }

            break;
        case R.id.satisfied_btn:
            if (!satisfied_btn.isSelected()) {
                satisfied_btn.setSelected(true);
                not_satisfied_btn.setSelected(false);
                very_satisfied_btn.setSelected(false);
                satisfiedLevel = 2;
            }

            break;
        case R.id.very_satisfied_btn:
            if (!very_satisfied_btn.isSelected()) {
                very_satisfied_btn.setSelected(true);
                not_satisfied_btn.setSelected(false);
                satisfied_btn.setSelected(false);
                satisfiedLevel = 3;
            }

            break;
        case R.id.notice_btn:// 关注
            doNoticeDoctor();
            break;
        case R.id.collect_btn:// 收藏
            doCollectStore();
            break;
        default:
            break;
        }
    }

    /**
     * 获取店员信息
     */
    @SuppressWarnings("unchecked")
    public void doGetStaffInfo() {
        // Without a network only a toast is shown, and no progress dialog or request is started.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        } else {
            showProgress("", "正在获取店员信息，请稍待...", true);
            Map<String, Object> params = new HashMap<String, Object>();
            // The params are typed as Object; generaterPostRequestParams turns them into the
            // string map that the request posts.
            params.put("merchantStaffId", merchantStaffId);
            params.put("userId", AndroidUtils.getLoginUserID(this));
            params.put("serviceId", serviceId);
            String url = HttpUrlConstant.getPostUrl(this, "/merchantStaff/getStaffInfo.do");
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            FastJsonRequest<GetStaffInfoBean> request = new FastJsonRequest<GetStaffInfoBean>(
                    Request.Method.POST, url, GetStaffInfoBean.class,
                    new Response.Listener<GetStaffInfoBean>() {

                        @Override
                        public void onResponse(GetStaffInfoBean response) {
                            // Only the code "000000" is handled as success. The flags and
                            // merchantId are copied before showStaffInfo runs, because its three
                            // show calls read them.
                            if ("000000".equals(response.getBody().getCode())) {
                                hasCommented = response.getBody().getResult().getIsEvaluate();
                                hasNoticed = response.getBody().getResult().getIsConcern();
                                hasCollected = response.getBody().getResult().getIsCollect();
                                merchantId = response.getBody().getResult().getMerchantId();
                                showStaffInfo(response);
                            } else {
                                // A duration of 0 is Toast.LENGTH_SHORT.
                                Toast.makeText(MerchantCommentActivity.this, "获取店员信息失败", 0).show();
                            }
                        }
                    }, getErrorListener()).setParams(lastParams);
            executeRequest(request);
            dismissProgress();
        }

    }

    /**
     * 提交评论
     */
    @SuppressWarnings("unchecked")
    public void doSubmitComment() {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The same network check and parameter wrapping as doGetStaffInfo, with the rating,
            // text, dialog id and push channel added.
            showProgress("", "提交评价中，请稍待...", true);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("merchantStaffId", merchantStaffId);
            params.put("userId", AndroidUtils.getLoginUserID(this));
            params.put("satisfiedLevel", satisfiedLevel);
            // This may be an empty string when the user wrote nothing.
            params.put("content", content);
            params.put("dialogId", dialogId);
            params.put("channelId", channelId);
            String url = HttpUrlConstant.getPostUrl(this, "/merchantStaff/saveEvaluation.do");
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            FastJsonRequest<DefaultBean> request = new FastJsonRequest<DefaultBean>(
                    Request.Method.POST, url, DefaultBean.class,
                    new Response.Listener<DefaultBean>() {

                        @Override
                        public void onResponse(DefaultBean response) {
                            if ("000000".equals(response.getBody().getCode())) {// 评论成功
                                Toast.makeText(MerchantCommentActivity.this, "感谢您的评价", 0).show();
                                // Marking the comment as done locally switches the form to the
                                // comment-later panel, and makes goBack return RESULT_OK.
                                hasCommented = "1";
                                showByisCommented();
                                // The submit button is hidden as well, so the comment cannot be
                                // sent again from this screen.
                                submit_bt.setVisibility(View.GONE);
                            } else if ("000997".equals(response.getBody().getCode())) {// 已经评价过
                                // The flag is left unchanged here, so the comment form stays
                                // visible.
                                Toast.makeText(MerchantCommentActivity.this, "您已经评价过了，不能再评价了", 0).show();

                            } else {
                                Toast.makeText(MerchantCommentActivity.this, "评价失败", 0).show();
                            }
                        }
                    }, getErrorListener()).setParams(lastParams);
            executeRequest(request);
            dismissProgress();
        }

    }

    /**
     * 关注医生
     */
    @SuppressWarnings("unchecked")
    public void doNoticeDoctor() {
        // Unlike the info and comment requests, this one shows no progress dialog.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("merchantStaffId", merchantStaffId);
            params.put("userId", AndroidUtils.getLoginUserID(this));
            params.put("dialogId", dialogId);
            String url = HttpUrlConstant.getPostUrl(this, "/merchantStaff/follow.do");
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            FastJsonRequest<DefaultBean> request = new FastJsonRequest<DefaultBean>(
                    Request.Method.POST, url, DefaultBean.class,
                    new Response.Listener<DefaultBean>() {

                        @Override
                        public void onResponse(DefaultBean response) {
                            if ("000000".equals(response.getBody().getCode())) {// 关注成功
                                Toast.makeText(MerchantCommentActivity.this, "已关注，谢谢您！", 0)
                                        .show();
                                // The flag becomes "1", so showByisNoticed swaps the follow button
                                // for the followed label, and goBack will report the follow.
                                hasNoticed = "1";
                                showByisNoticed();
                            } else {
                                Toast.makeText(MerchantCommentActivity.this, "关注失败", 0).show();
                            }
                        }
                    }, getErrorListener()).setParams(lastParams);
            executeRequest(request);
        }

    }

    /**
     * 收藏店铺
     */
    @SuppressWarnings("unchecked")
    public void doCollectStore() {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            // This is 0 if the staff-info response has not arrived or did not succeed.
            params.put("merchantId", merchantId);
            params.put("userId", AndroidUtils.getLoginUserID(this));
            String url = HttpUrlConstant.getPostUrl(this, "/user/collectMerchant.do");
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            FastJsonRequest<DefaultBean> request = new FastJsonRequest<DefaultBean>(
                    Request.Method.POST, url, DefaultBean.class,
                    new Response.Listener<DefaultBean>() {

                        @Override
                        public void onResponse(DefaultBean response) {
                            if ("000000".equals(response.getBody().getCode())) {// 收藏成功
                                Toast.makeText(MerchantCommentActivity.this, "已收藏药店,谢谢您！", 0)
                                        .show();
                                // Setting the flag swaps the collect button for the collected
                                // label. goBack does not report it, so collecting alone still ends
                                // in RESULT_CANCELED.
                                hasCollected = "1";
                                showByisCollected();
                            } else if ("80014399".equals(response.getBody().getCode())) {// 已收藏
                                Toast.makeText(MerchantCommentActivity.this, "您已收藏该药店", 0).show();
                            } else {
                                Toast.makeText(MerchantCommentActivity.this, "收藏失败", 0).show();
                            }
                        }
                    }, getErrorListener()).setParams(lastParams);
            executeRequest(request);
        }
    }

    /**
     * Called only from the success branch of doGetStaffInfo. It fills the shop and staff views
     * from the response result, then applies the three flags that the caller has just stored.
     */
    public void showStaffInfo(GetStaffInfoBean response) {
        name_tv.setText(response.getBody().getResult().getMerchantName());
        address_tv.setText(response.getBody().getResult().getMerchantAddr());
        time_tv.setText("营业时间：" + response.getBody().getResult().getOpenHour());
        tel_btn.setText(response.getBody().getResult().getMerchantMobile());
        // The staff photo URL is built for 180 by 180 through getImgUrl, and merchant_default_pic
        // is used as the placeholder; the shop picture is loaded with no placeholder.
        imageLoader.loadImage(AndroidUtils.getImgUrl(response.getBody().getResult()
                .getMerchantStaffPic(), 180, 180), staff_iv, R.drawable.merchant_default_pic);
        imageLoader.loadImage(response.getBody().getResult().getMerchantPic(), merchant_iv, null);
        doctorname_tv.setText("药师：" + response.getBody().getResult().getMerchantStaffName());
        // The second address view shows the merchant's name, not an address.
        address_tv2.setText(response.getBody().getResult().getMerchantName());

        showByisCommented();
        showByisNoticed();
        showByisCollected();

    }

    /**
     * For "1" the comment form is hidden and the comment-later panel shown; any other value,
     * including null before the info loads, shows the form.
     */
    public void showByisCommented() {
        if ("1".equals(hasCommented)) {// 已评论
            commentLinear.setVisibility(View.GONE);
            commenlater_relative.setVisibility(View.VISIBLE);
        } else {
            commentLinear.setVisibility(View.VISIBLE);
            commenlater_relative.setVisibility(View.GONE);
        }
    }

    /**
     * It keeps exactly one of the followed label and the follow button visible, chosen by
     * hasNoticed.
     */
    public void showByisNoticed() {
        if ("1".equals(hasNoticed)) {// 已关注
            havenoticed_tv.setVisibility(View.VISIBLE);
            notice_btn.setVisibility(View.GONE);
        } else {
            havenoticed_tv.setVisibility(View.GONE);
            notice_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * It keeps exactly one of the collected label and the collect button visible, chosen by
     * hasCollected.
     */
    public void showByisCollected() {
        if ("1".equals(hasCollected)) {// 已收藏
            havecollected_tv.setVisibility(View.VISIBLE);
            collect_btn.setVisibility(View.GONE);
        } else {
            havecollected_tv.setVisibility(View.GONE);
            collect_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Either a comment or a follow gives RESULT_OK with both flags as extras. For example,
     * hasCommented "0" and hasNoticed "1" returns OK with both strings, while only collecting
     * gives RESULT_CANCELED.
     */
    private void goBack() {
        if ("1".equals(hasCommented) || "1".equals(hasNoticed)) {
            Intent in = new Intent();
            in.putExtra("hasCommented", hasCommented);
            in.putExtra("hasNoticed", hasNoticed);
            setResult(RESULT_OK, in);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press runs goBack, so the result is set before the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
        }
        // The key is always passed on to the superclass as well, including after goBack.
        return super.onKeyDown(keyCode, event);

    }
}
