/*
 * Builds the delivery-fee and price texts shown in the cart and order screens, and computes the
 * fee to charge. Type 3 (TYPE_ZITI) means pickup; other types are treated as delivery in most
 * methods. The flat fee singleMoney, the minimum order money and the free-delivery threshold drive
 * the results. The threshold counts only when noSingleMoney is "y".
 */
package com.velroza.kkmy.utils;

import android.view.View;

import java.text.DecimalFormat;

public class SendTypeUtils {

    public static final int TYPE_SEND = 1;

    public static final int TYPE_ZITI = 3;

    private static final String SHOPCART_ZITI_STRING = "仅自提";

    private static final String SHOPCART_SEND_STRING = "满%1$d元可配送";

    private static final String SEND_STRING = "配送费%1$d元";

    private static final String FREE_SEND_STRING = "满%1$d元免费配送";

    private static final String NOT_SEND_STRING = "差%1$s元起配";

    private static final String ZITI_STRING = "需自提";

    private static final String CONFIRM_FREE_SEND_STRING = "(配送费：满%1$d元免运费)";

    private static final String CONFIRM_SEND_STRING = "(配送费：%1$s元)";

    /**
     * Keeps at most two decimals and drops trailing zeros; for example 7.5 becomes "7.5" and 3.456
     * becomes "3.46".
     */
    public static final DecimalFormat df = new DecimalFormat("#.##");

    /**
     * 
     * @param type 1：配送 3：自提
     * @param singleMoney 配送费
     * @param money 起送金额
     * @param freeSingleMoney 订单配送费免运费需要的钱
     * @param noSingleMoney 为"y"时满额免运费
     * @param totalPrice 订单总价
     * @param bottomLay 下方显示元素布局
     * @param ziTi 自提地址布局
     * @return
     */
    public static String getSendMoney(int type, int singleMoney, double money, double freeSingleMoney,
            String noSingleMoney, double totalPrice, View bottomLay, View ziTi) {
        // Pickup hides bottomLay and returns the pickup text, and ziTi stays visible in every
        // branch. Example with money 20, singleMoney 5, freeSingleMoney 50 and "y": a total of 30
        // gives the 5-yuan fee text plus the free-over-50 line; a total of 60 gives the 0-yuan fee
        // text; a total of 12.5 leaves a shortfall of 7.5, formatted by df into the short-by text,
        // and hides bottomLay.
        String retString = "";
        if (type == TYPE_ZITI) {
            // 如果是自提商品 则不显示配送信息
            bottomLay.setVisibility(View.GONE);
            ziTi.setVisibility(View.VISIBLE);
            retString = ZITI_STRING;
        } else {
            if (totalPrice >= money || ("y".equals(noSingleMoney) && totalPrice >= freeSingleMoney)) {
                bottomLay.setVisibility(View.VISIBLE);
                ziTi.setVisibility(View.VISIBLE);
            } else {
                bottomLay.setVisibility(View.GONE);
                ziTi.setVisibility(View.VISIBLE);
            }
            if ("y".equals(noSingleMoney) && totalPrice >= freeSingleMoney) {
                // 如果已经达到免费配送额度 则直接显示免费配送
                bottomLay.setVisibility(View.VISIBLE);
                ziTi.setVisibility(View.VISIBLE);
                retString = String.format(SEND_STRING, 0);
            } else {
                if (totalPrice >= money) {
                    // 如果可以配送
                    retString = String.format(SEND_STRING, singleMoney);
                    // 如果设置满额度免运费 则显示免运费
                    if ("y".equals(noSingleMoney) && totalPrice < freeSingleMoney) {
                        // The threshold is truncated to int for display, so 49.9 shows as 49.
                        retString = retString + "\n" + String.format(FREE_SEND_STRING, (int) freeSingleMoney);
                    }
                } else {
                    double surplus = money - totalPrice;
                    String surplus_money = df.format(surplus);
                    retString = String.format(NOT_SEND_STRING, surplus_money);
                }
            }
        }

        return retString;
    }

    /**
     * 获取购物车配送类型和起送费
     */
    public static String getShopCartSend(int type, float money) {
        // Every type other than TYPE_SEND gets the pickup-only label. A zero minimum gives a fixed
        // zero-fee text; otherwise the minimum is truncated to int in the template.
        String retString;
        switch (type) {
            case TYPE_SEND:
                if (money == 0) {
                    retString = "配送费：0元";
                } else {
                    retString = String.format(SHOPCART_SEND_STRING, (int) money);
                }
                break;
            default:
                retString = SHOPCART_ZITI_STRING;
                break;
        }
        return retString;
    }

    /**
     * Only the free-threshold rule chooses the text: when "y" and totalPrice reaches
     * freeSingleMoney it shows the free-over text, otherwise the fee formatted by
     * FormatNumberUtil.
     */
    public static String getConfirmOrderSend(int type, float singleMoney, float money, float freeSingleMoney,
            String noSingleMoney, double totalPrice) {
        String retString;
        if ("y".equals(noSingleMoney) && totalPrice >= freeSingleMoney) {
            retString = String.format(CONFIRM_FREE_SEND_STRING, (int) freeSingleMoney);
        } else {
            retString = String.format(CONFIRM_SEND_STRING, FormatNumberUtil.getInstance(1).format(singleMoney));
        }
        return retString;
    }

    /**
     * isPromote equal to 1 selects promotePrice; any other value uses the regular price.
     */
    public static String getPriceStr(float price, float promotePrice, int isPromote) {
        String retStr;
        FormatNumberUtil formatNumberUtil = FormatNumberUtil.getInstance(1);
        if (1 == isPromote) {
            retStr = formatNumberUtil.format(promotePrice);
        } else {
            retStr = formatNumberUtil.format(price);
        }
        return retStr;
    }

    /**
     * Pickup never qualifies. For delivery, the total must reach limitMoney, so 19.99 against 20
     * returns false.
     */
    public static boolean canBeDelivery(int type, float limitMoney, double totalPrice) {
        if (type != TYPE_ZITI && totalPrice >= limitMoney) {
            return true;
        }
        return false;
    }

    /**
     * 获取配送费用
     */
    public static float getSendPrice(int type, float singleMoney, float money, float freeSingleMoney,
            String noSingleMoney, double totalPrice) {
        // The fee is 0 for pickup, for a zero flat fee, or when "y" is set and the total reaches
        // freeSingleMoney; otherwise it is singleMoney. The minimum order amount is not checked
        // here.
        float retSend;
        if (type == TYPE_ZITI || singleMoney == 0) {
            retSend = 0;
        } else {
            retSend = singleMoney;
            if ("y".equals(noSingleMoney) && totalPrice >= freeSingleMoney) {
                retSend = 0;
            }
        }
        return retSend;
    }
}
