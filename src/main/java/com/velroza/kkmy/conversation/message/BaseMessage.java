/*
 * Base of all chat messages: it stores the shared fields and writes them to a Parcel, while each
 * subclass supplies its own list view type and row view. A subclass passes its Parcel to the
 * protected constructor and then reads its own extra fields after it. This matches writeToParcel,
 * which writes the base fields first.
 */
package com.velroza.kkmy.conversation.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类描述：聊天消息基类，每种消息自己提供列表中的视图类型和视图
 * 视图类型：文本0/1，图片2/3，语音4/5，开开助手6，推荐药师7（共8种）
 */
public abstract class BaseMessage implements Parcelable {
    /** 消息来源：发送或接收 */
    public enum MessageSource {
        Send, Received
    }

    /** 类型：1文本，2图片，3语音，5开开助手，6推荐药师 */
    protected int contentType;
    protected String msgContent;
    protected MessageSource messageSource;
    protected long sendTime;
    protected int fromUserId;
    protected String fromUserPic;

    public BaseMessage() {
    }

    public BaseMessage(int contentType, String msgContent, MessageSource messageSource) {
        this.contentType = contentType;
        this.msgContent = msgContent;
        this.messageSource = messageSource;
    }

    protected BaseMessage(Parcel source) {
        contentType = source.readInt();
        msgContent = source.readString();
        // The source is stored as its enum ordinal, so reordering MessageSource would restore Send
        // as Received or the other way round. The read order here must stay the same as in
        // writeToParcel.
        messageSource = MessageSource.values()[source.readInt()];
        sendTime = source.readLong();
        fromUserId = source.readInt();
        fromUserPic = source.readString();
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public String getFromUserPic() {
        return fromUserPic;
    }

    /**
     * 列表中的视图类型
     */
    public abstract int getItemViewType();

    /**
     * 列表中的视图
     */
    public abstract View getItemView(Context context, int position, View convertView, ViewGroup parent);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentType);
        dest.writeString(msgContent);
        // messageSource must be set before writing, because calling ordinal() on null throws a
        // NullPointerException.
        dest.writeInt(messageSource.ordinal());
        dest.writeLong(sendTime);
        dest.writeInt(fromUserId);
        dest.writeString(fromUserPic);
    }
}
