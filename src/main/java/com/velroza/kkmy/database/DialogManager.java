/*
 * Keeps the dialog_list table in step with conversation beans through one process-wide instance.
 * insert and the update methods find a row in one of two ways: by aggregateId for rows whose
 * dialogType is "3" and messageType is "8", or by dialogId plus userId for all other rows. They
 * then update that row or insert a new one. isDelete holds "y" or "n" and hides rows from the list
 * reads, and isTop is 0 for unpinned rows and a positive rank for pinned ones. sortList joins
 * getTopList with a sorted getNotTopList to give the display order. getInstance must run first,
 * because it opens the shared database and sets the userId that the list queries filter on.
 */
package com.velroza.kkmy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velroza.kkmy.bean.DialogBean;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 会话列表数据库管理
 */
public class DialogManager {

    /**
     * Shared by every caller through the single instance; it is created once in the constructor
     * and reopened by getInstance after closeDB.
     */
    private static KkmyDatabase db;
    private static DialogManager instance;
    /**
     * Login user id read on every getInstance call; getTopList and getNotTopList put it into their
     * selection, so it reflects whichever context last called getInstance.
     */
    private static String userId;

    private DialogManager(Context context) {
        db = new KkmyDatabase(context);
    }

    /**
     * Builds the instance only on the first call, so the database keeps the context passed then;
     * every later call reopens a closed database and refreshes userId.
     */
    public static DialogManager getInstance(Context context) {
        if (instance == null) {
            instance = new DialogManager(context);
        }
        if (db != null && !db.isOpen())
            db.open();

        userId = AndroidUtils.getLoginUserID(context);
        return instance;
    }

    /**
     * Closes the connection for every holder of the instance, because the database is static; a
     * later getInstance call reopens it.
     */
    public void closeDB() {
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * 插入会话列表
     */
    public synchronized void insert(ArrayList<DialogBean> dialogList) {
        // Applies the single-bean upsert to each bean in list order; the try encloses the whole
        // loop, so an exception from one bean stops the batch, leaving earlier beans written and
        // later ones skipped.
        try {
            // Shared across iterations and only ever holds isDelete "n", the value copied into a
            // stored row that should become visible again.
            ContentValues deleteValues = new ContentValues();
            // 先判断这条数据是否存在
            for (DialogBean bean : dialogList) {
                // Fresh values start with isDelete "n" and isTop 0; the update branches overwrite
                // both from the stored row, so a plain refresh keeps the row's hidden and pinned
                // state.
                ContentValues values = getContentValues(bean);
                Cursor cursor = null;
                // Rows of dialogType "3" with messageType "8" are keyed by aggregateId alone with
                // no userId, while every other row is keyed by dialogId and userId together.
                if ("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType())) { // 最新资讯
                    cursor = db.find("dialog_list", new String[]{"aggregateId"}, new String[]{bean.getParams().getAggregateId()}, null, null, null);
                    // isFirst() decides between update and insert; when no row is found, the
                    // insert uses the defaults from getContentValues.
                    if (cursor.isFirst()) {
                        // 如果要修改的最新资讯id与本地一致，则不改变原有数据的isDelete字段
                        if (!bean.getParams().getContentId().equals(cursor.getString(cursor.getColumnIndex("contentId")))) {
                            // A contentId that differs from the stored one unhides the row. For
                            // example, a stored "y" with a new contentId becomes "n", while an
                            // unchanged contentId keeps "y".
                            deleteValues.put("isDelete", "n");
                            values.put("isDelete", deleteValues.get("isDelete").toString());
                        } else {
                            values.put("isDelete", cursor.getString(cursor.getColumnIndex("isDelete")));
                        }
                        // 保留原有数据的置顶信息
                        values.put("isTop", cursor.getInt(cursor.getColumnIndex("isTop")));
                        // The match is on aggregateId only, so every stored row with that
                        // aggregateId receives these values.
                        db.udpate("dialog_list", new String[]{"aggregateId"}, new String[]{bean.getParams().getAggregateId()}, values);
                    } else {
                        db.insert("dialog_list", null, values);
                    }
                } else {
                    // Matches on the bean's own userId, not on the userId field set by
                    // getInstance.
                    cursor = db.find("dialog_list", new String[]{"dialogId", "userId"}, new String[]{bean.getDialogId(), bean.getUserId()}, null, null, null);
                    if (cursor.isFirst()) {
                        // An incoming unread count above zero unhides a row the user deleted:
                        // unreadNum "2" over a stored "y" writes "n", while "0" keeps the stored
                        // flag. A count that is not a number throws NumberFormatException and ends
                        // the whole batch.
                        if (Integer.parseInt(bean.getUnreadNum()) > 0) {
                            deleteValues.put("isDelete", "n");
                            values.put("isDelete", deleteValues.get("isDelete").toString());
                        } else {
                            values.put("isDelete", cursor.getString(cursor.getColumnIndex("isDelete")));
                        }
                        // 保留原有数据的置顶信息
                        values.put("isTop", cursor.getInt(cursor.getColumnIndex("isTop")));
                        db.udpate("dialog_list", new String[]{"dialogId", "userId"}, new String[]{bean.getDialogId(), bean.getUserId()}, values);
                    } else {
                        db.insert("dialog_list", null, values);
                    }
                }

                // Closing inside the loop releases each bean's query before the next find.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so the caller gets no signal that a write did
            // not happen.
            e.printStackTrace();
        }
    }

    /**
     * 插入会话列表
     */
    public synchronized void insert(DialogBean bean) {
        // Runs the same upsert as the list version for one bean: it keeps the stored isTop and
        // takes isDelete from the contentId comparison or the unread count.
        try {
            ContentValues deleteValues = new ContentValues();
            ContentValues values = getContentValues(bean);

            // 先判断这条数据是否存在
            Cursor cursor = null;
            if ("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType())) { // 最新资讯
                cursor = db.find("dialog_list", new String[]{"aggregateId"}, new String[]{bean.getParams().getAggregateId()}, null, null, null);
                if (cursor.isFirst()) {
                    // 如果要修改的最新资讯id与本地一致，则不改变原有数据的isDelete字段
                    if (!bean.getParams().getContentId().equals(cursor.getString(cursor.getColumnIndex("contentId")))) {
                        deleteValues.put("isDelete", "n");
                        values.put("isDelete", deleteValues.get("isDelete").toString());
                    } else {
                        values.put("isDelete", cursor.getString(cursor.getColumnIndex("isDelete")));
                    }
                    // 保留原有数据的置顶信息
                    values.put("isTop", cursor.getInt(cursor.getColumnIndex("isTop")));
                    db.udpate("dialog_list", new String[]{"aggregateId"}, new String[]{bean.getParams().getAggregateId()}, values);
                } else {
                    db.insert("dialog_list", null, values);
                }
            } else {
                cursor = db.find("dialog_list", new String[]{"dialogId", "userId"}, new String[]{bean.getDialogId(), bean.getUserId()}, null, null, null);
                if (cursor.isFirst()) {
                    // A non-numeric unreadNum throws here and is caught below, so nothing is
                    // written for this bean.
                    if (Integer.parseInt(bean.getUnreadNum()) > 0) {
                        deleteValues.put("isDelete", "n");
                        values.put("isDelete", deleteValues.get("isDelete").toString());
                    } else {
                        values.put("isDelete", cursor.getString(cursor.getColumnIndex("isDelete")));
                    }
                    // 保留原有数据的置顶信息
                    values.put("isTop", cursor.getInt(cursor.getColumnIndex("isTop")));
                    db.udpate("dialog_list", new String[]{"dialogId", "userId"}, new String[]{bean.getDialogId(), bean.getUserId()}, values);
                } else {
                    db.insert("dialog_list", null, values);
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新会话删除状态
     */
    public synchronized void updateDeleteStatus(DialogBean bean) {
        // Soft-deletes by setting isDelete to "y" instead of removing the row, so a later insert
        // can restore it with its isTop intact; nothing happens when no row matches.
        try {
            ContentValues values = new ContentValues();
            Cursor cursor = null;
            if ("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType())) { // 最新资讯
                cursor = db.find("dialog_list", new String[]{"aggregateId"}, new String[]{bean.getParams().getAggregateId()}, null, null, null);
                if (cursor.isFirst()) {
                    // News rows keep their unreadNum, and only the other branch also clears it.
                    values.put("isDelete", "y");
                    db.udpate("dialog_list", new String[]{"aggregateId"}, new String[]{bean.getParams().getAggregateId()}, values);
                }
            } else {
                cursor = db.find("dialog_list", new String[]{"dialogId", "userId"}, new String[]{bean.getDialogId(), bean.getUserId()}, null, null, null);
                if (cursor.isFirst()) {
                    values.put("isDelete", "y");
                    /** 更新会话删除时未读数修改为零 */
                    values.put("unreadNum", "0");
                    db.udpate("dialog_list", new String[]{"dialogId", "userId"}, new String[]{bean.getDialogId(), bean.getUserId()}, values);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up by dialogId alone, whatever the userId or dialog type, and uses the first match.
     * With no match or an error it returns an empty DialogBean rather than null, so callers must
     * check its fields instead of testing for null.
     */
    public synchronized DialogBean getDialogById(String dialogId) {
        Cursor cursor = null;
        DialogBean bean = new DialogBean();
        try {
            cursor = db.find("dialog_list", new String[]{"dialogId"}, new String[]{dialogId}, null, null, null);
            if (cursor.isFirst()) {
                bean = getDialogBean(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 更新未读状态
     */
    public synchronized void updateReadStatus(DialogBean bean) {
        // Sets unreadNum to "0" on a row found by dialogId and userId. Beans of dialogType "3"
        // with messageType "8" are skipped entirely, which leaves cursor null.
        try {
            ContentValues values = new ContentValues();
            Cursor cursor = null;
            if (!("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType()))) {
                cursor = db.find("dialog_list", new String[]{"dialogId", "userId"}, new String[]{bean.getDialogId(), bean.getUserId()}, null, null, null);
                if (cursor.isFirst()) {
                    values.put("unreadNum", "0");
                    db.udpate("dialog_list", new String[]{"dialogId", "userId"}, new String[]{bean.getDialogId(), bean.getUserId()}, values);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新置顶状态
     *
     * @param bean  会话实体
     * @param isTop true:置顶，false：取消置顶
     */
    public synchronized void updateTopStatus(DialogBean bean, boolean isTop) {
        // Pinning works as a rank. Every row already pinned moves down one place (isTop + 1) and
        // the chosen row gets 1, so getTopList, which sorts by isTop ascending, shows it first.
        // For example, ranks 1 and 2 become 2 and 3 and the new row takes 1. Unpinning only sets
        // isTop to 0, which leaves a gap in the other ranks.
        try {
            ContentValues values = new ContentValues();
            // Read before any write so that the shift uses the old ranks; getTopList leaves out
            // rows marked "y", so their ranks are not shifted.
            ArrayList<DialogBean> beanList = getTopList();
            if (isTop) {
                // 更新置顶顺序
                for (DialogBean entity : beanList) {
                    // values is reused and each put replaces isTop, so each update writes only
                    // that column.
                    values.put("isTop", entity.getIsTop() + 1);
                    if ("3".equals(entity.getDialogType()) && "8".equals(entity.getMessageType())) {
                        db.udpate("dialog_list", new String[]{"aggregateId"}, new String[]{entity.getParams().getAggregateId()}, values);
                    } else {
                        db.udpate("dialog_list", new String[]{"dialogId", "userId"}, new String[]{entity.getDialogId(), entity.getUserId()}, values);
                    }
                }
                // Written after the loop, so a bean that was already pinned and got shifted in the
                // loop is reset to 1.
                values.put("isTop", 1);
                if ("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType())) {
                    db.udpate("dialog_list", new String[]{"aggregateId"}, new String[]{bean.getParams().getAggregateId()}, values);
                } else {
                    db.udpate("dialog_list", new String[]{"dialogId", "userId"}, new String[]{bean.getDialogId(), bean.getUserId()}, values);
                }
            } else {
                values.put("isTop", 0);
                if ("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType())) {
                    db.udpate("dialog_list", new String[]{"aggregateId"}, new String[]{bean.getParams().getAggregateId()}, values);
                } else {
                    db.udpate("dialog_list", new String[]{"dialogId", "userId"}, new String[]{bean.getDialogId(), bean.getUserId()}, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取置顶的列表
     */
    public synchronized ArrayList<DialogBean> getTopList() {
        // Builds the pinned list from two queries, both ordered by isTop ascending and both
        // skipping rows whose isDelete is "y". The first takes the current userId's rows and the
        // second takes rows of dialogType "3" with messageType "8" for any user. The two results
        // are appended rather than merged, so news rows follow the user's rows whatever their
        // rank, and an exception returns what was collected so far.
        ArrayList<DialogBean> topList = new ArrayList<DialogBean>();
        try {
            Cursor cursor = db.findBySelection("dialog_list", "isTop > 0 AND userId = " + userId, null, " isTop asc");
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DialogBean bean = getDialogBean(cursor);
                if (!"y".equals(bean.getIsDelete()) && !("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType()))) {
                    topList.add(bean);
                }
                cursor.moveToNext();
            }
            cursor.close();

            // A news row whose userId matches the current user is also returned by the first
            // query, so it is skipped there and taken only from this one.
            cursor = db.findBySelection("dialog_list", "isTop > 0 AND dialogType = '3' AND messageType = '8'", null, " isTop asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DialogBean bean = getDialogBean(cursor);
                if (!"y".equals(bean.getIsDelete())) {
                    topList.add(bean);
                }
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return topList;
    }

    /**
     * Pinned rows come first in their getTopList order, then unpinned rows in DialogBean's natural
     * ordering through Collections.sort. A final pass drops any row whose isDelete is "y".
     */
    public synchronized ArrayList<DialogBean> sortList() {
        ArrayList<DialogBean> dialogList = new ArrayList<DialogBean>();
        dialogList.addAll(getTopList());
        ArrayList<DialogBean> notTopList = getNotTopList();
        Collections.sort(notTopList);
        dialogList.addAll(notTopList);
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // through the list during iteration would throw.
        Iterator<DialogBean> iterator = dialogList.iterator();
        while (iterator.hasNext()) {
            if ("y".equals(iterator.next().getIsDelete()))
                iterator.remove();
        }
        return dialogList;
    }

    /**
     * 获取没置顶的列表
     */
    public synchronized ArrayList<DialogBean> getNotTopList() {
        // Same two-query shape as getTopList but for isTop 0 and with no sort order, so row order
        // is left to the database until sortList sorts it.
        ArrayList<DialogBean> notTopList = new ArrayList<DialogBean>();
        try {
            Cursor cursor = db.findBySelection("dialog_list", "isTop = 0 AND userId = " + userId, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DialogBean bean = getDialogBean(cursor);
                if (!"y".equals(bean.getIsDelete()) && !("3".equals(bean.getDialogType()) && "8".equals(bean.getMessageType()))) {
                    notTopList.add(bean);
                }
                cursor.moveToNext();
            }
            cursor.close();

            // As in getTopList, news rows come only from this query, whatever their userId.
            cursor = db.findBySelection("dialog_list", "isTop = 0 AND dialogType = '3' AND messageType = '8'", null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DialogBean bean = getDialogBean(cursor);
                if (!"y".equals(bean.getIsDelete())) {
                    notTopList.add(bean);
                }
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notTopList;
    }

    /**
     * Maps each bean field to its column. isDelete and isTop are fixed to "n" and 0 rather than
     * read from the bean; insert relies on this for new rows and overrides both for existing ones.
     */
    private ContentValues getContentValues(DialogBean bean) {
        ContentValues values = new ContentValues();
        values.put("dialogId", bean.getDialogId());
        values.put("userId", bean.getUserId());
        values.put("dialogType", bean.getDialogType());
        values.put("account", bean.getAccount());
        values.put("contentType", bean.getContentType());
        values.put("isAccept", bean.getIsAccept());
        values.put("isAppoint", bean.getIsAppoint());
        values.put("isFavorite", bean.getIsFavorite());
        values.put("isEvaluate", bean.getIsEvaluate());
        values.put("merchantId", bean.getMerchantId());
        values.put("messageContent", bean.getMessageContent());
        values.put("messageType", bean.getMessageType());
        values.put("name", bean.getName());
        values.put("orderStatus", bean.getOrderStatus());
        values.put("picture", bean.getPicture());
        values.put("sendTime", bean.getSendTime());
        values.put("serviceId", bean.getServiceId());
        values.put("unreadNum", bean.getUnreadNum());
        values.put("voiceTime", bean.getVoiceTime());
        values.put("isDelete", "n");
        values.put("isTop", 0);
        values.put("isKkmyHelper", bean.getIsKkmyHelper());
        values.put("isResponse", bean.getIsResponse());
        values.put("isBuy", bean.getIsBuy());
        values.put("isQuickBuy", bean.getIsQuickBuy()); // 是否是快速购
        values.put("canQuickBuy", bean.getCanQuickBuy());
        values.put("isServiceAccept", bean.getIsServiceAccept());
        values.put("quickBuyDistance", bean.getQuickBuyDistance());
        values.put("isKkHelperDialog", bean.getIsKkHelperDialog());

        // 最新资讯字段
        values.put("contentId", bean.getParams().getContentId());
        values.put("type", bean.getParams().getType());
        values.put("aggregateId", bean.getParams().getAggregateId());
        values.put("commentCount", bean.getParams().getCommentCount());
        return values;
    }

    /**
     * Reads the row at the cursor's current position into a new bean, including the isDelete and
     * isTop values that getContentValues never takes from a bean. The news columns go into a
     * nested Params object, and the caller positions and closes the cursor.
     */
    private DialogBean getDialogBean(Cursor cursor) {
        DialogBean bean = new DialogBean();
        bean.setDialogId(cursor.getString(cursor.getColumnIndex("dialogId")));
        bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        bean.setDialogType(cursor.getString(cursor.getColumnIndex("dialogType")));
        bean.setAccount(cursor.getString(cursor.getColumnIndex("account")));
        bean.setContentType(cursor.getString(cursor.getColumnIndex("contentType")));
        bean.setIsAccept(cursor.getString(cursor.getColumnIndex("isAccept")));
        bean.setIsAppoint(cursor.getString(cursor.getColumnIndex("isAppoint")));
        bean.setIsDelete(cursor.getString(cursor.getColumnIndex("isDelete")));
        bean.setIsEvaluate(cursor.getString(cursor.getColumnIndex("isEvaluate")));
        bean.setIsFavorite(cursor.getString(cursor.getColumnIndex("isFavorite")));
        bean.setIsTop(cursor.getInt(cursor.getColumnIndex("isTop")));
        bean.setMerchantId(cursor.getString(cursor.getColumnIndex("merchantId")));
        bean.setMessageContent(cursor.getString(cursor.getColumnIndex("messageContent")));
        bean.setMessageType(cursor.getString(cursor.getColumnIndex("messageType")));
        bean.setName(cursor.getString(cursor.getColumnIndex("name")));
        bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
        bean.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
        bean.setServiceId(cursor.getString(cursor.getColumnIndex("serviceId")));
        bean.setUnreadNum(cursor.getString(cursor.getColumnIndex("unreadNum")));
        bean.setVoiceTime(cursor.getString(cursor.getColumnIndex("voiceTime")));
        bean.setOrderStatus(cursor.getString(cursor.getColumnIndex("orderStatus")));
        bean.setIsKkmyHelper(cursor.getString(cursor.getColumnIndex("isKkmyHelper")));
        bean.setIsQuickBuy(cursor.getString(cursor.getColumnIndex("isQuickBuy")));
        bean.setIsBuy(cursor.getString(cursor.getColumnIndex("isBuy")));
        bean.setIsServiceAccept(cursor.getString(cursor.getColumnIndex("isServiceAccept")));
        bean.setIsResponse(cursor.getString(cursor.getColumnIndex("isResponse")));
        bean.setCanQuickBuy(cursor.getString(cursor.getColumnIndex("canQuickBuy")));
        bean.setQuickBuyDistance(cursor.getString(cursor.getColumnIndex("quickBuyDistance")));
        bean.setIsKkHelperDialog(cursor.getString(cursor.getColumnIndex("isKkHelperDialog")));

        // 设置最新资讯字段
        DialogBean.Params params = new DialogBean.Params();
        params.setAggregateId(cursor.getString(cursor.getColumnIndex("aggregateId")));
        params.setContentId(cursor.getString(cursor.getColumnIndex("contentId")));
        params.setType(cursor.getString(cursor.getColumnIndex("type")));
        params.setCommentCount(cursor.getString(cursor.getColumnIndex("commentCount")));
        bean.setParams(params);

        return bean;
    }
}
