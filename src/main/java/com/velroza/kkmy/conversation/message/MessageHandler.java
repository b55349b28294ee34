/*
 * Turns one server message JSON into the BaseMessage subclass chosen by contentType, then fills
 * the sender fields all types share. Callers pass the local path and voice length of a message
 * they just sent, and these are used when the JSON lacks them.
 */
package com.velroza.kkmy.conversation.message;

import com.alibaba.fastjson.JSONObject;

/**
 * 类描述：把服务器返回的消息解析为对应的消息对象
 */
public class MessageHandler {

    /**
     * @param localPath 刚发送的图片或语音的本地路径，服务器未返回地址时使用
     * @param voiceTime 刚发送的语音时长，服务器未返回时使用
     */
    public static BaseMessage parseMessageFromJson(JSONObject json, String localPath, int voiceTime,
            OnChatMessageListener listener) {
        int contentType = json.getIntValue("contentType");
        String msgContent = json.getString("msgContent");
        // 用户发出的消息显示在右侧
        BaseMessage.MessageSource source = "User".equalsIgnoreCase(json.getString("fromType"))
                ? BaseMessage.MessageSource.Send : BaseMessage.MessageSource.Received;
        BaseMessage message;
        // Content types 2, 3, 5 and 6 map to image, voice, helper and recommended-pharmacist
        // messages; 1 and any unknown value fall back to a text message.
        switch (contentType) {
        case 2:
            ImageMessage imageMessage = new ImageMessage(contentType, msgContent, source);
            imageMessage.setLocalUrl(localPath);
            message = imageMessage;
            break;
        case 3:
            // fastjson's getIntValue returns 0 for a missing field. So with voiceTime absent and
            // an argument of 8, the message gets 8 seconds.
            int second = json.getIntValue("voiceTime");
            VoiceMessage voiceMessage = new VoiceMessage(contentType, second > 0 ? second : voiceTime, msgContent, source);
            voiceMessage.setLocalUrl(localPath);
            message = voiceMessage;
            break;
        case 5:
            message = new KkmyHelperMessage(contentType, msgContent, source);
            break;
        case 6:
            message = new RecommendPharmacistMessage(contentType, msgContent, source, listener);
            break;
        default:
            message = new TextMessage(contentType, msgContent, source);
            break;
        }
        // These protected fields are set directly, which works because this class shares their
        // package. Missing fields become 0 or null.
        message.sendTime = json.getLongValue("sendTime");
        message.fromUserId = json.getIntValue("fromUserId");
        message.fromUserPic = json.getString("fromUserPic");
        return message;
    }
}
