/*
 * Feeds a chat list with MessageBean rows and picks one of two row layouts: a common bubble layout
 * for text, image, voice and order messages, and a star-rating layout for evaluation messages.
 * getItemViewType maps each bean's msgType to a layout type. getView then inflates or reuses a row
 * and its holder, fills the right-hand (User) or left-hand (Merchant) side, and calls setValue to
 * decide whether the send-time label shows. setValue reads the previous bean in the shared beans
 * list to compare times. Image taps open OriginalPictureActivity, and merchant avatar taps open
 * EmployeeInfoActivity.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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

public class ConverstationAdapter extends BaseAdapter {

    /** 常规消息 */
    private final int TYPE_COMMEN_MESSAGE = 0;
    /** 评价消息 */
    private final int TYPE_EVALUATE_MESSAGE = 1;
    /** 总的itemclass数量 */
    private final int TOTAL_COUNT = 2;

    private Context context;
    /**
     * Holds the caller's list by reference, so later changes to it appear after
     * notifyDataSetChanged; getCount treats a null list as zero rows.
     */
    private List<MessageBean> beans;
    private LayoutInflater inflater;
    /**
     * The popup whose item clicks PopupListener handles; it is dismissed after either action.
     */
    private PopupWindow window;

    /** 普通消息类型 */
    int MESSAGE_TYPE_COMMON = 1;
    /** 评价消息类型 */
    int MESSAGE_TYPE_EVALUATE = 2;
    /** 抢单消息类型 */
    int MESSAGE_TYPE_GRAB = 3;
    /** 接单消息类型 */
    int MESSAGE_TYPE_ACCEPT = 4;
    /** 取消订单 */
    int MESSAGE_TYPE_CANCELORDER = 5;
    /** 接受消息 */
    int MESSAGE_TYPE_RECEIVE = 6;
    /** 发送消息 */
    int MESSAGE_TYPE_SEND = 7;
    /** 聚合消息类型 */
    int MESSAGE_TYPE_AGGREGATE = 8;
    /** 匹配处方 */
    int MESSAGE_TYPE_ASSIGN = 9;
    /** 用户发送 */
    int MESSAGE_TYPE_SEND_USER = 10;
    /** 商家发送 */
    int MESSAGE_TYPE_SEND_MERCHANT = 11;

    /**
     * Caches a LayoutInflater from the context so getView does not look one up for every row.
     */
    public ConverstationAdapter(Context context, List<MessageBean> beans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.beans = beans;

    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * msgType is parsed as an int, so a null or non-numeric value throws NumberFormatException.
     * Types 1 and 4 use the common layout and type 2 uses the evaluation layout. Every other type
     * falls to BaseAdapter's default of 0, so it also gets the common layout.
     */
    @Override
    public int getItemViewType(int position) {
        MessageBean result = beans.get(position);
        int msgType = Integer.parseInt(result.getMsgType());
        if (msgType == MESSAGE_TYPE_COMMON || msgType == MESSAGE_TYPE_ACCEPT) {

            return TYPE_COMMEN_MESSAGE;
        } else if (msgType == MESSAGE_TYPE_EVALUATE) {

            return TYPE_EVALUATE_MESSAGE;
        }

        return super.getItemViewType(position);
    }

    /**
     * ListView requires each value from getItemViewType to lie between 0 and this count minus one,
     * and it recycles a row only into a convertView of the same type; the layout types 0 and 1 fit
     * a count of 2.
     */
    @Override
    public int getViewTypeCount() {

        return TOTAL_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageBean result = beans.get(position);
        // Both fields are numeric strings. As the switch cases below show, contentType 1 is text,
        // 2 is an image and 3 is voice, while msgType selects the kind of message.
        int contentType = Integer.parseInt(result.getContentType());
        int msgType = Integer.parseInt(result.getMsgType());
        String fromType = result.getFromType();
        ViewHolder holder;
        int type = getItemViewType(position);

        // A new row stores its holder as the view tag. ListView hands back only views of the same
        // view type, so the tag cast in the else branch matches the holder class created here.
        if (convertView == null) {

            switch (type) {
                case TYPE_COMMEN_MESSAGE:
                    convertView = inflater.inflate(R.layout.conversation_common_message, null);
                    holder = new CommonHolder(convertView);
                    convertView.setTag(holder);
                    break;

                case TYPE_EVALUATE_MESSAGE:
                    convertView = inflater.inflate(R.layout.conservation_pingjia, null);
                    holder = new EvaluateHolder(convertView);
                    convertView.setTag(holder);

                    break;
            }

        } else {
            switch (type) {
                case TYPE_COMMEN_MESSAGE:
                    holder = (CommonHolder) convertView.getTag();
                    break;

                case TYPE_EVALUATE_MESSAGE:
                    holder = (EvaluateHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {

            case TYPE_COMMEN_MESSAGE: {
                // 普通消息的处理
                CommonHolder holder2 = (CommonHolder) convertView.getTag();

                // fromType picks the side: "User" fills the right bubble and avatar, and
                // "Merchant" fills the left ones. The opposite side is hidden so a recycled row
                // never shows both, and a row with any other fromType keeps the visibility it had
                // before.
                if (!TextUtils.isEmpty(fromType) && "User".equals(fromType)) {
                    // 用户消息布局

                    holder2.relativelayout_right.setVisibility(View.VISIBLE);
                    holder2.relativelayout_left.setVisibility(View.GONE);
                    holder2.riv_right.setVisibility(View.VISIBLE);
                    holder2.riv_left.setVisibility(View.GONE);
                    // 发送是否成功
                    if (!"y".equals(result.getIsSendSuccess())) {
                        // Reached for any isSendSuccess other than exactly "y", null included, so
                        // the failure icon shows.
                        holder2.iv_send_fail.setVisibility(View.VISIBLE);

                    } else {
                        holder2.iv_send_fail.setVisibility(View.GONE);
                    }
                    // 加载头像
                    KkmyImageLoader loader = new KkmyImageLoader(context);
                    // A new KkmyImageLoader is built on each bind. The avatar path goes through
                    // getDownloadImgOrAudioURL and then getImageUrl, with img_user_default as the
                    // placeholder.
                    loader.loadImage(
                            KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getFromUserPic())), holder2.riv_right,
                            R.drawable.img_user_default);

                    switch (msgType) {
                        case 1:
                            switch (contentType) {
                                case 1: {
                                    // 显示文字
                                    holder2.tv_conversation_text_right.setVisibility(View.VISIBLE);
                                    holder2.play_volume_right.setVisibility(View.GONE);
                                    holder2.iv_right.setVisibility(View.GONE);
                                    holder2.tv_conversation_text_right.setText(result.getMsgContent());
                                    // Clears any left drawable set by the msgType 4 case, because
                                    // the same TextView may be reused later by a plain text row.
                                    holder2.tv_conversation_text_right.setCompoundDrawables(null, null, null, null);

                                }
                                    break;
                                case 2: {
                                    // 显示图片
                                    holder2.tv_conversation_text_right.setVisibility(View.GONE);
                                    holder2.play_volume_right.setVisibility(View.GONE);
                                    holder2.iv_right.setVisibility(View.VISIBLE);
                                    // Empty image content shows pic_default. The break here leaves
                                    // the contentType switch early, so no loader or click listener
                                    // is set.
                                    if (TextUtils.isEmpty(result.getMsgContent())) {
                                        holder2.iv_right.setImageResource(R.drawable.pic_default);
                                        break;
                                    }

                                    String thumbImgPath = KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getMsgContent()));
                                    // The large-image path is derived from the thumbnail URL, and
                                    // both are handed to ShowBigImgClick for the full-size view.
                                    String bigImgPath = AndroidUtils.getBigPathFromThumb(thumbImgPath);
                                    KkmyImageLoader loader2 = new KkmyImageLoader(context);
                                    loader2.loadImage(thumbImgPath, holder2.iv_right, R.drawable.pic_default);
                                    //图片的点击事件
                                    holder2.iv_right.setOnClickListener(new ShowBigImgClick(thumbImgPath, bigImgPath));

                                }

                                    break;
                                case 3: {
                                    // 显示声音
                                    holder2.tv_conversation_text_right.setVisibility(View.GONE);
                                    holder2.play_volume_right.setVisibility(View.VISIBLE);
                                    holder2.iv_right.setVisibility(View.GONE);
                                    // voiceTime must parse as an int. The bubble receives that
                                    // duration together with an audio URL built the same way as
                                    // the image URLs.
                                    holder2.play_volume_right.setRecoder(Integer.parseInt(result.getVoiceTime()),
                                            KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getMsgContent())));

                                }

                                    break;

                                default:
                                    break;
                            }

                            break;

                        // Accept messages from the user show their text with the
                        // R.drawable.xunzhang drawable on the left of the TextView.
                        case 4: {
                            // 接单消息

                            holder2.tv_conversation_text_right.setVisibility(View.VISIBLE);
                            holder2.play_volume_right.setVisibility(View.GONE);
                            holder2.iv_right.setVisibility(View.GONE);
                            holder2.tv_conversation_text_right.setText(result.getMsgContent());
                            Drawable d = context.getResources().getDrawable(R.drawable.xunzhang);
                            holder2.tv_conversation_text_right.setCompoundDrawables(d, null, null, null);

                        }

                            break;
                        default:
                            break;
                    }

                } else if (!TextUtils.isEmpty(fromType) && "Merchant".equals(fromType)) {
                    // 商家消息布局

                    holder2.relativelayout_right.setVisibility(View.GONE);
                    holder2.relativelayout_left.setVisibility(View.VISIBLE);
                    holder2.riv_right.setVisibility(View.GONE);
                    holder2.riv_left.setVisibility(View.VISIBLE);
                    // 加载头像
                    KkmyImageLoader loader3 = new KkmyImageLoader(context);
                    loader3.loadImage(
                            KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getFromUserPic())), holder2.riv_left,
                            R.drawable.img_mer_default);

                    // Tapping the merchant avatar opens EmployeeInfoActivity with the sender's id
                    // as merchantStaffId. When isKkhelp is "y" the tap does nothing. The listener
                    // captures this row's bean, and each rebind replaces it.
                    holder2.riv_left.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(!"y".equals(result.getIsKkhelp())){
                                Intent intent = new Intent(context, EmployeeInfoActivity.class);
                                intent.putExtra("merchantStaffId", result.getFromUserId());
                                context.startActivity(intent);
                            }
                        }
                    });

                    // Only msgType 1 has a merchant-side rendering; other types leave the left
                    // bubble views as they were.
                    switch (msgType) {
                        case 1:
                            switch (contentType) {
                                case 1: {
                                    // 显示文字
                                    holder2.tv_conversation_text_left.setVisibility(View.VISIBLE);
                                    holder2.play_volume_left.setVisibility(View.GONE);
                                    holder2.iv_left.setVisibility(View.GONE);
                                    holder2.tv_conversation_text_left.setText(result.getMsgContent());
                                }
                                    break;
                                case 2: {
                                    // 显示图片
                                    holder2.tv_conversation_text_left.setVisibility(View.GONE);
                                    holder2.play_volume_left.setVisibility(View.GONE);
                                    holder2.iv_left.setVisibility(View.VISIBLE);

                                    if (TextUtils.isEmpty(result.getMsgContent())) {
                                        holder2.iv_left.setImageResource(R.drawable.pic_default);
                                        break;
                                    }

                                    String thumbImgPath = KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(result.getMsgContent())) ;
                                    String bigImgPath = AndroidUtils.getBigPathFromThumb(thumbImgPath);
                                    KkmyImageLoader loader4 = new KkmyImageLoader(context);
                                    loader4.loadImage(thumbImgPath, holder2.iv_left, R.drawable.pic_default);
                                    //图片点击监听事件
                                    holder2.iv_left.setOnClickListener(new ShowBigImgClick(thumbImgPath, bigImgPath));
                                }

                                    break;
                                case 3: {
                                    // 显示声音
                                    holder2.tv_conversation_text_left.setVisibility(View.GONE);
                                    holder2.play_volume_left.setVisibility(View.VISIBLE);
                                    holder2.iv_left.setVisibility(View.GONE);
                                    // Left-side voice bubbles receive msgContent unchanged,
                                    // whereas the right side wraps it with
                                    // getDownloadImgOrAudioURL and getImageUrl.
                                    holder2.play_volume_left.setRecoder(Integer.parseInt(result.getVoiceTime()), result.getMsgContent());

                                }

                                    break;

                                default:
                                    break;
                            }

                            break;

                        default:
                            break;
                    }

                }

                // setValue runs after the content is filled and sets the time label through the
                // ViewHolder base that both layouts share.
                setValue(holder2, result, position);

            }
                break;
            case TYPE_EVALUATE_MESSAGE: {
                // 评价消息的处理
                EvaluateHolder holder3 = (EvaluateHolder) convertView.getTag();
                try {
                    // msgContent holds a JSON object with an integer evaluateStar and a string
                    // evaluateContent. If the object is malformed or lacks either key, the
                    // JSONException is printed and the rating bar and text keep what they showed
                    // before.
                    JSONObject object = new JSONObject(result.getMsgContent());
                    int rating = object.getInt("evaluateStar");
                    String evaluateContent = object.getString("evaluateContent");
                    holder3.ratingBar.setRating(rating);
                    holder3.tv_pingjia_content.setText(evaluateContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                setValue(holder3, result, position);

            }
                break;
        }
        return convertView;
    }

    /**
     * Shows the formatted send time on the first row and on any row sent more than 60,000 ms after
     * the row above it. Example: a previous time of 1,000,000 and a current time of 1,070,000
     * differ by 70,000, which is more than 60,000, so the label shows; a current time of 1,030,000
     * would hide it. An empty sendTime leaves the label untouched.
     */
    private void setValue(ViewHolder viewHolder, MessageBean result, int position) {

        // 显示时间
        String sendTime = result.getSendTime();
        if (!TextUtils.isEmpty(sendTime)) {

            // The hidden case resets visibility, so a recycled row does not keep an old visible
            // time label.
            if (position == 0) {
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setText(AndroidUtils.getTime(new Date(Long.parseLong(result.getSendTime()))));
            } else {

                // The previous row's sendTime must also be numeric milliseconds, or Long.parseLong
                // throws NumberFormatException.
                long last = Long.parseLong(beans.get(position - 1).getSendTime());
                long now = Long.parseLong(result.getSendTime());

                if (now - last > 60 * 1000) {

                    viewHolder.tv_time.setVisibility(View.VISIBLE);
                    viewHolder.tv_time.setText(AndroidUtils.getTime(new Date(now)));
                } else {
                    viewHolder.tv_time.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Base holder for the time label shared by both row layouts, which lets setValue accept either
     * holder.
     */
    class ViewHolder {
        TextView tv_time;

        ViewHolder(View v) {
            tv_time = (TextView) v.findViewById(R.id.tv_time);
        }

    }

    /**
     * Holds the left and right variants of every common-row view; getView toggles which side is
     * visible.
     */
    class CommonHolder extends ViewHolder {
        RoundCornerImageView riv_left;
        RoundCornerImageView riv_right;
        RelativeLayout relativelayout_left;
        RelativeLayout relativelayout_right;
        TextView tv_conversation_text_left;
        TextView tv_conversation_text_right;
        PlayBubbleLinearLayout play_volume_left;
        PlayBubbleLinearLayout play_volume_right;
        ImageView iv_send_fail;
        ImageView iv_left;
        ImageView iv_right;
        

        public CommonHolder(View v) {
            super(v);
            riv_left = (RoundCornerImageView) v.findViewById(R.id.riv_left);
            riv_right = (RoundCornerImageView) v.findViewById(R.id.riv_right);
            relativelayout_left = (RelativeLayout) v.findViewById(R.id.relativelayout_left);
            relativelayout_right = (RelativeLayout) v.findViewById(R.id.relativelayout_right);
            tv_conversation_text_left = (TextView) v.findViewById(R.id.tv_conversation_text_left);
            tv_conversation_text_right = (TextView) v.findViewById(R.id.tv_conversation_text_right);
            play_volume_left = (PlayBubbleLinearLayout) v.findViewById(R.id.play_volume_left);
            play_volume_right = (PlayBubbleLinearLayout) v.findViewById(R.id.play_volume_right);
            iv_send_fail = (ImageView) v.findViewById(R.id.iv_send_fail);
            iv_left = (ImageView) v.findViewById(R.id.iv_left);
            iv_right = (ImageView) v.findViewById(R.id.iv_right);
        }

    }

    /**
     * Holder for the evaluation layout: a star bar and the review text taken from the JSON
     * content.
     */
    class EvaluateHolder extends ViewHolder {
        RatingBar ratingBar;
        TextView tv_pingjia_content;

        public EvaluateHolder(View v) {
            super(v);

            ratingBar = (RatingBar) v.findViewById(R.id.ratingbar);
            tv_pingjia_content = (TextView) v.findViewById(R.id.tv_pingjia_content);
        }

    }

    /**
     * Handles the popup's actions by view id. tv_copy puts the bean's msgContent on the clipboard
     * through android.text.ClipboardManager, and both handled ids dismiss the shared window.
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
                   ConversationActivity conversationActivity = (ConversationActivity) context;
                    window.dismiss();
                    break;
                case R.id.tv_copy:
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(bean.getMsgContent());
                    window.dismiss();
                    break;

            }
        }
    }
    
    //点击显示大图片
       private class ShowBigImgClick implements View.OnClickListener {

        private String thumbImgUrl;
        private String bigImgUrl;

        public ShowBigImgClick(String thumbImgUrl, String bigImgUrl) {
            this.thumbImgUrl = thumbImgUrl;
            this.bigImgUrl = bigImgUrl;

        }

        /**
         * Opens OriginalPictureActivity with the thumbnail URL as original_pic_url and the derived
         * large URL under both middle_pic_url and url.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("original_pic_url", thumbImgUrl);
            intent.putExtra("middle_pic_url", bigImgUrl);
            intent.putExtra("url", bigImgUrl);
            intent.setClass(context, OriginalPictureActivity.class);
            context.startActivity(intent);
        }

    }
}
