/*
 * Shows the signed-in user's account screen: a masked phone number, an avatar, badge counts for
 * orders and messages, and rows that open other screens. Once the view exists, initData creates
 * the shared request map and the preferences, and setAttribute routes every clickable view to
 * onClick, posts the user-center request and starts SettingService. That request's response fills
 * the badges through fillData. Tapping the avatar opens a bottom dialog; taking or picking a photo
 * goes through onActivityResult to a square crop saved in a per-user JPEG file, which
 * handleUploadImg compresses and doUploadImg sends as a multipart upload.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.mime.MultipartRequestParams;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.callevik.lee.androidcommon.http.request.MultipartRequest;
import com.callevik.lee.androidcommon.utils.BitmapUtil;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.UpdataBean;
import com.velroza.kkmy.bean.UserCenterBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.service.SettingService;
import com.velroza.kkmy.ui.AllOrderActivity;
import com.velroza.kkmy.ui.DeliveryAddressListActivity;
import com.velroza.kkmy.ui.DrugEntrustActivity;
import com.velroza.kkmy.ui.FamilyMedicineBoxActivity;
import com.velroza.kkmy.ui.MainActivity;
import com.velroza.kkmy.ui.MessageCenterActivity;
import com.velroza.kkmy.ui.MyCollectShopActivity;
import com.velroza.kkmy.ui.MyMessageInfoActivity;
import com.velroza.kkmy.ui.MyQrCodeActivity;
import com.velroza.kkmy.ui.PreferBrandActivity;
import com.velroza.kkmy.ui.SettingsActivity;
import com.velroza.kkmy.ui.WebViewActivity;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.widget.CircularImageView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity stored in onAttach; used for intents, preferences and request parameters even
     * where getActivity() would also work.
     */
    private Activity activity;
    /**
     * Root view kept across onCreateView calls so the layout is inflated and bound only once for
     * this fragment instance.
     */
    private View view;
    private Button btn_wait_dispatch;
    private Button btn_wait_receive;
    private Button btn_wait_comment;
    private RelativeLayout linearlayout_my_drug_store;
    private RelativeLayout linearlayout_all_order;
    private RelativeLayout linearLayout_drug_introduction;
    private RelativeLayout linearlayout_family_medicine;
    private RelativeLayout linearlayout_my_discount;
    private RelativeLayout rl_mine_setting;
    private RelativeLayout rl_mine_prefer_brand;
    private RelativeLayout rl_mine_message;
    private RelativeLayout rl_mine_invitation_code;
    private RelativeLayout rl_mine_address;
    private RelativeLayout rl_mine_coupon;
    private RelativeLayout rl_mine_packet;
    private RelativeLayout rl_mine_convert;
    private TextView tv_mine_message_count;
    private TextView tv_mine_coupon_count;
    private TextView tv_mine_convert_count;
    private CircularImageView iv_user_head_pic;
    private TextView tv_user_account;
    private TextView tv_level;
    private TextView tv_score;
    private TextView tv_unread_message_num;
    private TextView tv_wait_dispatch_count;
    private TextView tv_wait_receive_count;
    private TextView tv_wait_comment_count;
    private FrameLayout framelayout_message;
    /**
     * Saved address read under the "shopping_" key in initData; the address row reads its city
     * name and code when tapped, so initData must have run before any click.
     */
    private AddressBean currentAddress;
    private AddressPreference addressPf;
    /**
     * Bottom dialog holding the take, pick and cancel buttons; built in initView so it exists
     * before the avatar can be tapped.
     */
    private Dialog updataDialog;
    private Button btnTakePhoto;
    private Button btnCancel;
    private View updataView;
    private Button btnPickPhoto;
    /**
     * Request map shared by doGetUserCenter and doPharmacistNewRead; each call overwrites
     * "userId", and entries otherwise persist between calls until initData replaces the map.
     */
    private Map<String, Object> params;
    private UserInfoPreference userInfoPreference;
    /**
     * Request codes for the photo flow; they must stay distinct from 2 and 255, which
     * onActivityResult also switches on.
     */
    private static final int TAKEREPORT = 4;
    private static final int PICKREPORT = 3;
    private static final int ZOOMPORT = 5;
    /**
     * URL of the avatar last handed to the image loader, so fillData reloads the picture only when
     * the server returns a different URL.
     */
    private String headPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests queued under the two string tags this class uses, so no
        // response callback touches the destroyed fragment.
        RequestManager.getInstance().cancelAll("user_center");
        RequestManager.getInstance().cancelAll("uploadImg");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds views only on the first call; later calls reuse the cached view.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_mine, null);
            initView(view);
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned; otherwise adding it again would throw an
            // IllegalStateException.
            ViewGroup parent = (ViewGroup)view.getParent();
            if(parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so initData and setAttribute repeat each time: the map and
        // preferences are recreated, listeners are set again and the user-center data is fetched
        // again. initData must come first because setAttribute's fetch writes into params.
        initData();
        setAttribute();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stores the host before the superclass call so the field is set as soon as attachment
        // starts.
        this.activity = activity;
        super.onAttach(activity);
    }

    private void initData() {
        params = new HashMap<String, Object>();
        userInfoPreference = new UserInfoPreference(activity);
        addressPf = new AddressPreference(activity);


        // Reads the stored shopping address once per view creation; a change saved elsewhere only
        // shows up after the view is recreated.
        currentAddress = addressPf.getAddress("shopping_");

    }

    private void initView(View view) {
        linearlayout_all_order = (RelativeLayout)view.findViewById(R.id.linearlayout_all_order);
        linearlayout_family_medicine = (RelativeLayout)view.findViewById(R.id.linearlayout_family_medicine);
        linearlayout_my_drug_store = (RelativeLayout)view.findViewById(R.id.linearlayout_my_drug_store);
        linearlayout_my_discount = (RelativeLayout)view.findViewById(R.id.linearlayout_my_discount);
        linearLayout_drug_introduction = (RelativeLayout)view.findViewById(R.id.linearlayout_drug_introduction);
        rl_mine_setting = (RelativeLayout)view.findViewById(R.id.rl_mine_setting);
        rl_mine_prefer_brand = (RelativeLayout)view.findViewById(R.id.rl_mine_prefer_brand);
        rl_mine_message = (RelativeLayout)view.findViewById(R.id.rl_mine_message);
        rl_mine_invitation_code = (RelativeLayout)view.findViewById(R.id.rl_mine_invitation_code);
        rl_mine_address = (RelativeLayout)view.findViewById(R.id.rl_mine_address);

        tv_mine_message_count = (TextView)view.findViewById(R.id.tv_mine_message_count);
        iv_user_head_pic = (CircularImageView)view.findViewById(R.id.iv_user_head_pic);
        tv_user_account = (TextView)view.findViewById(R.id.tv_user_account);
        tv_level = (TextView)view.findViewById(R.id.tv_level);
        tv_score = (TextView)view.findViewById(R.id.tv_score);
        tv_unread_message_num = (TextView)view.findViewById(R.id.tv_unread_message_num);
        tv_wait_dispatch_count = (TextView)view.findViewById(R.id.tv_wait_dispatch_count);
        tv_wait_receive_count = (TextView)view.findViewById(R.id.tv_wait_receive_count);
        tv_wait_comment_count = (TextView)view.findViewById(R.id.tv_wait_comment_count);
        btn_wait_receive = (Button)view.findViewById(R.id.btn_wait_receive);
        btn_wait_dispatch = (Button)view.findViewById(R.id.btn_wait_dispatch);
        btn_wait_comment = (Button)view.findViewById(R.id.btn_wait_comment);
        framelayout_message = (FrameLayout)view.findViewById(R.id.framelayout_message);
        // The dialog layout is inflated separately from the fragment view, so its three buttons
        // are looked up on updataView rather than on the fragment root.
        updataView = getActivity().getLayoutInflater().inflate(R.layout.picture_popupwindow, null);
        btnTakePhoto = (Button)updataView.findViewById(R.id.btn_take_photo);
        btnPickPhoto = (Button)updataView.findViewById(R.id.btn_pick_photo);
        btnCancel = (Button)updataView.findViewById(R.id.btn_cancel);

        // Creates the dialog now, using updataView, so onClick can show or dismiss it without a
        // null check.
        updataImgDialog();

    }

    private void setAttribute() {
        // Every row, button and the avatar share this fragment as their listener; onClick tells
        // them apart by view id.
        rl_mine_message.setOnClickListener(this);
        rl_mine_invitation_code.setOnClickListener(this);
        rl_mine_address.setOnClickListener(this);
        rl_mine_prefer_brand.setOnClickListener(this);
        linearlayout_all_order.setOnClickListener(this);
        linearlayout_family_medicine.setOnClickListener(this);
        linearlayout_my_drug_store.setOnClickListener(this);
        linearlayout_my_discount.setOnClickListener(this);
        linearLayout_drug_introduction.setOnClickListener(this);
        rl_mine_setting.setOnClickListener(this);
        btn_wait_comment.setOnClickListener(this);
        btn_wait_dispatch.setOnClickListener(this);
        btn_wait_receive.setOnClickListener(this);
        framelayout_message.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnPickPhoto.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        iv_user_head_pic.setOnClickListener(this);

        // Initial load of the badge counts; it needs the params map created in initData.
        doGetUserCenter();

        // Starts SettingService with the "flag" extra set to 0 each time the view is set up.
        Intent service = new Intent(getActivity(), SettingService.class);
        service.putExtra("flag", 0);
        getActivity().startService(service);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked view's id; ids without a case fall through to default and do
        // nothing.
        switch(v.getId()) {
            case R.id.btn_cancel:
                updataDialog.dismiss();
                break;
            case R.id.framelayout_message:
                intoActivity(MessageCenterActivity.class);
                break;
            case R.id.iv_user_head_pic:
                updataDialog.show();
                break;
            case R.id.linearlayout_all_order:
                // The four order entries open the same screen and differ only in the "status"
                // extra (0 to 3). Request code 255 makes a RESULT_OK return refresh the counts.
                intoActivity(AllOrderActivity.class, 0, true, 255);
                break;
            case R.id.btn_wait_dispatch:
                intoActivity(AllOrderActivity.class, 1, true, 255);
                break;
            case R.id.btn_wait_receive:
                intoActivity(AllOrderActivity.class, 2, true, 255);
                break;
            case R.id.btn_wait_comment:
                intoActivity(AllOrderActivity.class, 3, true, 255);
                break;
            case R.id.linearlayout_my_discount:
                intent = new Intent(getActivity(), WebViewActivity.class);
                // Opens the web page whose URL comes from HttpUrlConstant, with "urlType" 4 passed
                // alongside it.
                intent.putExtra("url", HttpUrlConstant.getMyTicketUrl());
                intent.putExtra("urlType", 4);
                startActivity(intent);
                break;
            case R.id.rl_mine_message:
                intent = new Intent(getActivity(), MyMessageInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_invitation_code:
                MyQrCodeActivity.intoMyQrCodeActivity(getActivity());
                break;
            case R.id.rl_mine_address:
                intent = new Intent(getActivity(), DeliveryAddressListActivity.class);
                // Passes the city name and code of the address loaded in initData to the address
                // list screen.
                intent.putExtra("cityName", currentAddress.getCityName());
                intent.putExtra("cityCode", currentAddress.getCityCode());
                startActivity(intent);
                break;
            case R.id.linearlayout_drug_introduction:
                Intent yzIntent = new Intent(getActivity(), DrugEntrustActivity.class);
                // Uses request code 255, so a RESULT_OK return from this screen refreshes the
                // user-center counts.
                startActivityForResult(yzIntent, 255);
                break;
            case R.id.linearlayout_family_medicine:
                startActivityForResult(new Intent(getActivity(), FamilyMedicineBoxActivity.class),
                    255);
                break;
            case R.id.linearlayout_my_drug_store:
                startActivityForResult(new Intent(getActivity(), MyCollectShopActivity.class), 255);
                break;
            case R.id.rl_mine_prefer_brand:
                startActivityForResult(new Intent(getActivity(), PreferBrandActivity.class), 255);
                break;
            case R.id.rl_mine_setting:
                intent = new Intent(activity, SettingsActivity.class);
                // Request code 2: on RESULT_OK, onActivityResult switches MainActivity to its
                // first tab.
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_pick_photo:
                // Closes the chooser dialog before launching the gallery or camera so it is not
                // left open when the user comes back.
                updataDialog.dismiss();
                selectPhoto();
                break;
            case R.id.btn_take_photo:
                updataDialog.dismiss();
                takePhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Puts the "status" extra on every intent; the requestCode is used only when isForResult is
     * true.
     */
    private void intoActivity(Class<?> toClass, int status, boolean isForResult, int requestCode) {
        Intent intent = new Intent(activity, toClass);
        intent.putExtra("status", status);
        if(isForResult) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    private void intoActivity(Class<?> toClass) {
        // Plain launch: status -1, no result expected, and the -1 request code is never used.
        intoActivity(toClass, -1, false, -1);
    }

    private void fillData(UserCenterBean.Result result) {
        // The network response can arrive after the fragment is detached; getString would then
        // throw, so the method returns early. A null result also leaves the views unchanged.
        if(result == null || !isAdded()) {
            return;
        }
        // 用户手机号
        tv_user_account.setText(String.format(getString(R.string.user_account),
            AndroidUtils.getHideMobileNum(result.getUserTel())));

        // Each badge follows the same rule: it is shown with the server's text only when the
        // string is non-empty and not exactly "0". For example "3" shows 3, while "" or "0" hides
        // the badge. The check compares strings, not numbers.
        String unReadMsgNum = result.getUnReadMsgNum();// 消息数
        if(!TextUtils.isEmpty(unReadMsgNum) && !"0".equals(unReadMsgNum)) {
            tv_unread_message_num.setVisibility(View.VISIBLE);
            tv_unread_message_num.setText(unReadMsgNum);
        } else {
            tv_unread_message_num.setVisibility(View.GONE);
        }
        String unSendNum = result.getUnSendOrderNum();// 待发货订单数量
        if(!TextUtils.isEmpty(unSendNum) && !"0".equals(unSendNum)) {
            tv_wait_dispatch_count.setVisibility(View.VISIBLE);
            tv_wait_dispatch_count.setText(unSendNum);
        } else {
            tv_wait_dispatch_count.setVisibility(View.GONE);
        }

        String sendNum = result.getSendingOrderNum();// 待收货订单数量
        if(!TextUtils.isEmpty(sendNum) && !"0".equals(sendNum)) {
            tv_wait_receive_count.setVisibility(View.VISIBLE);
            tv_wait_receive_count.setText(sendNum);
        } else {
            tv_wait_receive_count.setVisibility(View.GONE);
        }

        String unEveNum = result.getUnEveOrderNum();// 待评价订单数量
        if(!TextUtils.isEmpty(unEveNum) && !"0".equals(unEveNum)) {
            tv_wait_comment_count.setVisibility(View.VISIBLE);
            tv_wait_comment_count.setText(unEveNum);
        } else {
            tv_wait_comment_count.setVisibility(View.GONE);
        }
        String userNotReadMsgNum = result.getUserNotReadMsgNum();// 用户消息未读数量
        if(!TextUtils.isEmpty(userNotReadMsgNum) && !"0".equals(userNotReadMsgNum)) {
            tv_mine_message_count.setVisibility(View.VISIBLE);
            tv_mine_message_count.setText(userNotReadMsgNum);
        } else {
            tv_mine_message_count.setVisibility(View.GONE);
        }

        result.getCardNum();// 卡总数
        result.getMedPrescribeCount();// 家庭药方数量

        // Reloads the avatar only when no URL is cached yet or the server URL differs. For
        // example, the first response with URL A loads A; a later response with A skips loading; a
        // response with B loads B.
        if(TextUtils.isEmpty(headPic) || !headPic.equals(result.getUserPic())) {
            headPic = result.getUserPic();
            KkmyImageLoader imageLoader = new KkmyImageLoader(getActivity());
            imageLoader.loadImage(headPic, iv_user_head_pic, R.drawable.img_user_default);
        }

        result.getPharmacistNewCnt();// 新关注药师数量

    }

    /**
     * Only the "com.velroza.kkmy.orderclose" action triggers a refresh. abortBroadcast is called
     * for every action received, so an ordered broadcast stops here either way.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(("com.velroza.kkmy.orderclose").equals(intent.getAction())) {
                handler.sendEmptyMessage(0);
            }
            abortBroadcast();
        }
    };
    /**
     * Messages are handled on the thread that created the fragment (the main thread), so
     * doGetUserCenter can touch views; the message's what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doGetUserCenter();// 刷新数量
        };
    };

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Target file = image directory + separator + login user number + ".jpg". onActivityResult
        // and handleUploadImg rebuild this same path, so all three must stay in step.
        String filePath = new StringBuilder(String.valueOf(FileUtils.getStructureDirs("image"))).append(File.separator)
            .append(AndroidUtils.getLoginUserNo(getActivity())).append(".jpg").toString();
        Uri bigImag = Uri.fromFile(new File(filePath));
        // EXTRA_OUTPUT makes the camera write the full-size image to that file, so the TAKEREPORT
        // branch reads the file rather than the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, bigImag);
        startActivityForResult(intent, TAKEREPORT);

    }

    private void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Asks the gallery for any image type; the chosen item's content URI comes back in the
        // result intent's data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICKREPORT);

    }

    private void doGetUserCenter() {
        // When offline, only a toast is shown and no request is queued.
        if(!AndroidUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            params.put("userId", AndroidUtils.getLoginUserID(activity));
            // The URL with parameters appended is built only for logging; the request itself goes
            // to the plain POST URL and carries params as form parameters.
            LogUtil.d("com.velroza.kkmy", "用户中心url：" + HttpUrlConstant.getUrl(activity, "/user/userCenter.do", params));
            HttpUrlConstant.getUrl(activity, "/user/userCenter.do", params);
            String URL = HttpUrlConstant.getPostUrl(activity, "/user/userCenter.do");
            RequestManager.getInstance().addRequest(
                new FastJsonRequest<UserCenterBean>(Request.Method.POST, URL, UserCenterBean.class,
                    new Response.Listener<UserCenterBean>() {

                        @Override
                        public void onResponse(UserCenterBean userCenterBean) {
                            // Only the response code "000000" updates the screen; any other code
                            // is ignored without a message.
                            if(("000000").equals(userCenterBean.getBody().getCode())) {
                                fillData(userCenterBean.getBody().getResult());

                            }

                        }
                    }, getErrorListener()).setParams(
                    NetworkUtil.generaterPostRequestParams(activity, params)), "user_center");

        }
    }

    @Override
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Also used by the upload, which shows a progress dialog, so the error path
                // dismisses it before showing the error text from RequestManager.
                dismissProgress();
                String message = RequestManager.getInstance().getMessage(error);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; cancelled camera, gallery, crop or sub-screen results do
        // nothing.
        switch(resultCode) {
            case Activity.RESULT_OK:
                switch(requestCode) {
                    case 2:
                        // 切换到第一个标签页
                        if(activity instanceof MainActivity) {
                            ((MainActivity)activity).changeTab(0);
                        }
                        break;
                    case 255:
                        doGetUserCenter();
                        break;
                    case PICKREPORT:
                        // Crops the picked gallery image and writes the output to the per-user
                        // JPEG path, so the crop result can be found by the same name later.
                        Intent intent = data;
                        String picPath = new StringBuilder(String.valueOf(FileUtils.getStructureDirs("image")))
                            .append(File.separator).append(AndroidUtils.getLoginUserNo(getActivity())).append(".jpg")
                            .toString();
                        Uri uri = Uri.parse("file://" + picPath);
                        startPhotoZoom(intent.getData(), uri);
                        break;
                    case TAKEREPORT:
                        String path = new StringBuilder(String.valueOf(FileUtils.getStructureDirs("image"))).append(File.separator)
                            .append(AndroidUtils.getLoginUserNo(getActivity())).append(".jpg").toString();
                        // The camera already wrote this file, so cropping reads from and writes
                        // back to the same path.
                        imagePath(path);
                        break;
                    case ZOOMPORT:

                        // The crop has saved the per-user file; compress it and start the upload.
                        handleUploadImg();
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void imagePath(String path) {
        File temp = new File(path);
        // Both URIs point at the same file, so the crop overwrites the photo it reads.
        Uri uri = Uri.parse("file://" + path);
        startPhotoZoom(Uri.fromFile(temp), uri);
    }

    private void handleUploadImg() {
        String originalFilePath = FileUtils.getDirectoryFilePath("image",
            new StringBuilder(String.valueOf(AndroidUtils.getLoginUserNo(getActivity()))).append(".jpg").toString());

        // Scales the cropped file down to the avatar view's current width and height; the returned
        // path is the file that gets uploaded, while the original path is kept for display after
        // success.
        String filePath = BitmapUtil.compressImage(originalFilePath, iv_user_head_pic.getWidth(),
            iv_user_head_pic.getHeight());
        // 上传图片
        doUploadImg(originalFilePath, filePath);
    }

    private void updataImgDialog() {
        updataDialog = new Dialog(getActivity(), R.style.ShareDialog);
        // Full-width dialog that animates in and sits at the bottom of the screen; a tap outside
        // it dismisses it.
        updataDialog.setContentView(updataView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = updataDialog.getWindow();
        window.setWindowAnimations(R.style.shareAnimation);
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        updataDialog.setCanceledOnTouchOutside(true);

    }

    private void doUploadImg(final String orignalFilePath, final String uploadFile) {
        if(!AndroidUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {

            // This local multipart map shadows the params field, so the upload does not touch the
            // map used by the user-center requests.
            MultipartRequestParams params = new MultipartRequestParams();
            File file = new File(uploadFile);
            params.put("fileData", file); // 上传的文件

            Map<String, Object> parmeters = new HashMap<String, Object>();
            ;// 在URL的后面连接参数
            // userId goes into the URL query string, while the image travels in the multipart body
            // under "fileData".
            parmeters.put("userId", AndroidUtils.getLoginUserID(getActivity()));
            // Progress is dismissed either at the end of the success callback or in
            // getErrorListener.
            showProgress("", getString(R.string.uploading_picture), true);
            String postUrl = HttpUrlConstant.getUrl(activity, "/user/uploadPicture.do", parmeters);
            RequestManager.getInstance().addRequest(
                new MultipartRequest(postUrl, params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Parses the raw JSON into UpdataBean; success again means the response
                        // code "000000".
                        UpdataBean updataBean = JSON.parseObject(jsonObject.toString(), UpdataBean.class);
                        if(("000000").equals(updataBean.getBody().getCode())) {
                            File file = new File(uploadFile);
                            // Only the compressed copy is deleted; the original cropped file stays
                            // so updatePicSuccess can decode it for the avatar.
                            file.delete();
                            updatePicSuccess(orignalFilePath, updataBean);
                            Toast.makeText(getActivity(), getString(R.string.upload_success), Toast.LENGTH_SHORT)
                                .show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
                        }
                        dismissProgress();

                    }
                }, getErrorListener()), "uploadImg");
        }
    }

    private void doPharmacistNewRead() {
        // Shares the params map and the "user_center" tag with doGetUserCenter, so onDestroy
        // cancels this request as well.
        params.put("userId", AndroidUtils.getLoginUserID(activity));
        LogUtil.d("com.velroza.kkmy", "标示新关注药师已读url：" + HttpUrlConstant.getUrl(activity, "/user/pharmacistNewRead.do", params));
        HttpUrlConstant.getUrl(activity, "/user/pharmacistNewRead.do", params);
        String URL = HttpUrlConstant.getPostUrl(activity, "/user/pharmacistNewRead.do");
        RequestManager.getInstance().addRequest(
            new FastJsonRequest<DefaultBean>(Request.Method.POST, URL, DefaultBean.class,
                new Response.Listener<DefaultBean>() {

                    @Override
                    public void onResponse(DefaultBean defaultBean) {
                        // A successful code leads to no further action; failures reach only
                        // getErrorListener.
                        if(("000000").equals(defaultBean.getBody().getCode())) {

                        }

                    }
                }, getErrorListener()).setParams(
                NetworkUtil.generaterPostRequestParams(activity, params)), "user_center");
    }

    private void updatePicSuccess(String orignalFilePath, Object object) {
        if(object != null) {
            final UpdataBean bean = (UpdataBean)object;
            if(bean != null && bean.getBody() != null) {
                // The upload result is treated as the new avatar URL; an empty value leaves both
                // the preference and the view unchanged.
                String picUrl = bean.getBody().getResult();

                if(!TextUtils.isEmpty(picUrl)) {
                    // 保存照片路径
                    userInfoPreference.savePic(getActivity(), picUrl);

                    // Shows the local original decoded at the view's size instead of downloading
                    // the new URL. headPic is not updated here, so the next fillData that returns
                    // the new URL will load it once through the image loader.
                    Bitmap bitmap = BitmapUtil.decodeScaledBitmap(orignalFilePath,
                        iv_user_head_pic.getWidth(), iv_user_head_pic.getHeight());
                    if(bitmap != null) {
                        iv_user_head_pic.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    public void startPhotoZoom(Uri uri, Uri imageUri) {
        // Uses the system crop action; the data URI is the image to crop, and the result goes to
        // imageUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 开启剪切功能
        intent.putExtra("crop", "true");
        // 指定宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 指定输出图片的宽高
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        // 不在返回数据中携带图片，写入输出文件
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);// 支持缩放
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, ZOOMPORT);
    }

    @Override
    public void onStop() {
        super.onStop();
        RequestManager.getInstance().cancelAll(this);
    }

    /**
     * Public hook that re-fetches the user-center counts; it relies on params having been created
     * in initData, so it should be called only after the view is set up.
     */
    public void refresh() {
        doGetUserCenter();
    }

}
