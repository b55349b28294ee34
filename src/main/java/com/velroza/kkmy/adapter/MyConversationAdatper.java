/*
 * Renders one conversation's messages as chat rows. getView reads each MessageBean's msgType,
 * contentType and sender type, inflates a layout for that combination and fills it. It then adds a
 * time header and a long-press popup to the row. The Context is cast to MyConversationActivity for
 * the help-avatar click and for resend, so those paths need the adapter to be built with that
 * activity. The window field links the two halves of the popup: a long press stores the popup
 * there, and PopupListener later dismisses it through the same field.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DialogBean;
import com.velroza.kkmy.bean.MessageBean;
import com.velroza.kkmy.ui.MerchantsDetails;
import com.velroza.kkmy.ui.MyConversationActivity;
import com.velroza.kkmy.ui.OriginalPictureActivity;
import com.velroza.kkmy.ui.WebActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;
import com.velroza.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.widget.webimagecache.SmartImageView;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * <li>描述: 商家会话列表adatper</li>
 * </ul>
 */
public class MyConversationAdatper extends BaseAdapter {
    /**
     * Built once from the constructor's context and used to inflate every row and every popup.
     */
    private LayoutInflater inflater;
    /**
     * Starts every Intent the rows fire, and is cast to MyConversationActivity by the help-avatar
     * click and by PopupListener's resend.
     */
    private Context context;
    /**
     * Holds the popup from the most recent long press, and a new long press replaces it.
     * PopupListener dismisses whatever is stored here, so it relies on the popup having been shown
     * first.
     */
    private PopupWindow window;
    /**
     * The caller's list is stored as given. Edits to it appear once the adapter is notified, and
     * getView reads neighbouring entries from it to decide on time headers.
     */
    private List<MessageBean> datas;

    public MyConversationAdatper(Context context, List<MessageBean> datas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. getItem and getView do not check for null themselves, so
        // they are only safe while getCount guards them.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so a position outside it throws IndexOutOfBoundsException.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever messages are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Covers a position past the end of the list, for example when the list shrank between
        // getCount and getView. An empty placeholder row is returned instead of indexing out of
        // range.
        if (datas.size() <= position) {
            convertView = inflater.inflate(R.layout.empty_view, null);
            return convertView;
        }
        final MessageBean result = datas.get(position);
        // Both type fields are parsed with Integer.parseInt, so a null or non-numeric value throws
        // NumberFormatException here, before any layout is chosen.
        int contentType = Integer.parseInt(result.getContentType());
        int msgType = Integer.parseInt(result.getMsgType());
        String fromType = result.getFromType();
        // msgType 1, 4, 5 and 6 are user or merchant bubbles. 7 and 9 are delivery notices, 3 is
        // an order-grab push and 2 is a rating. Any other type gets a blank row, because every
        // branch inflates its own layout and a recycled view is never reused.
        convertView = null;
        if (msgType == 1 || msgType == 4 || msgType == 5 || msgType == 6) {

            // A "User" sender gets this layout with img_user_default as the avatar fallback. A
            // "Merchant" sender gets the other layout. Any other fromType, null included, leaves
            // convertView null and ends as an empty row.
            if (!TextUtils.isEmpty(fromType) && "User".equals(fromType)) {
                convertView = inflater.inflate(R.layout.merchant_conversation_cancel_order_item, null);
                RoundCornerImageView merchant_iv = (RoundCornerImageView) convertView
                        .findViewById(R.id.merchants_iv);
                TextView conversation_txt_tv = (TextView) convertView
                        .findViewById(R.id.conversation_txt_tv);
                SmartImageView ku_iv = (SmartImageView) convertView.findViewById(R.id.ku_iv);

                // The avatar URL is resolved in two steps, first through getDownloadImgOrAudioURL
                // and then KkmyServerConstant.getImageUrl. The same default drawable is passed for
                // both image arguments.
                merchant_iv.setImageUrl(
                        KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getFromUserPic())),
                        R.drawable.img_user_default, R.drawable.img_user_default);
                ImageView iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
                // The failure icon is hidden only when isSendSuccess is exactly "y". A null or any
                // other value counts as a failed send.
                if (!"y".equals(result.getIsSendSuccess())) {
                    iv_send_fail.setVisibility(View.VISIBLE);
                } else {
                    iv_send_fail.setVisibility(View.GONE);
                }
                switch (msgType) {
                    case 1:
                        // For plain messages, contentType 1 is text, 2 is an image and 3 is voice.
                        // Any other value leaves the inflated layout untouched.
                        switch (contentType) {
                            case 1:
                                ku_iv.setVisibility(View.GONE);
                                conversation_txt_tv.setText(result.getMsgContent());
                                break;
                            case 2:
                                conversation_txt_tv.setVisibility(View.GONE);
                                // With empty content only the placeholder is shown and no click
                                // listener is attached, so tapping the image does nothing.
                                if (TextUtils.isEmpty(result.getMsgContent())) {
                                    ku_iv.setImageResource(R.drawable.pic_default);
                                } else {
                                    String url = KkmyServerConstant
                                            .getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getMsgContent()));
                                    // 点击查看大图
                                    String clickUrl = AndroidUtils.getBigPathFromThumb(url);
                                    // The thumbnail URL is what gets displayed, and the derived
                                    // big-image URL is handed to the click handler for full-screen
                                    // viewing.
                                    ku_iv.setImageUrl(url, R.drawable.pic_default, R.drawable.pic_default);
                                    ku_iv.setOnClickListener(new ShowBigImgClick(url, clickUrl));

                                }
                                break;

                            case 3:
                                LinearLayout relativeLayout_pic_text = (LinearLayout) convertView
                                        .findViewById(R.id.relativelayout_pic_text);
                                // A voice message hides the picture/text container and shows the
                                // play bubble in its place.
                                relativeLayout_pic_text.setVisibility(View.GONE);
                                PlayBubbleLinearLayout play_volume = (PlayBubbleLinearLayout) convertView
                                        .findViewById(R.id.play_volume);
                                play_volume.setVisibility(View.VISIBLE);
                                // voiceTime is parsed as an int and passed with the resolved audio
                                // URL. A non-numeric voiceTime throws NumberFormatException.
                                play_volume.setRecoder(Integer.parseInt(result.getVoiceTime()), KkmyServerConstant
                                        .getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getMsgContent())));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4:
                        // msgTypes 4, 5 and 6 put a fixed icon in the image slot beside the
                        // message text. The icon is xunzhang, ku and zan respectively.
                        ku_iv.setImageResource(R.drawable.xunzhang);
                        conversation_txt_tv.setText(result.getMsgContent());
                        break;
                    case 5:
                        ku_iv.setImageResource(R.drawable.ku);
                        conversation_txt_tv.setText(result.getMsgContent());
                        break;

                    case 6:
                        ku_iv.setImageResource(R.drawable.zan);
                        conversation_txt_tv.setText(result.getMsgContent());
                        break;
                }
            } else if (!TextUtils.isEmpty(fromType) && "Merchant".equals(fromType)) {
                convertView = inflater.inflate(R.layout.user_conversation_sure_sh_item, null);
                RoundCornerImageView user_iv = (RoundCornerImageView) convertView.findViewById(R.id.user_iv);
                TextView conversation_txt_tv = (TextView) convertView
                        .findViewById(R.id.conversation_txt_tv);
                SmartImageView ok_iv = (SmartImageView) convertView.findViewById(R.id.ok_iv);
                user_iv.setImageUrl(
                        KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getFromUserPic())),
                        R.drawable.img_mer_default, R.drawable.img_mer_default);
                // If the message has isKkhelp "y", the click opens WebActivity with urlType "6".
                // That case takes the merchant id and favourite flag from the activity's
                // DialogBean, not from the message. Otherwise MerchantsDetails opens with the
                // sender's id as merchantId.
                user_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("y".equals(result.getIsKkhelp())) {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("urlType", "6");
                            intent.putExtra("url", KkmyServerConstant.kkHelpDetailUrl);
                            MyConversationActivity activityInstance = (MyConversationActivity) context;
                            DialogBean bean = activityInstance.getDialogBean();
                            intent.putExtra("merchantId", bean.getMerchantId());
                            intent.putExtra("isFavorite", bean.getIsFavorite());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, MerchantsDetails.class);
                            intent.putExtra("merchantId", result.getFromUserId());
                            context.startActivity(intent);
                        }
                    }
                });


                // Merchant rows fill content only for msgType 1 and 5. For 4 and 6 the inflated
                // layout keeps its default contents.
                switch (msgType) {
                    case 1:
                        switch (contentType) {
                            case 1:
                                ok_iv.setVisibility(View.GONE);
                                conversation_txt_tv.setText(result.getMsgContent());
                                break;
                            case 2:
                                conversation_txt_tv.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(result.getMsgContent())) {
                                    ok_iv.setImageResource(R.drawable.pic_default);
                                } else {
                                    String url = KkmyServerConstant
                                            .getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getMsgContent()));
                                    // 点击查看大图
                                    String clickUrl = AndroidUtils.getBigPathFromThumb(url);
                                    ok_iv.setImageUrl(url, R.drawable.pic_default, R.drawable.pic_default);
                                    ok_iv.setOnClickListener(new ShowBigImgClick(url, clickUrl));
                                }

                                break;

                            case 3:
                                LinearLayout relativeLayout_pic_text = (LinearLayout) convertView
                                        .findViewById(R.id.relativelayout_pic_text);
                                relativeLayout_pic_text.setVisibility(View.GONE);

                                PlayBubbleLinearLayout play_volume = (PlayBubbleLinearLayout) convertView
                                        .findViewById(R.id.play_volume);
                                play_volume.setVisibility(View.VISIBLE);
                                // In this branch msgContent is passed to setRecoder unchanged,
                                // without the URL resolution used for the avatar.
                                play_volume.setRecoder(Integer.parseInt(result.getVoiceTime()), result.getMsgContent());
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:

                        ok_iv.setImageResource(R.drawable.ku);
                        conversation_txt_tv.setText(result.getMsgContent());
                        break;
                }
            }
        } else if (msgType == 7) {
            convertView = inflater.inflate(R.layout.merchant_conversation_peisong_item, null);
            TextView conversation_txt_tv = (TextView) convertView.findViewById(R.id.conversation_txt_tv);
            try {
                // Delivery notices carry JSON, and the row text comes from its "messageContent"
                // key. Malformed JSON or a missing key is caught, the stack trace is printed, and
                // the row keeps its layout defaults along with its time header.
                JSONObject json = new JSONObject(result.getMsgContent());
                conversation_txt_tv.setText(json.getString("messageContent"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msgType == 9) {
            convertView = inflater.inflate(R.layout.merchant_conversation_peisong_item, null);
            TextView conversation_txt_tv = (TextView) convertView.findViewById(R.id.conversation_txt_tv);
            ImageView smile_iv = (ImageView) convertView.findViewById(R.id.smile_iv);
            // msgType 9 reuses the delivery layout with plain-text content. INVISIBLE hides the
            // smile icon but keeps its space, so the text sits where it does for msgType 7.
            smile_iv.setVisibility(View.INVISIBLE);
            conversation_txt_tv.setText(result.getMsgContent());

        } else if (msgType == 3) {    //系统推送抢单
            convertView = inflater.inflate(R.layout.system_conversation_qiangdan_item, null);
            TextView qiangdan_tiitle_tv = (TextView) convertView.findViewById(R.id.qiangdan_tiitle_tv);
            TextView merchants_distance_tv = (TextView) convertView.findViewById(R.id.merchants_distance_tv);
            TextView merchants_name_tv = (TextView) convertView.findViewById(R.id.merchants_name_tv);
            TextView merchants_address_tv = (TextView) convertView.findViewById(R.id.merchants_address_tv);
            RelativeLayout tele_rl = (RelativeLayout) convertView.findViewById(R.id.tele_rl);

            try {
                JSONObject json = new JSONObject(result.getMsgContent());
                // merchantTel is read before any view is set. If it is missing, getString throws
                // and the row keeps every default, with no dial listener attached.
                final String telephone = json.getString("merchantTel");
                qiangdan_tiitle_tv.setText(json.getString("messageContent"));
                String distance = json.getString("distance");
                if (!TextUtils.isEmpty(distance)) {
                    // The distance is formatted to two decimals: "1.5" becomes "1.50" and "0.1234"
                    // becomes "0.12". An empty value becomes "0.00", and "km" is then appended in
                    // both cases.
                    distance = String.format("%.2f", Double.parseDouble(distance));
                } else {
                    distance = "0.00";
                }
                merchants_distance_tv.setText(distance + "km");
                merchants_name_tv.setText(json.getString("merchantName"));
                merchants_address_tv.setText(json.getString("merchantAddress"));

                tele_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number prefilled and does not
                        // place the call. telephone is final so the listener can capture it.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                        context.startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (msgType == 2) {  //评价
            convertView = inflater.inflate(R.layout.conservation_pingjia, null);
            RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            TextView tv_pingjia_content = (TextView) convertView.findViewById(R.id.tv_pingjia_content);
            try {
                JSONObject obj = new JSONObject(result.getMsgContent());
                // getInt also accepts a numeric string. The star count is passed to setRating as a
                // whole number.
                int evaluateStar = obj.getInt("evaluateStar");
                String evaluateContent = obj.getString("evaluateContent");
                ratingBar.setRating(evaluateStar);
                tv_pingjia_content.setText(evaluateContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Reached when no branch matched: an unknown msgType, or a plain message whose sender is
        // neither "User" nor "Merchant". Such rows return early, without a time header or
        // long-press handling.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.empty_view, null);
            return convertView;
        }
        // The first row always shows its time. A later row shows it only when it was sent more
        // than 60,000 ms after the previous message. With a previous sendTime of 1,000,000, a
        // current time of 1,061,000 gives a gap of 61,000 and shows the header. At 1,060,000 the
        // gap is exactly 60,000 and the header is not set. sendTime is parsed as epoch
        // milliseconds.
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        if (position == 0) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(AndroidUtils.getTime(new Date(Long.parseLong(result.getSendTime()))));
        } else {
            long lastMsgSendTime = Long.parseLong(datas.get(position - 1).getSendTime());
            long currentMsgSendTime = Long.parseLong(result.getSendTime());
            if (currentMsgSendTime - lastMsgSendTime > 60 * 1000) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(AndroidUtils.getTime(new Date(currentMsgSendTime)));
            }
        }
        // Final copies let the anonymous listener below capture the two parsed types.
        final int finalMsgType = msgType;
        final int finalContentType1 = contentType;
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only msgType 1 can open a popup. Every other row still consumes the long press,
                // because the method returns true.
                if (finalMsgType == 1) {
                    View contentview = inflater.inflate(R.layout.send_message_popup, null);
                    window = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setFocusable(true);
                    window.setOutsideTouchable(true);
                    // A non-null background is what lets setOutsideTouchable dismiss the popup on
                    // a touch outside it.
                    window.setBackgroundDrawable(new BitmapDrawable());
                    int[] location = new int[2];
                    // The popup is anchored to the row's framelayout_message bubble, and
                    // getLocationOnScreen fills location with its screen x and y.
                    View parent = v.findViewById(R.id.framelayout_message);
                    parent.getLocationOnScreen(location);
                    View middle_line = contentview.findViewById(R.id.midlle_line);
                    TextView tv_copy = (TextView) contentview.findViewById(R.id.tv_copy);
                    TextView tv_re_send = (TextView) contentview.findViewById(R.id.tv_re_send);
                    // Both buttons share one listener class, which dispatches on the clicked
                    // view's id.
                    tv_re_send.setOnClickListener(new PopupListener(result));
                    tv_copy.setOnClickListener(new PopupListener(result));
                    // A failed message always offers resend, plus copy when it is text. A sent
                    // text message offers copy only, and a sent non-text message shows no popup.
                    if (!"y".equals(result.getIsSendSuccess())) {    //发送失败显示重新发送
                        if (finalContentType1 == 1) {    //文字显示复制
                            middle_line.setVisibility(View.VISIBLE);
                            tv_copy.setVisibility(View.VISIBLE);
                        } else {
                            middle_line.setVisibility(View.GONE);
                            tv_copy.setVisibility(View.GONE);
                        }
                        // measure(0, 0) measures the popup with unspecified constraints so its
                        // size is known before it is shown. x centres it over the bubble: a bubble
                        // at x 100 with width 200 and a popup width of 120 gives 100 + 100 − 60 =
                        // 140. y is the bubble's top minus the popup's height, so the popup sits
                        // directly above the bubble.
                        contentview.measure(0, 0);
                        window.showAtLocation(parent, Gravity.NO_GRAVITY,
                                location[0] + parent.getWidth() / 2 - contentview.getMeasuredWidth() / 2,
                                location[1] - contentview.getMeasuredHeight());
                    } else {
                        if (finalContentType1 == 1) {
                            middle_line.setVisibility(View.GONE);
                            tv_re_send.setVisibility(View.GONE);
                            contentview.measure(0, 0);
                            window.showAtLocation(parent, Gravity.NO_GRAVITY,
                                    location[0] + parent.getWidth() / 2 - contentview.getMeasuredWidth() / 2,
                                    location[1] - contentview.getMeasuredHeight());
                        }
                    }
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Opens OriginalPictureActivity with bigImgUrl in the "url" extra. The thumbnail URL is stored
     * but not sent.
     */
    private class ShowBigImgClick implements View.OnClickListener {
        private String thumbImgUrl;       //缩略图
        private String bigImgUrl;         //大图

        public ShowBigImgClick(String thumbImgUrl, String bigImgUrl) {
            super();
            this.thumbImgUrl = thumbImgUrl;
            this.bigImgUrl = bigImgUrl;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("url", bigImgUrl);
            intent.setClass(context, OriginalPictureActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Remembers the message the popup was opened for, so resend and copy act on that row.
     */
    private class PopupListener implements View.OnClickListener {
        private MessageBean bean;

        private PopupListener(MessageBean result) {
            bean = result;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_re_send:
                    // Resending is delegated to the hosting activity, which must be a
                    // MyConversationActivity or the cast throws ClassCastException.
                    MyConversationActivity activity = (MyConversationActivity) context;
                    activity.doReSendMessage(bean);
                    // The popup is dismissed through the shared window field, which holds the
                    // popup most recently shown.
                    window.dismiss();
                    break;
                case R.id.tv_copy:
                    // Uses the legacy text ClipboardManager, whose setText places msgContent on
                    // the clipboard as plain text.
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(bean.getMsgContent());
                    window.dismiss();
                    break;
            }
        }
    }
}
