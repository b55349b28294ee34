/*
 * Holds one conversation's summary as a plain serializable record: the participants' ids, the
 * other party's display data, the fields of the latest message and a set of status flags. Almost
 * every value is stored as a String, even counts, times and 0/1 flags, so callers parse them where
 * numbers are needed. The nested Params object adds four more string fields and is reached through
 * getParams. The only logic is compareTo, which sorts dialogs by sendTime with the newest first,
 * so sorting a list puts the latest conversation at the top.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * The natural ordering looks only at sendTime, so two different dialogs with the same time compare
 * as 0.
 */
public class DialogBean implements Comparable<DialogBean> ,Serializable{
	/**
	 * Fixed value, so a serialized DialogBean can be read back while it matches; changing it makes
	 * reading older serialized copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8352467361135071453L;
	private String dialogId;//": "1#2",  //会话ID  【发送消息时需要传该字段】
    private String userId;//": "1",  //顾客ID
    private String merchantId;//": "2",  //店员ID
    private String serviceId;//": "123", //商家ID（主账号ID）
    private String dialogType;//": "101",    //会话类型   【发送消息时需要传该字段】
    /**
     * The only flag held as an int; it defaults to 0 when never set, while the String flags
     * default to null.
     */
    private int isTop;//是否置顶
    private String account;//对方账号名
    private String name;//对方姓名
    private String picture;//对方头像地址
    private String messageType;//": "1/3",   //消息类型(0系统消息 1普通消息 2特殊消息 3系统公告)
    private String contentType;//": "0/1/3/4",   //内容类型,若消息类型为普通消息,则有内容类型（0文字,1图片,3语音,4订单）,其他消息类型该字段为null
    private String messageContent;//": "sdaf",  //消息内容
    private String voiceTime;//": "10",   //语音毫秒数,若内容类型为语音,则该字段有值,其他内容类型为0
    /**
     * compareTo parses this string as a decimal long, so it must hold digits only, e.g.
     * "1441190550576".
     */
    private String sendTime;//": "1441190550576", //消息接收时间,单位毫秒,客户端根据此时间进行拉取最新消息
    private String unreadNum;//": "2",    //未读消息个数(默认为0)
    private String orderStatus;//":"0",//0->未支付, 1->已支付(待确认), 2->待发货, 3->待收货, 4->已收货, 5->已取消, 6->退货中, 8->查看订单, 13->商品转赠红包,    //订单状态,若消息类型为特殊消息,则有该字段,其他消息类型该字段为null
    private String isAppoint;//: 0/1/2/3/4     //0/1 用户 客服(帮助会话是该字段有值0/1)   2/3/4 商家 商家(单店通为3,boss后台会话为4)
    private String isAccept;//": 0 , 0未接受, 1接受 //是否在排队中
    private String isEvaluate;//": 0, //0 未评价 1评价
    private String isDelete;//: 0 //0未删除 1删除
    private String isFavorite;//": 0 //0, 未收藏 1收藏
    private String isResponse;//": 0 //0没有bot回复    1有bot回复
    private String quickBuyDistance;//: 2000，//码头圈，快速购买距离--复制商家时需要使用
    private String isServiceAccept;//: 0/1,// 码头圈，1接单  0未接单
    private String isQuickBuy;//: 0/1 //0不是快速购买，1快速购买, 2主动发起的购买--复制商家时需要使用
    private String isKkmyHelper;//": 0/1, //是否是开康帮助， 0不是，1是, 
    private String isBuy;//: 1/0
    private String canQuickBuy;//: 1/0 // 1该商家可以快速购买 0否
    private String isKkHelperDialog;//: 0/1, //是否是开康帮助会话  0不是，1是
    /**
     * Optional extra data; it stays null unless setParams is called.
     */
    private Params params;
    public String getIsKkHelperDialog() {
		return isKkHelperDialog;
	}

	public void setIsKkHelperDialog(String isKkHelperDialog) {
		this.isKkHelperDialog = isKkHelperDialog;
	}
    
	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public String getCanQuickBuy() {
		return canQuickBuy;
	}

	public void setCanQuickBuy(String canQuickBuy) {
		this.canQuickBuy = canQuickBuy;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}
	    
	public String getIsKkmyHelper() {
		return isKkmyHelper;
	}

	public void setIsKkmyHelper(String isKkmyHelper) {
		this.isKkmyHelper = isKkmyHelper;
	}    
	    
	public String getIsQuickBuy() {
		return isQuickBuy;
	}

	public void setIsQuickBuy(String isQuickBuy) {
		this.isQuickBuy = isQuickBuy;
	}

	public String getIsServiceAccept() {
		return isServiceAccept;
	}

	public void setIsServiceAccept(String isServiceAccept) {
		this.isServiceAccept = isServiceAccept;
	}

	public String getQuickBuyDistance() {
		return quickBuyDistance;
	}

	public void setQuickBuyDistance(String quickBuyDistance) {
		this.quickBuyDistance = quickBuyDistance;
	}

	public String getIsResponse() {
		return isResponse;
	}

	public void setIsResponse(String isResponse) {
		this.isResponse = isResponse;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getIsTop() {
		return isTop;
	}

	public String getIsEvaluate() {
		return isEvaluate;
	}

	public void setIsEvaluate(String isEvaluate) {
		this.isEvaluate = isEvaluate;
	}

	public String getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(String isAccept) {
		this.isAccept = isAccept;
	}

	public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getDialogType() {
        return dialogType;
    }

    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(String unreadNum) {
        this.unreadNum = unreadNum;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getIsAppoint() {
		return isAppoint;
	}

	public void setIsAppoint(String isAppoint) {
		this.isAppoint = isAppoint;
	}

	@Override
	public int compareTo(DialogBean another) {
        // Long.parseLong throws NumberFormatException for a null, empty or non-numeric sendTime,
        // on either side, so sorting a list with one such dialog fails for the whole sort.
        long time = Long.parseLong(sendTime);
        long anotherTime = Long.parseLong(another.getSendTime());
        // Returns -1 when this dialog is newer, which gives descending order. For example, this =
        // 1441190550576 and another = 1441190550000 gives time > anotherTime, so -1 and this
        // dialog sorts first. Comparing values rather than subtracting them avoids overflow when a
        // long difference is narrowed to int.
        return time > anotherTime ? -1 : (time < anotherTime ? 1 : 0);
    }
    /**
     * Must be Serializable because DialogBean holds it as a field; serializing a DialogBean with a
     * non-null params of a non-serializable type would throw NotSerializableException. It declares
     * no serialVersionUID, so the runtime derives one from the class shape.
     */
    public static class Params implements Serializable
    {
		private String type;
    	private String aggregateId;
    	private String commentCount;
    	private String contentId;
		public String getAggregateId() {
			return aggregateId;
		}
		public void setAggregateId(String aggregateId) {
			this.aggregateId = aggregateId;
		}
		public String getCommentCount() {
			return commentCount;
		}
		public void setCommentCount(String commentCount) {
			this.commentCount = commentCount;
		}
		public String getContentId() {
			return contentId;
		}
		public void setContentId(String contentId) {
			this.contentId = contentId;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
    }
}
