/*
 * Shows an image chat message as a list row. Sent images use one layout and view type 2; received
 * ones use another layout with the sender's clickable avatar and view type 3. The image comes from
 * the server address in the message content, or from the local file set through setLocalUrl while
 * the content is still empty.
 */
package com.velroza.kkmy.conversation.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.R;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.listener.UserHeaderClickListener;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

/**
 * 类描述：图片消息
 */
public class ImageMessage extends BaseMessage {
    /**
     * Local path of an image just sent. It is only shown while the content is empty, and it is
     * carried through the Parcel after the base fields.
     */
    private String localUrl;

    public ImageMessage(final int contentType, final String msgContent, final MessageSource messageSource) {
        super(contentType, msgContent, messageSource);
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    @Override
    public int getItemViewType() {
        return (messageSource == MessageSource.Send ? 2 : 3);
    }

    @Override
    public View getItemView(Context context, int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is: the list hands back a row of the same view type, so
        // its layout already matches the source.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(messageSource == MessageSource.Send
                    ? R.layout.chat_msg_image_send : R.layout.chat_msg_image_received, parent, false);
        }
        RoundCornerImageView userIcon = (RoundCornerImageView) convertView.findViewById(R.id.im_user_icon);
        ImageView imageIv = (ImageView) convertView.findViewById(R.id.iv_chat_image);
        // Only received rows have their avatar bound; sent rows keep the layout's own icon.
        if (messageSource == MessageSource.Received) {
            userIcon.setOnClickListener(new UserHeaderClickListener(context, getFromUserId()));
            ImageLoader.getInstance().displayImage(getFromUserPic(), userIcon, KkmyImageLoader
                    .initDisplayOptions(true, R.drawable.img_chat_merchant_default));
        }
        // 服务器未返回图片地址时显示本地图片; 服务器地址可为相对路径, 同会话列表一样补全为图片服务器地址
        String url = TextUtils.isEmpty(getMsgContent()) && localUrl != null ? "file://" + localUrl
                : KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(getMsgContent()));
        ImageLoader.getInstance().displayImage(url, imageIv, KkmyImageLoader.initDisplayOptions(true, R.drawable.pic_default));
        return convertView;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localUrl);
    }

    private ImageMessage(Parcel source) {
        super(source);
        localUrl = source.readString();
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
