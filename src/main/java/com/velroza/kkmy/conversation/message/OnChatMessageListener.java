package com.velroza.kkmy.conversation.message;

/**
 * 聊天消息中的点击监听
 */
public interface OnChatMessageListener {
    /** 点击消息 */
    void onChatMessageClick(int position);

    /** 提醒药师 */
    void onNoticePharmacist(int position);
}
