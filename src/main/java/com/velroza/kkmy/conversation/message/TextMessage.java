/*
 * Represents a chat text message that adds the sender's sex and age to the content kept by
 * BaseMessage, draws itself as a list row, and is passed between components as a Parcelable.
 * getItemViewType picks one of two types by message direction. getItemView then inflates the
 * matching send or received layout and caches its child views in a ViewHolder stored as the row
 * tag. The Parcel constructor reads the fields back in exactly the order writeToParcel writes
 * them, after BaseMessage has handled its own part.
 */
package com.velroza.kkmy.conversation.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroza.kkmy.R;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.listener.UserHeaderClickListener;
import com.sollavex.kkmy.widget.RoundCornerImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：文本消息
 */
public class TextMessage extends BaseMessage {
    /**
     * Read only when building the first row's sex-and-age prefix, and carried through the Parcel
     * along with age.
     */
    private String sex;
    private int age;

    /**
     * No-argument constructor leaves sex null and age 0 until the setters are called.
     */
    public TextMessage(){}

    public TextMessage(final int contentType, final String msgContent, final MessageSource messageSource) {
        super(contentType, msgContent, messageSource);
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public int getItemViewType() {
        // Send maps to type 0 and any other source to 1. Android list views recycle convertView
        // per reported type, so the two values keep a send layout from being handed to a received
        // message.
        return (messageSource == MessageSource.Send ? 0 : 1);
    }

    @Override
    public View getItemView(Context context, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row exists, so the layout is inflated and its
        // children are looked up once and kept in the tag. Otherwise the cached holder is reused,
        // which avoids findViewById on every bind.
        if (convertView == null) {
            if (messageSource == MessageSource.Send) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_msg_send, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_msg_received, parent, false);
            }
            holder = new ViewHolder();
            holder.userIcon = (RoundCornerImageView) convertView.findViewById(R.id.im_user_icon);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the row at position 0 shows the send time and puts the formatted sex and age before
        // the content. Every other row hides the time with GONE, which also resets a recycled row
        // that had shown it.
        if (position == 0) {
            // The pattern gives the date, the locale's AM/PM marker and a 24-hour time, and
            // getSendTime is treated as epoch milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd a HH:mm", Locale.getDefault());
            holder.tvTime.setText(sdf.format(new Date(getSendTime())));
            holder.tvTime.setVisibility(View.VISIBLE);

            String sexAndAge = String.format(context.getString(R.string.content_sex_and_age), sex, age);
            String content = sexAndAge + getMsgContent();
            holder.tvMsg.setText(content);
        } else {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvMsg.setText(getMsgContent());
        }

        // Only received rows get the avatar click listener and the image load, which uses a
        // default drawable from the display options. Send rows keep whatever their layout sets.
        if (messageSource == MessageSource.Received) {
            holder.userIcon.setOnClickListener(new UserHeaderClickListener(context, getFromUserId()));
            // 设置头像
            ImageLoader.getInstance().displayImage(getFromUserPic(), holder.userIcon, KkmyImageLoader
                    .initDisplayOptions(true, R.drawable.img_chat_merchant_default));
        }
        return convertView;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first and the two fields follow in the same order the private
        // Parcel constructor reads them. Changing one side without the other misreads every later
        // field.
        super.writeToParcel(dest, flags);
        dest.writeString(sex);
        dest.writeInt(age);
    }

    private TextMessage(Parcel source) {
        super(source);

        sex = source.readString();
        age = source.readInt();
    }

    /**
     * Creator required by Parcelable; it rebuilds a message through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source);
        }

        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };

    private static final class ViewHolder {
        RoundCornerImageView userIcon;
        TextView tvTime;
        TextView tvMsg;
    }
}
