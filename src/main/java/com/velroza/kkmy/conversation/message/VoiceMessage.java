/*
 * Represents a chat voice message with a duration in seconds and an optional local file path,
 * drawn as a list row and sent through a Parcel. getItemView inflates a send or received layout
 * and sizes the voice bubble by duration. It then attaches a click listener that owns a
 * VoicePlayer for the clip. getItemViewType returns 4 or 5 by direction. writeToParcel and the
 * Parcel constructor must keep the same field order after the BaseMessage part.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroza.kkmy.R;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.listener.UserHeaderClickListener;
import com.velroza.kkmy.speex.VoicePlayer;
import com.sollavex.kkmy.widget.RoundCornerImageView;

public class VoiceMessage extends BaseMessage {
    /**
     * Playback path used when the message content is empty.
     */
    private String localUrl;
    /**
     * Duration in seconds, shown as the label and used to widen the bubble.
     */
    private int voiceTime;

    public VoiceMessage(){}

    /**
     * second is stored as voiceTime, and localUrl stays null until setLocalUrl is called.
     */
    public VoiceMessage(final int contentType, final int second, final String msgContent,
                        final MessageSource messageSource) {
        super(contentType, msgContent, messageSource);
        this.voiceTime = second;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    @Override
    public int getItemViewType() {
        // Send maps to 4 and any other source to 5, so recycled rows are matched to the layout
        // they were inflated from.
        return (messageSource == MessageSource.Send ? 4 : 5);
    }

    @Override
    public View getItemView(Context context, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the layout and caches the four child views only for a fresh row; recycled rows
        // reuse the holder from the tag.
        if (convertView == null) {
            if (messageSource == MessageSource.Send) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_record_send, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_record_received, parent, false);
            }

            holder = new ViewHolder();
            holder.userIcon = (RoundCornerImageView) convertView.findViewById(R.id.im_user_icon);
            holder.llVoice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
            holder.ivVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_voice_icon);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only received rows get the avatar click listener and image load; send rows keep their
        // layout's own icon.
        if (messageSource == MessageSource.Received) {
            holder.userIcon.setOnClickListener(new UserHeaderClickListener(context, getFromUserId()));
            // 设置头像
            ImageLoader.getInstance().displayImage(getFromUserPic(), holder.userIcon, KkmyImageLoader
                    .initDisplayOptions(true, R.drawable.img_chat_merchant_default));
        }

        // Formats the duration followed by a double quote, so 12 seconds shows as 12".
        holder.tvTime.setText(String.format("%1$d\"", voiceTime));

        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.voice_max_width);
        int minWidth = context.getResources().getDimensionPixelSize(R.dimen.voice_min_width);
        ViewGroup.LayoutParams lp = holder.llVoice.getLayoutParams();
        // Bubble width grows linearly as minWidth plus maxWidth/60 per second, cut to an int. For
        // example, minWidth 100 px and maxWidth 300 px give 5 px per second, so a 10-second clip
        // is 150 px and a 60-second clip reaches 400 px.
        lp.width = (int) (minWidth + (maxWidth / 60f) * (voiceTime));

        // Empty content (null or "") falls back to localUrl as the path to play; otherwise the
        // content itself is passed as the path. A new listener, and so a new VoicePlayer, is
        // attached on every bind.
        if (TextUtils.isEmpty(getMsgContent())) {
            holder.llVoice.setOnClickListener(new PlayVoiceOnClickListener(context, holder.ivVoiceIcon, getLocalUrl()));
        } else {
            holder.llVoice.setOnClickListener(new PlayVoiceOnClickListener(context, holder.ivVoiceIcon, getMsgContent()));
        }

        return convertView;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first, then localUrl and voiceTime in the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(localUrl);
        dest.writeInt(voiceTime);
    }

    public VoiceMessage(Parcel source)
    {
        super(source);
        localUrl = source.readString();
        voiceTime = source.readInt();
    }

    public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };

    /**
     * Inner class, so each instance holds a reference to its VoiceMessage. Each tap toggles its
     * own VoicePlayer between playing and stopped.
     */
    private class PlayVoiceOnClickListener implements View.OnClickListener {

        private VoicePlayer mPlayer;

        public PlayVoiceOnClickListener(Context context, ImageView imageView, String recorderPath) {
            mPlayer = new VoicePlayer(context, imageView, recorderPath);
        }

        @Override
        public void onClick(View v) {
            if (mPlayer.isPlaying()) {
                mPlayer.stopPlay();
            } else {
                mPlayer.startPlay();
            }
        }
    }

    private static final class ViewHolder {
        RoundCornerImageView userIcon;
        ImageView ivVoiceIcon;
        LinearLayout llVoice;
        TextView tvTime;
    }
}
