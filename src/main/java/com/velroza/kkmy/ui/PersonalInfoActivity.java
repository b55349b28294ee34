/*
 * Shows one merchant staff member's profile, fetched from the server by merchantStaffId, draws a
 * QR code from their invite code, and lets the logged-in user follow or unfollow them. initData
 * reads the user id and the launch extras, initView binds the views, and setAttribute attaches
 * listeners and starts the fetch, so setAttribute needs both of the others to have run first. The
 * response fills the views and sets isFocus, and the follow button reads isFocus to choose between
 * following and confirming an unfollow. The launch requestCode decides what back navigation and a
 * successful unfollow do.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.google.zxing.WriterException;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.MerchantStaffBean;
import com.velroza.kkmy.bean.MerchantStaffInfo;
import com.velroza.kkmy.bean.ScanCodeBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.EncodingHandler;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料页面
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launch request codes. FROM_CONSULTATION_DETAILS makes back return RESULT_OK and makes a
     * successful unfollow jump to MainActivity. FROM_CAPTURE makes back simply finish and makes
     * unfollow only relabel the button.
     */
    public static final int FROM_CONSULTATION_DETAILS = 163;
    public static final int FROM_CAPTURE = 164;

    private static final String TAG = PersonalInfoActivity.class.getSimpleName();

    private Button btnBack;
    private TextView tvTitle;
    private RelativeLayout rlPersonal;
    private RoundCornerImageView ivUserPic;
    private TextView tvUsername;
    private TextView tvDrugshopName;
    private TextView tvGoDrugshopBuy;
    private ImageView ivInviteQRcode;
    private TextView tvInviteCode;
    private Button btnNotice;

    private TextView tvAccountDisabledTip;
    private ViewStub vsKKxiaoyaoshi;

    private String userId;
    /**
     * Mirrors the server's follow state. It is set from the profile response and again after a
     * successful follow request, and onClick reads it to pick the action.
     */
    private boolean isFocus;
    private int requestCode;
    /**
     * Filled from the profile response, so it stays 0 until that arrives; tapping the shop link
     * earlier passes "0".
     */
    private int merchantId;
    /**
     * Stays -1 when the extra is missing, and that value is still sent in both requests.
     */
    private int merchantStaffId;

    private KkmyImageLoader imageLoader;

    /**
     * 跳转
     * 
     * @param context Context对象
     * @param merchantStaffId 执业药师的merchantStaffId值
     * @param requestCode 请求码
     */
    public static void intoActivity(Context context, int merchantStaffId, int requestCode) {
        // This uses startActivity, so no result reaches the caller; requestCode here only steers
        // goBack and the unfollow outcome.
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra("merchantStaffId", merchantStaffId);
        intent.putExtra("requestCode", requestCode);
        context.startActivity(intent);
    }

    /**
     * 跳转
     * 
     * @param activity activity对象
     * @param merchantStaffId 执业药师的merchantStaffId值
     * @param requestCode 请求码
     */
    public static void intoActivityForResult(Context activity, int merchantStaffId, int requestCode) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        Intent intent = new Intent(activity, PersonalInfoActivity.class);
        intent.putExtra("merchantStaffId", merchantStaffId);
        intent.putExtra("requestCode", requestCode);
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        userId = AndroidUtils.getLoginUserID(this);
        imageLoader = new KkmyImageLoader(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to FROM_CAPTURE, which makes back a plain finish.
            requestCode = intent.getIntExtra("requestCode", FROM_CAPTURE);
            merchantStaffId = intent.getIntExtra("merchantStaffId", -1);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_info);
        btnBack = (Button) findViewById(R.id.back_hd);
        tvTitle = (TextView) findViewById(R.id.title_txt);
        rlPersonal = (RelativeLayout) findViewById(R.id.rl_personal);
        ivUserPic = (RoundCornerImageView) findViewById(R.id.iv_user_pic);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvDrugshopName = (TextView) findViewById(R.id.tv_drugshop_name);
        tvGoDrugshopBuy = (TextView) findViewById(R.id.tv_go_drugshop_buy);
        ivInviteQRcode = (ImageView) findViewById(R.id.iv_invite_qrcode);
        tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        btnNotice = (Button) findViewById(R.id.btn_notice);

        tvAccountDisabledTip = (TextView) findViewById(R.id.tv_account_disabled_tip);
        vsKKxiaoyaoshi = (ViewStub) findViewById(R.id.vs_kkxiaoyaoshi);
    }

    @Override
    protected void setAttribute() {
        btnBack.setOnClickListener(this);
        btnNotice.setOnClickListener(this);
        tvGoDrugshopBuy.setOnClickListener(this);

        // The fetch starts after the listeners are attached. The follow button's enabled state and
        // label are only settled once the response arrives.
        doGetMerchantStaffInfoTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_hd:
                goBack();
                break;
            case R.id.tv_go_drugshop_buy:
                DrugShopInfoActivity.intoActivity(this, String.valueOf(merchantId));
                break;
            case R.id.btn_notice: {
                if (isFocus) {
                    showCancelNoticeConfirmDialog();
                } else {
                    doFollowPharmacistTask(true);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null result leaves the page unchanged. A non-null result is expected to carry a
     * merchantStaff, since it is dereferenced without a check.
     */
    private void initPersonalInfo(MerchantStaffBean.Result result) {
        if (result != null) {

            MerchantStaffInfo merchantStaff = result.getMerchantStaff();
            String merchantStaffName = merchantStaff.getMerchantStaffName();
            tvTitle.setText(merchantStaffName);
            imageLoader.loadImage(merchantStaff.getMerchantStaffPic(), ivUserPic, R.drawable.img_chat_merchant_default);
            tvUsername.setText(merchantStaffName);
            tvDrugshopName.setText(merchantStaff.getMerchantName());
            merchantId = merchantStaff.getMerchantId();

            String inviteCode = merchantStaff.getMerchantStaffCode();
            // The invite code is wrapped with type 102 into a ScanCodeBean and turned into the URL
            // that the QR code encodes.
            ScanCodeBean bean = new ScanCodeBean(102, inviteCode);
            String kkmyqrCode = AndroidUtils.getScanCodeUrl(bean);
            try {
                // The size is 250dp converted to pixels for this screen. On WriterException the QR
                // image stays empty but the invite code text is still shown.
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(kkmyqrCode, AndroidUtils.dip2px(this, 250.0F));
                ivInviteQRcode.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                LogUtil.e(TAG, e.getMessage());
            }
            tvInviteCode.setText(inviteCode);

            // A value of 1 inflates the stub and hides the normal personal block. ViewStub.inflate
            // works only once, so this branch must run at most once per stub; here the fetch
            // happens once.
            if (merchantStaff.getIsKkHelp() == 1) {
                View view = vsKKxiaoyaoshi.inflate();
                TextView tvKKxiaoyaoshiUsername = (TextView) view.findViewById(R.id.tv_kkxiaoyaoshi_username);
                tvKKxiaoyaoshiUsername.setText(merchantStaffName);
                rlPersonal.setVisibility(View.GONE);
            } else {
                rlPersonal.setVisibility(View.VISIBLE);
            }

            // Status 1 shows the disabled tip and greys out the follow button. isFocus is not
            // updated in this case, so it keeps its previous value.
            if (merchantStaff.getStatus() == 1) {
                tvAccountDisabledTip.setVisibility(View.VISIBLE);
                btnNotice.setEnabled(false);
                btnNotice.setBackgroundResource(R.drawable.bg_gray_corner);
            } else {
                isFocus = merchantStaff.getIsFollow() != 0;
                changeButtonNoticeState(isFocus);
                tvAccountDisabledTip.setVisibility(View.GONE);
                btnNotice.setEnabled(true);
                btnNotice.setBackgroundResource(R.drawable.buybtn_selector);
            }

        }
    }

    /**
     * 改变"关注"按钮的状态
     * 
     * @param isFocus 是否关注
     */
    private void changeButtonNoticeState(boolean isFocus) {
        // The field is stored here so the next tap on the button takes the opposite action.
        this.isFocus = isFocus;
        if (isFocus) {
            btnNotice.setText(getString(R.string.lb_cancel_notice));
        } else {
            btnNotice.setText(getString(R.string.lb_btn_notice));
        }
    }

    /**
     * Unfollowing goes through a confirm dialog. Only the positive button sends the request; the
     * negative button just closes the dialog.
     */
    private void showCancelNoticeConfirmDialog() {
        CustomDialog dialog = new CustomDialog(this, true);
        dialog.setTitleContent("", getString(R.string.dlg_cancel_notice_confirm_message));
        dialog.setPositiveButton(getString(R.string.confirm_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doFollowPharmacistTask(false);
            }
        });
        dialog.setNagetiveButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward and finishes
     * every activity above it, including this one. The running instance receives tag 161 through
     * onNewIntent.
     */
    private void gotoAskExpert() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tag", 161);
        startActivity(intent);
    }

    /**
     * For any requestCode other than the two constants, this method does nothing.
     */
    private void goBack() {
        if (requestCode == FROM_CAPTURE) {
            finish();
        } else if (requestCode == FROM_CONSULTATION_DETAILS) {
            // The result is set before finish so that a caller that used startActivityForResult
            // receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 通过商家员工的id获取信息
     */
    private void doGetMerchantStaffInfoTask() {
        // The progress dialog is dismissed only at the end of the success listener; failures are
        // left to the listener from getErrorListener.
        showProgress(null, null, true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("merchantStaffId", merchantStaffId);
        String url = HttpUrlConstant.getPostUrl(this, "/merchantStaff/getMerchantStaffInfo.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest(1, url, MerchantStaffBean.class, new Response.Listener<MerchantStaffBean>() {

            @Override
            public void onResponse(MerchantStaffBean response) {
                // "000000" is the success code. Any other code leaves the views as they are and
                // shows the server's message.
                if ("000000".equals(response.getBody().getCode())) {
                    initPersonalInfo(response.getBody().getResult());
                } else {
                    String message = response.getBody().getMessage();
                    Toast.makeText(PersonalInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                dismissProgress();
            }
        }, getErrorListener()).setParams(requestParams));
    }

    /**
     * 关注或取消关注执业药师的动作
     * 
     * @param isFocus 是否需要关注，true为关注，false为取消关注
     */
    private void doFollowPharmacistTask(final boolean isFocus) {
        showProgress(null, null, true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("merchantStaffId", merchantStaffId);
        // A follow request sends type 0 and an unfollow sends 1.
        params.put("type", isFocus ? 0 : 1);
        String url = HttpUrlConstant.getPostUrl(this, "/merchantStaff/follow.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest(1, url, DefaultBean.class, new Response.Listener<DefaultBean>() {

            @Override
            public void onResponse(DefaultBean response) {
                if ("000000".equals(response.getBody().getCode())) {
                    // On a follow, the button switches to "cancel". On an unfollow, FROM_CAPTURE
                    // only relabels the button, while FROM_CONSULTATION_DETAILS leaves this screen
                    // for MainActivity.
                    if (isFocus) {
                        Toast.makeText(PersonalInfoActivity.this, R.string.tip_notice_success, Toast.LENGTH_SHORT)
                                .show();
                        changeButtonNoticeState(isFocus);
                    } else {
                        if (requestCode == FROM_CAPTURE) {
                            changeButtonNoticeState(isFocus);
                        } else if (requestCode == FROM_CONSULTATION_DETAILS) {
                            gotoAskExpert();
                        }
                    }
                } else {
                    String message = response.getBody().getMessage();
                    Toast.makeText(PersonalInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                dismissProgress();
            }
        }, getErrorListener()).setParams(requestParams));
    }

    @Override
    public void onBackPressed() {
        // goBack runs first so any result is set before super finishes the activity.
        goBack();
        super.onBackPressed();
    }

}
