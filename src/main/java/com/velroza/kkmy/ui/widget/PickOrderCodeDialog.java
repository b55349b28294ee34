/*
 * Shows a centred pick-up dialog for a MerchantInfoCode. It displays a QR code for the pick-up
 * number, the merchant's name and address, and the amount due with the number part coloured. The
 * constructor copies the merchant fields it needs and then builds the view once through initView.
 * Tapping the address image packs those copied fields into a one-element shop list, opens
 * ChemistNearByActivity with that list, and dismisses the dialog.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MerchantInfoCode;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.bean.ScanCodeBean;
import com.velroza.kkmy.ui.ChemistNearByActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.EncodingHandler;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

public class PickOrderCodeDialog extends Dialog implements View.OnClickListener {
    private TextView pay_tv, store_name, address_name;
    private ImageView qrcode_image, address_image;
    private View convertView;
    private String pickGoodNo,merchantName,merchantAddr;
    private float finalPrice;
    private FormatNumberUtil numbertil = FormatNumberUtil.getInstance(1);
    private double merchantLongitude;
    private double merchantLatitude;
    private int merchantId;
    private String merchantmobile;
    private int isFranchise;
    private int isJoinActivity;
    private String merchantAttrs;
    private String activityTags;
    private String tags;
    private String openHour;
    private Context context;

    /**
     * mic must be non-null, because every getter is called on it here. Its values are read only
     * once, so the dialog shows what mic held at construction time.
     */
    public PickOrderCodeDialog(Context context, MerchantInfoCode mic) {
        super(context, R.style.ShareDialog);
        this.context=context;
        this.pickGoodNo = mic.getPickGoodNo();
        this.merchantName=mic.getMerchantName();
        this.merchantAddr=mic.getMerchantAddr();
        this.finalPrice=mic.getFinalPrice();
        this.merchantLongitude=mic.getMerchantLongitude();
        this.merchantLatitude=mic.getMerchantLatitude();
        this.merchantId = mic.getMerchantId();
        this.merchantmobile = mic.getMerchantmobile();
        this.activityTags = mic.getActivityTags();
        this.isFranchise = mic.getIsFranchise();
        this.merchantAttrs = mic.getMerchantAttrs();
        this.tags=mic.getTags();
        this.isJoinActivity = mic.getIsJoinActivity();
        this.openHour = mic.getOpenHour();
        // Must stay after the field assignments, because initView reads pickGoodNo, merchantName,
        // merchantAddr and finalPrice.
        initView();
    }

    public void initView(){
        convertView = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode_ziti,null);
        qrcode_image = (ImageView) convertView.findViewById(R.id.qrcode_image);;
        pay_tv = (TextView) convertView.findViewById(R.id.pay_tv);
        store_name = (TextView) convertView.findViewById(R.id.store_name);
        address_image = (ImageView) convertView.findViewById(R.id.address_image);
        address_name = (TextView) convertView.findViewById(R.id.address_name);
        setContentView(convertView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setWindowAnimations(R.style.shareAnimation);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window width is four fifths of the device width, worked out in float and then
        // truncated. For example, a width of 1080 gives 4*1080/5.0f = 864.0, so the window is 864
        // wide.
        lp.width = (int) ((4*(AndroidUtils.getDeviceWidth(context)) / 5.0f));
        window.setAttributes(lp);
        store_name.setText(merchantName);
        address_name.setText("地址："+merchantAddr);
        address_image.setOnClickListener(this);
        try {
            // The pick-up number is wrapped in a ScanCodeBean and turned into a URL string. That
            // string is encoded as a QR bitmap whose size comes from 300 dp converted to pixels.
            ScanCodeBean bean = new ScanCodeBean(104,this.pickGoodNo);
            String kkmyqrCode = AndroidUtils.getScanCodeUrl(bean);
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(kkmyqrCode, AndroidUtils.dip2px(context,300));
            qrcode_image.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        String contentString = "应付金额:" + numbertil.format(finalPrice);
        SpannableStringBuilder style = new SpannableStringBuilder(contentString);
        // The colour starts at index 5, which is the length of the five-character label, so only
        // the formatted amount is coloured. For example, if the amount formats as "12.50", the
        // span covers indices 5 to 10. With EXCLUSIVE_INCLUSIVE, text appended at the end would
        // take the colour as well.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orangered)), 5, contentString.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        pay_tv.setText(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // address_image is the only view registered with this listener, so this is the only
            // case.
            case R.id.address_image:
                getLocation();
                // getLocation starts the activity first, and only then does the dialog close.
                dismiss();
                break;
        }
    }

    /**
     * Builds the single shop record that ChemistNearByActivity expects from the copied merchant
     * fields.
     */
    public void getLocation() {
        OrderBean.Body.Result result=new OrderBean.Body.Result();
        result.setMerchantLatitude(this.merchantLatitude);
        result.setMerchantLongitude(this.merchantLongitude);
        result.setMerchantName(this.merchantName);
        result.setMerchantId(this.merchantId);
        result.setMerchantTel(this.merchantmobile);
        result.setIsFranchise(this.isFranchise);
        result.setIsJoinActivity(this.isJoinActivity);
        result.setTags(this.tags);
        result.setMerchantAttrs(this.merchantAttrs);
        result.setActivityTags(this.activityTags);
        // The constant is the receiver of equals, so a null openHour is handled. IsAllDay is set
        // to 1 only on an exact match; otherwise it keeps the default of Result.
        if ("24小时".equals(this.openHour)) {
            result.setIsAllDay(1);
        }
        ArrayList<OrderBean.Body.Result> shops =new ArrayList<OrderBean.Body.Result>();
        shops.add(result);
        ChemistNearByActivity.startAction(context, shops, false,true);
    }
}
