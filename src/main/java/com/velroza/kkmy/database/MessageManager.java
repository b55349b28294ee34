/*
 * Stores and reads chat messages in a message_list table, keyed by a dialog id, through one shared
 * KkmyDatabase. getInstance builds the single manager on first use and reopens the database
 * whenever it finds it closed, so callers should fetch it through getInstance again after closeDB.
 * Beans become rows through getContentValues, and rows become beans through getMessageBean. The
 * public data methods are synchronized on the one instance and print any exception instead of
 * throwing it.
 */
package com.velroza.kkmy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.velroza.kkmy.bean.MessageBean;

import java.util.ArrayList;

public class MessageManager {

    private static MessageManager instance;
    /**
     * Static and assigned only in the constructor, so every caller shares this one connection,
     * which getInstance reopens when it finds it closed.
     */
    private static KkmyDatabase db = null;

    private MessageManager(Context context) {
        db = new KkmyDatabase(context);
    }

    public static MessageManager getInstance(Context context) {
        if (null == instance) {
            instance = new MessageManager(context);
        }
        if (null != db && !db.isOpen()) {
            db.open();
        }
        return instance;
    }

    public void closeDB() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Bulk insert for a dialog: each bean is first looked up by dialogId and msgId, so storing the
     * same messages twice adds no duplicate rows. An exception ends the loop, leaving the beans
     * before it stored.
     */
    public synchronized void insert(ArrayList<MessageBean> msgList, String dialogId) {
        try {
            for (MessageBean msgBean : msgList) {
                Cursor cursor = db.find("message_list", new String[] {
                        "dialogId", "msgId"
                }, new String[] {
                        dialogId, msgBean.getMsgId()
                }, null, null, null);
                // Only store messages that are not already in the table
                if (!cursor.isFirst()) {
                    ContentValues contentValues = getContentValues(msgBean, dialogId);
                    db.insert("message_list", null, contentValues);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one message, but writes nothing when the bean already carries a nonzero row id, which
     * getMessageBean sets from _id for rows read back. No duplicate check by msgId is made here.
     */
    public synchronized void insert(MessageBean msgBean, String dialogId) {
        Cursor cursor = null;
        try {
            if (0 != msgBean.get_ID()) {
                return;
            }

            ContentValues contentValues = getContentValues(msgBean, dialogId);
            // Overwrites the y that getContentValues puts in, so the row keeps whatever send state
            // the bean carries.
            contentValues.put("isSendSuccess", msgBean.getIsSendSuccess());
            db.insert("message_list", null, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    public synchronized void delete(int _id) {
        Cursor cursor = null;
        try {
            // Removes the row whose _id column equals the given id, the value that set_ID holds in
            // beans returned by getArrayList.
            db.delete("message_list", "_id", _id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the newest sendTime among the dialog's rows that have a msgId, or null when there is
     * no such row or the query fails.
     */
    public synchronized String getFromSendTime(String dialogId) {
        String from = null;
        try {
            StringBuffer strBuf = new StringBuffer();
            // For dialogId 42 this builds dialogId = '42' AND msgId IS NOT NULL; sqlEscapeString
            // adds the quotes and doubles any single quote inside. A null id becomes the text
            // null, which only matches a dialog literally named that.
            strBuf.append("dialogId").append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(dialogId)))
                    .append(" AND ").append("msgId").append(" IS NOT NULL");
            String selection = strBuf.toString();
            Cursor cursor = db.findBySelection("message_list", selection,
                    new String[] {
                        "sendTime"
                    }, " sendTime desc");
            // Descending order puts the latest time in the first row; on an empty result
            // moveToFirst fails, isFirst stays false and from stays null.
            cursor.moveToFirst();
            if (cursor.isFirst()) {
                from = cursor.getString(cursor
                        .getColumnIndex("sendTime"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return from;
    }

    /**
     * Returns the dialog's rows oldest first, with msgId breaking ties on equal sendTime. The list
     * is empty when nothing matches and holds only the rows read so far if an exception occurs.
     */
    public synchronized ArrayList<MessageBean> getArrayList(String dialogId) {
        ArrayList<MessageBean> arrayList = new ArrayList<MessageBean>();

        try {
            Cursor cursor = db.find("message_list", new String[] {
                    "dialogId"
            }, new String[] {
                    dialogId
            }, null, " sendTime asc,msgId asc", null);
            // Walks from the cursor's current position to the end, so the first bean is whatever
            // row find leaves the cursor on.
            while (!cursor.isAfterLast()) {
                MessageBean messageBean = getMessageBean(cursor);
                arrayList.add(messageBean);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public synchronized void updateReadStatus() {

    }

    /**
     * Maps a bean to a row for the given dialog; _id is left out, and isSendSuccess is always
     * written as y.
     */
    private ContentValues getContentValues(MessageBean msgBean, String dialogId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("dialogId", dialogId);
        contentValues.put("msgId", msgBean.getMsgId());
        contentValues.put("msgType", msgBean.getMsgType());
        contentValues.put("msgContent", msgBean.getMsgContent());
        contentValues.put("contentType", msgBean.getContentType());
        contentValues.put("fromType", msgBean.getFromType());
        contentValues.put("fromUserId", msgBean.getFromUserId());
        contentValues.put("fromUserPic", msgBean.getFromUserPic());
        contentValues.put("isRead", msgBean.getIsRead());
        contentValues.put("sendTime", msgBean.getSendTime());
        contentValues.put("toUserId", msgBean.getToUserId());
        contentValues.put("toUserPic", msgBean.getToUserPic());
        contentValues.put("voiceTime", msgBean.getVoiceTime());
        contentValues.put("isSendSuccess", "y");
        contentValues.put("isKkhelp", msgBean.getIsKkhelp());
        return contentValues;
    }

    /**
     * Reads the cursor's current row, column by name, into a new bean that includes _id, which
     * later makes the single-bean insert skip it.
     */
    private MessageBean getMessageBean(Cursor c) {
        MessageBean messageBean = new MessageBean();

        messageBean.setContentType(c.getString(c.getColumnIndex("contentType")));
        messageBean.setFromType(c.getString(c.getColumnIndex("fromType")));
        messageBean.setFromUserId(c.getString(c.getColumnIndex("fromUserId")));
        messageBean.setFromUserPic(c.getString(c.getColumnIndex("fromUserPic")));
        messageBean.setIsRead(c.getString(c.getColumnIndex("isRead")));
        messageBean.setSendTime(c.getString(c.getColumnIndex("sendTime")));
        messageBean.setMsgContent(c.getString(c.getColumnIndex("msgContent")));
        messageBean.setMsgId(c.getString(c.getColumnIndex("msgId")));
        messageBean.setMsgType(c.getString(c.getColumnIndex("msgType")));
        messageBean.setToUserId(c.getString(c.getColumnIndex("toUserId")));
        messageBean.setToUserPic(c.getString(c.getColumnIndex("toUserPic")));
        messageBean.setVoiceTime(c.getString(c.getColumnIndex("voiceTime")));
        messageBean.setIsSendSuccess(c.getString(c.getColumnIndex("isSendSuccess")));
        messageBean.set_ID(c.getInt(c.getColumnIndex("_id")));
        messageBean.setIsKkhelp(c.getString(c.getColumnIndex("isKkhelp")));

        return messageBean;
    }

}
