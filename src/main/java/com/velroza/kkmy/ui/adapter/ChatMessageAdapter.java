/*
 * Lists chat messages of mixed kinds by delegating to each BaseMessage. Each message reports its
 * own view type and builds or reuses its own row view, so the adapter only counts and indexes the
 * list.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velroza.kkmy.conversation.message.BaseMessage;

import java.util.ArrayList;

/**
 * 咨询聊天列表, 每种消息自己提供视图类型和视图
 */
public class ChatMessageAdapter extends BaseAdapter {

    /** 视图类型共8种, 见BaseMessage */
    private static final int VIEW_TYPE_COUNT = 8;

    private Context context;
    private ArrayList<BaseMessage> messages;

    public ChatMessageAdapter(Context context, ArrayList<BaseMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Every message must return a value from 0 to 7 here; ListView then only ever hands
        // getItemView a convertView that was built earlier for the same type.
        return messages.get(position).getItemViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return messages.get(position).getItemView(context, position, convertView, parent);
    }
}
