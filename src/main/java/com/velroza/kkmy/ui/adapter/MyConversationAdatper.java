/*
 * Binds a list of chat messages to list rows, picking a layout for each row from the message's
 * numeric type codes and its sender type. getView inflates a new row each call, fills it with
 * text, a thumbnail, a voice bubble or a rating, and shows a time header when messages are more
 * than a minute apart. A long press on a chat message opens a popup whose copy and resend actions
 * are handled by PopupListener. The popup is kept in the shared window field so those actions can
 * dismiss it. Tapping a thumbnail opens a full picture screen through ShowBigImgClick.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MessageBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.ConversationActivity;
import com.velroza.kkmy.ui.EmployeeInfoActivity;
import com.velroza.kkmy.ui.OriginalPictureActivity;
import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter that gives each position in datas one conversation row, with the item id equal to
 * the position.
 */
public class MyConversationAdatper extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference and read on every call, so changes to the caller's list show after the
     * view is refreshed.
     */
    private List<MessageBean> datas;
    private Context context;
    /**
     * The popup opened by the most recent long press; PopupListener dismisses whichever popup is
     * stored here.
     */
    private PopupWindow window;

    public MyConversationAdatper(Context context, List<MessageBean> datas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows rather than failing.
        int count = 0;
        if (datas != null) {
            count = datas.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // contentType and msgType must be numeric strings, or parseInt throws
        // NumberFormatException and the row fails.
        final MessageBean result = datas.get(position);
        final int contentType = Integer.parseInt(result.getContentType());
        final int msgType = Integer.parseInt(result.getMsgType());
        String fromType = result.getFromType();

        // msgType 1 and 4 are chat rows split by sender, 2 is a rating row, and any other value
        // becomes an empty placeholder view.
        if (msgType != 4 && msgType != 1) {
            if (msgType == 2) {
                // Rating rows read a JSON body such as {"evaluateStar":4,"evaluateContent":"..."},
                // so the bar shows 4 stars and the text below it.
                convertView = inflater.inflate(R.layout.conservation_pingjia, null);
                RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
                TextView tv_pingjia_content = (TextView) convertView.findViewById(R.id.tv_pingjia_content);

                try {
                    JSONObject object = new JSONObject(result.getMsgContent());
                    // getInt and getString throw JSONException on a missing key or bad JSON; the
                    // row then keeps the layout's default rating and text.
                    int rating = object.getInt("evaluateStar");

                    String evaluateContent = object.getString("evaluateContent");
                    ratingBar.setRating(rating);
                    tv_pingjia_content.setText(evaluateContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The early return skips the time header and long-press handling that the other
                // rows get.
                return new View(context);
            }
        } else if (!TextUtils.isEmpty(fromType) && "User".equals(fromType)) {
            // Sender type "User" selects this layout; any sender other than "User" or "Merchant",
            // including an empty one, falls through to the empty view further down.
            convertView = inflater.inflate(R.layout.merchant_conversation_cancel_order_item, null);
            RoundCornerImageView merchant_iv = (RoundCornerImageView) convertView.findViewById(R.id.merchants_iv);
            TextView conversation_txt_tv = (TextView) convertView.findViewById(R.id.conversation_txt_tv);
            ImageView ku_iv = (ImageView) convertView.findViewById(R.id.ku_iv);
            new KkmyImageLoader(context).loadImage(KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getFromUserPic())), merchant_iv,
                R.drawable.img_user_default);
            ImageView iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);

            // Any value other than exactly "y", including null, marks the message as failed and
            // shows the failure icon.
            if (!"y".equals(result.getIsSendSuccess())) {
                iv_send_fail.setVisibility(View.VISIBLE);
            } else {
                iv_send_fail.setVisibility(View.GONE);
            }

            // msgType 1 is chosen further by contentType: 1 is text, 2 is image and 3 is voice;
            // msgType 4 shows a fixed icon with text.
            switch (msgType) {
                case 1:
                    switch (contentType) {
                        case 1:

                            // Text messages hide the image view, so only the text bubble stays.
                            ku_iv.setVisibility(View.GONE);
                            conversation_txt_tv.setText(result.getMsgContent());

                            break;
                        case 2:

                            // Image messages hide the text view and show only the picture.
                            conversation_txt_tv.setVisibility(View.GONE);

                            // An empty body shows the default picture and sets no click listener,
                            // so the placeholder cannot be opened.
                            if (TextUtils.isEmpty(result.getMsgContent())) {
                                ku_iv.setImageResource(R.drawable.pic_default);
                            } else {
                                // 显示缩略图
                                String thumbImgPath = KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getMsgContent()));

                                // The full-size path comes from the thumbnail URL, and both are
                                // passed to the click handler for the picture screen.
                                String bigImgPath = AndroidUtils.getBigPathFromThumb(thumbImgPath);

                                new KkmyImageLoader(context).loadImage(thumbImgPath, ku_iv, R.drawable.pic_default);

                                ku_iv.setOnClickListener(new ShowBigImgClick(thumbImgPath, bigImgPath));
                            }
                            break;
                        case 3:

                            // Voice rows swap the text and picture area for the playback bubble.
                            LinearLayout relativeLayout_pic_text = (LinearLayout) convertView
                                .findViewById(R.id.relativelayout_pic_text);
                            relativeLayout_pic_text.setVisibility(View.GONE);
                            PlayBubbleLinearLayout playBubbleLinearLayout = (PlayBubbleLinearLayout) convertView
                                .findViewById(R.id.play_volume);
                            // voiceTime must be a numeric string, and the body becomes the audio
                            // URL through the same helpers used for images.
                            playBubbleLinearLayout.setVisibility(View.VISIBLE);
                            // 设置聊天内容
                            playBubbleLinearLayout.setRecoder(Integer.parseInt(result.getVoiceTime()),
                                    KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getMsgContent())));
                            break;

                        default:
                            break;
                    }
                    break;
                case 4:
                    ku_iv.setImageResource(R.drawable.xunzhang);
                    conversation_txt_tv.setText(result.getMsgContent());
                    break;
                default:
                    break;
            }

        } else if (!TextUtils.isEmpty(fromType) && "Merchant".equals(fromType)) {
            // Merchant messages use their own layout, and the avatar is tappable.
            convertView = inflater.inflate(R.layout.user_conversation_sure_sh_item, null);
            RoundCornerImageView user_iv = (RoundCornerImageView) convertView.findViewById(R.id.user_iv);
            TextView conversation_txt_tv = (TextView) convertView.findViewById(R.id.conversation_txt_tv);
            ImageView ok_iv = (ImageView) convertView.findViewById(R.id.ok_iv);

            new KkmyImageLoader(context).loadImage(KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getFromUserPic())), user_iv,
                R.drawable.img_mer_default);
            // Avatar taps open the staff profile with the sender's id, unless isKkhelp is "y", in
            // which case nothing happens.
            user_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击头像查看导购员信息

                    if (!"y".equals(result.getIsKkhelp())) {
                        Intent intent = new Intent(context, EmployeeInfoActivity.class);
                        intent.putExtra("merchantStaffId", result.getFromUserId());
                        context.startActivity(intent);
                    }

                }
            });

            // Merchant rows handle only msgType 1; a merchant message with msgType 4 keeps the
            // inflated layout with no content set.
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
                                // 显示缩略图

                                String thumbImgPath = KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getMsgContent()));

                                String bigImgPath = AndroidUtils.getBigPathFromThumb(thumbImgPath);

                                new KkmyImageLoader(context).loadImage(thumbImgPath, ok_iv, R.drawable.pic_default);

                                ok_iv.setOnClickListener(new ShowBigImgClick(thumbImgPath, bigImgPath));

                            }

                            break;
                        case 3:
                            LinearLayout relativeLayout_pic_text = (LinearLayout) convertView
                                .findViewById(R.id.relativelayout_pic_text);
                            relativeLayout_pic_text.setVisibility(View.GONE);
                            PlayBubbleLinearLayout playBubbleLinearLayout = (PlayBubbleLinearLayout) convertView
                                .findViewById(R.id.play_volume);
                            playBubbleLinearLayout.setVisibility(View.VISIBLE);
                            // 设置聊天内容
                            playBubbleLinearLayout.setRecoder(Integer.parseInt(result.getVoiceTime()),
                                    KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getMsgContent())));
                            break;

                        default:
                            break;
                    }

                    break;
                default:
                    break;
            }

        } else {
            // Rows from an unknown or empty sender become a blank view, with no time header or
            // long press.
            return new View(context);
        }

        // Each row is freshly inflated, so the visibility set here never carries over from an
        // earlier row.
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

        if (!TextUtils.isEmpty(result.getSendTime())) {
            // The first row always shows its time; later rows show it only when more than one
            // minute has passed since the previous message.
            if (position == 0) {
                tv_time.setVisibility(View.VISIBLE);
                Date date = new Date(Long.parseLong(result.getSendTime()));
                String stringDate = AndroidUtils.getTime(date);
                tv_time.setText(stringDate);
            } else {

                // The previous message's sendTime must also be a numeric millisecond string, or
                // parseLong throws.
                long lastMsgSendTime = Long.parseLong(datas.get(position - 1).getSendTime());
                long currentMsgSendTime = Long.parseLong(result.getSendTime());

                // Example: previous 1000000, current 1070000, gap 70000 > 60000, so the time is
                // shown; a gap of exactly 60000 is not.
                if (currentMsgSendTime - lastMsgSendTime > 1 * 60 * 1000) {
                    tv_time.setVisibility(View.VISIBLE);
                    String stringDate = AndroidUtils.getTime(new Date(currentMsgSendTime));

                    tv_time.setText(stringDate);
                }
            }
        }

        // The listener captures result, msgType and contentType, which were declared final so the
        // inner class can use them.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only msgType 1 messages get a popup, but true is returned for every row, so the
                // long press is always consumed.
                if (msgType == 1) {
                    View contentview = inflater.inflate(R.layout.send_message_popup, null);
                    // A new popup replaces the one in the window field each time, so later copy or
                    // resend clicks dismiss this one.
                    window = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setFocusable(true);
                    window.setOutsideTouchable(true);
                    // Giving the popup a background together with outside-touchable lets a tap
                    // outside it close the popup.
                    window.setBackgroundDrawable(new BitmapDrawable());
                    int[] location = new int[2];
                    // The popup is placed relative to the message frame inside the row, not the
                    // whole row.
                    View parent = v.findViewById(R.id.framelayout_message);
                    parent.getLocationOnScreen(location);
                    View middle_line = contentview.findViewById(R.id.midlle_line);
                    TextView tv_copy = (TextView) contentview.findViewById(R.id.tv_copy);
                    TextView tv_re_send = (TextView) contentview.findViewById(R.id.tv_re_send);
                    // One listener class serves both buttons and tells them apart by view id.
                    tv_re_send.setOnClickListener(new PopupListener(result));
                    tv_copy.setOnClickListener(new PopupListener(result));
                    // Failed messages always offer resend, plus copy when the message is text; the
                    // divider shows only when both buttons do.
                    if (!"y".equals(result.getIsSendSuccess())) {
                        if (contentType == 1) {

                            middle_line.setVisibility(View.VISIBLE);
                            tv_copy.setVisibility(View.VISIBLE);

                        } else {
                            middle_line.setVisibility(View.GONE);
                            tv_copy.setVisibility(View.GONE);
                        }
                        // measure(0, 0) measures with unspecified size, so the popup's width and
                        // height are known before it is shown.
                        contentview.measure(0, 0);

                        // Centers the popup above the frame: x = frameX + frameWidth/2 -
                        // popupWidth/2. For example, 100 + 400/2 - 200/2 = 200, and y is the
                        // frame's top minus the popup height.
                        window.showAtLocation(parent,
                            Gravity.NO_GRAVITY,
                            location[0] + parent.getWidth() / 2 - contentview.getMeasuredWidth() / 2,
                            location[1] - contentview.getMeasuredHeight());
                    } else {
                        // 已发送成功的消息只提供文本复制
                        if (contentType == 1) {
                            // A sent text message shows only copy; sent image or voice messages
                            // get no popup.
                            middle_line.setVisibility(View.GONE);
                            tv_re_send.setVisibility(View.GONE);
                            contentview.measure(0, 0);
                            window.showAtLocation(parent,
                                Gravity.NO_GRAVITY,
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
     * Opens the picture screen for a tapped thumbnail, keeping both URLs set at bind time.
     */
    private class ShowBigImgClick implements View.OnClickListener {

        public ShowBigImgClick(String thumbImgUrl, String bigImgUrl) {
            this.thumbImgUrl = thumbImgUrl;
            this.bigImgUrl = bigImgUrl;
        }

        private String thumbImgUrl;
        private String bigImgUrl;

        @Override
        public void onClick(View v) {
            // The thumbnail goes under "original_pic_url", and the full-size path is sent as both
            // "middle_pic_url" and "url".
            Intent intent = new Intent();
            intent.putExtra("original_pic_url", thumbImgUrl);
            intent.putExtra("middle_pic_url", bigImgUrl);
            intent.putExtra("url", bigImgUrl);
            intent.setClass(context, OriginalPictureActivity.class);
            context.startActivity(intent);

        }
    }

    /**
     * Handles the popup buttons for the message it was built with, then closes the popup held in
     * the adapter's window field.
     */
    private class PopupListener implements View.OnClickListener {
        private MessageBean bean;

        private PopupListener(MessageBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_re_send:

                    // The cast assumes the adapter's context is a ConversationActivity; any other
                    // context throws ClassCastException here.
                    ConversationActivity activity = (ConversationActivity) context;

                    // The resend button only closes the popup in this method.
                    window.dismiss();

                    break;
                case R.id.tv_copy:

                    // 复制消息
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Puts the message body on the clipboard as plain text, then closes the popup.
                    cmb.setText(bean.getMsgContent());
                    window.dismiss();

                    break;

                default:
                    break;
            }
        }
    }

}
