/*
 * Shows a list of orders as an expandable list, with one group row per order and, under it, one
 * row per purchased item plus a closing footer row. The adapter reads two parallel lists supplied
 * by the caller, where groupData index g and childData index g describe the same order. An integer
 * status string on each order selects the header label, its colour and the footer's action button.
 * Clicks are passed to caller-supplied listeners or open OrderDetailActivity.
 */
package com.velroza.kkmy.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetorderListBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.OrderCenterActivity;
import com.velroza.kkmy.ui.OrderDetailActivity;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.List;

/**
 * Group positions index both groupData and childData. Child positions run over the order's items
 * first and end with one footer row.
 */
public class OrderCenterAdapter extends BaseExpandableListAdapter {
	private List<GetorderListBean.OrderData> groupData;
	/**
	 * Must have exactly one inner list per entry of groupData, in the same order. Each inner list
	 * holds that order's items.
	 */
	private List<List<GetorderListBean.Detail>> childData;
	/**
	 * Used for inflating layouts, reading colours, building dialogs and toasts, and starting the
	 * detail screen.
	 */
	private Context context;
    /**
     * Only the collect button calls this without a null check, so it must be set before that
     * button is tapped. The other four listeners are checked for null before use.
     */
    private onCollectListener collectListener;
    private onCommentListener commentListener;
    private onDeleteCancelListener deletecancelListener;
    private onReciveListener reciveListener;
    private onBuyAgainListener againListener;

	/**
	 * orderType is "1" when the footer's cancel action was confirmed (status 0) and "2" when its
	 * delete action was confirmed (status 4).
	 */
	public interface onDeleteCancelListener {
		public void onDeleteCancel(String orderId, String orderType, int groupPosition);
	}

	/**
	 * Called after the user confirms the receipt dialog shown for status 1 orders.
	 */
	public interface onReciveListener {
		public void onRecive(String orderId, int groupPosition);
	}

	/**
	 * Called with only the group index. The listener reads the order itself from its own copy of
	 * the data.
	 */
	public interface onBuyAgainListener {
		public void onBuyAgain(int groupPosition);
	}

    public interface onCommentListener {
        void onCommentMerchant(String merchantId, String orderId, int groupPosition);
    }
    public interface onCollectListener {
        /**
         * collect is the order's isCollect value at the moment of the tap, not the new value. The
         * listener decides which way to toggle.
         */
        void onCollectMerchant(boolean collect ,String merchantId, int groupPosition);
    }

	/**
	 * Stores the caller's list references as given. Later changes the caller makes to those lists
	 * show up on the next redraw, once the caller notifies the adapter.
	 */
	public OrderCenterAdapter(Context context ,List<GetorderListBean.OrderData> groupData,
	 List<List<GetorderListBean.Detail>> childData) {
		this.context = context;
		this.groupData = groupData ;
		this.childData = childData;
	}

	public void setAgainListener(onBuyAgainListener againListener) {
		this.againListener = againListener;
	}

	public void setDeletecancelListener(onDeleteCancelListener deletecancelListener) {
		this.deletecancelListener = deletecancelListener;
	}

	public void setReciveListener(onReciveListener reciveListener) {
		this.reciveListener = reciveListener;
	}

    public void setCommentListener(onCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setCollectListener(onCollectListener collectListener) {
        this.collectListener = collectListener;
    }

	/**
	 * Valid only for item positions. The footer position equals the item count, so asking for it
	 * here would index past the end of the inner list.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	/**
	 * Every child of a group reports the group index as its id. With hasStableIds returning false,
	 * the list does not rely on these ids.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	/**
	 * For example, an order with 3 items yields 4 child rows: positions 0 to 2 are items and
	 * position 3 is the footer.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// one extra row for the order footer
		return childData.get(groupPosition).size() + 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Reuses convertView through its tag holder, so every field of the holder must be set on every
	 * call. Otherwise a recycled row would keep another order's text.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableGroupHolder groupHolder = null;
		// A fresh row gets a new holder stored as its tag. A recycled row already carries one.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_tree_group, null);
			groupHolder = new ExpandableGroupHolder(convertView);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ExpandableGroupHolder) convertView.getTag();
		}
		
		groupHolder.store_name_text.setText(groupData.get(groupPosition).getMerchantName());
		// Counts units rather than line items. Items with num 2 and 3 show "(*5)".
		int Num = 0;
		for (int i = 0; i < childData.get(groupPosition).size(); i++) {
			 Num += childData.get(groupPosition).get(i).getNum();
		}
		groupHolder.sum_text.setText("(*" + Num + ")");
		// An empty or null status skips the switch and leaves whatever label a recycled row last
		// had. A non-empty status must parse as an integer.
		String status = groupData.get(groupPosition).getStatus();
		if(!TextUtils.isEmpty(status)){
		switch (Integer.parseInt(status)) {
        case 0:
            // With status 0 or 1, a send type of "3" selects a different label from the other send
            // types, while the colour stays the same as for the other branch.
            if("3".equals(groupData.get(groupPosition).getSendType())){
            groupHolder.transaction_status.setText("商家备货中");
            groupHolder.transaction_status.setTextColor(context.getResources().getColor(R.color.greygreen));
            }else{
            groupHolder.transaction_status.setText("待配送");
            groupHolder.transaction_status.setTextColor(context.getResources().getColor(R.color.greygreen));
            }
            break;
        case 1:
            if("3".equals(groupData.get(groupPosition).getSendType())){
                groupHolder.transaction_status.setText("待自提");
                groupHolder.transaction_status.setTextColor(context.getResources().getColor(R.color.orangered));
            }else{
            groupHolder.transaction_status.setText("配送中");
            groupHolder.transaction_status.setTextColor(context.getResources().getColor(R.color.orangered));
            }
            break;
        case 2:
            // Statuses 2 and 3 get the same header text and colour. They differ only in the footer
            // button.
            groupHolder.transaction_status.setText("交易成功");
            groupHolder.transaction_status.setTextColor(context.getResources().getColor(R.color.gray));
            break;
        case 3:
            groupHolder.transaction_status.setText("交易成功");
            groupHolder.transaction_status.setTextColor(context.getResources().getColor(R.color.gray));
            break;
        case 4:
            groupHolder.transaction_status.setText("订单关闭");
            groupHolder.transaction_status.setTextColor(context.getResources().getColor(R.color.grey));
            break;
        default:
            System.out.print("...................");
            break;
		}
		}
        //根据订单对应bean中是否收藏来获取不同的收藏/取消收藏标志
        if (groupData.get(groupPosition).getIsCollect()) {
            groupHolder.collect_store.setText("取消收藏");
        } else {
            groupHolder.collect_store.setText("收藏药店");
        }
        // A new listener is set on every bind, so a recycled row never keeps the previous order's
        // position.
        groupHolder.collect_store.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collectListener.onCollectMerchant(groupData.get(groupPosition).getIsCollect(), groupData.get(groupPosition).getMerchantId() + "", groupPosition);
            }
        });
		// Tapping anywhere on the header opens the order details with its id and status. It starts
		// only when the context is an OrderCenterActivity, so that activity receives the result
		// for request code 16.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", groupData.get(groupPosition).getOrderId());
                intent.putExtra("orderStatus", groupData.get(groupPosition).getStatus());
                if (context instanceof  OrderCenterActivity) {
                    ((OrderCenterActivity) context).startActivityForResult(intent, 16);
                }
				
			}
		});
		return convertView;
	}

	/**
	 * Unlike the group row, this ignores convertView and inflates a new layout on every call.
	 * Footer rows and item rows therefore never share a recycled view.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		// The last child position is the footer. For 3 items, getChildrenCount gives 4, so
		// position 3 takes this branch.
		if (childPosition == getChildrenCount(groupPosition) - 1) 
		{
		   view = LayoutInflater.from(context).inflate(R.layout.order_tree_foot, null);
		   TextView peisong_price = (TextView) view.findViewById(R.id.peisong_price);
		   TextView sum_price = (TextView) view.findViewById(R.id.sum_price);
		   TextView handle_text = (TextView) view.findViewById(R.id.handle_text);
		   // payMoney and totalPrice are numeric strings parsed to double and formatted through
		   // FormatNumberUtil. Both must be present and numeric, or parsing throws.
		   peisong_price.setText(FormatNumberUtil.getInstance(1).format(Double.parseDouble(groupData.get(groupPosition).getPayMoney())));
	       sum_price.setText(FormatNumberUtil.getInstance(1).format(Double.parseDouble(groupData.get(groupPosition).getTotalPrice())));
	       // As in the header, an empty status leaves the action button with the layout's default
	       // text and no click listener.
	       if(!TextUtils.isEmpty(groupData.get(groupPosition).getStatus())){
	       switch (Integer.parseInt(groupData.get(groupPosition).getStatus())) {
			// Status 0 offers cancellation. Confirming the non-cancelable dialog reports the order
			// with type "1" and this group index.
			case 0:
				handle_text.setText("取消订单");
				handle_text.setTextColor(context.getResources().getColor(R.color.red));
				handle_text.setBackgroundResource(R.drawable.red_kuang);
                handle_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setCancelable(false) means the dialog closes only through its two
                        // buttons. "No" just cancels it and nothing is reported.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("亲，你确定取消订单吗？")
                                .setCancelable(false)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (deletecancelListener != null) {
                                            deletecancelListener.onDeleteCancel(groupData.get(groupPosition).getOrderId(), "1", groupPosition);
                                        }
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
				break;
			// Status 1 offers receipt confirmation through the same confirm-dialog pattern,
			// reporting the order id and group index.
			case 1:
				handle_text.setText("确认收货");
				handle_text.setTextColor(context.getResources().getColor(R.color.red));
				handle_text.setBackgroundResource(R.drawable.red_kuang);
                handle_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("亲，确定收货吗？")
                                .setCancelable(false)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (reciveListener != null) {
                                            reciveListener.onRecive(groupData.get(groupPosition).getOrderId(), groupPosition);
                                        }
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
				break;
			// Status 2 calls the comment listener directly, with no dialog. The merchant and order
			// ids are turned into strings by concatenating with "". If no listener is set, a short
			// toast is shown instead.
			case 2:
				handle_text.setText("去评价");
				handle_text.setTextColor(context.getResources().getColor(R.color.greygreen));
				handle_text.setBackgroundResource(R.drawable.blue_kuang);
                handle_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentListener != null) {
                            commentListener.onCommentMerchant(groupData.get(groupPosition).getMerchantId() + "", groupData.get(groupPosition).getOrderId()+"", groupPosition);
                        } else {
                            Toast.makeText(context, "评价失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
				break;
			// Status 3 asks for confirmation and then passes only the group index to the buy-again
			// listener.
			case 3:
				handle_text.setText("再次购买");
				handle_text.setTextColor(context.getResources().getColor(R.color.greygreen));
				handle_text.setBackgroundResource(R.drawable.blue_kuang);
                handle_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("亲，确定要再次购买吗？")
                                .setCancelable(false)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (againListener != null) {
                                            againListener.onBuyAgain(groupPosition);
                                        }
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
				break;
			// Status 4 uses the same confirm dialog as cancellation but reports type "2", so one
			// listener handles both cases.
			case 4:
				handle_text.setText("删除订单");
				handle_text.setTextColor(context.getResources().getColor(R.color.grey));
				handle_text.setBackgroundResource(R.drawable.kuang);
                handle_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("亲，你确定删除订单吗？")
                                .setCancelable(false)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (deletecancelListener != null) {
                                            deletecancelListener.onDeleteCancel(groupData.get(groupPosition).getOrderId(), "2", groupPosition);
                                        }
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
				break;
			default:
				
				break;
			}
		
		}
			
		} else {
			
		      // Item row: name, formatted unit price, quantity prefixed with "*", specification,
		      // producer and a thumbnail, all read from childData[group][child].
		      view = LayoutInflater.from(context).inflate(R.layout.order_tree_child, null);
		    
			 ImageView drug_pic = ((ImageView) view.findViewById(R.id.drug_pic));
			 TextView drug_name = ((TextView) view.findViewById(R.id.drug_name));
			 TextView drug_producer = ((TextView) view.findViewById(R.id.drug_producer));
			 TextView drug_dscribtion = ((TextView) view.findViewById(R.id.drug_dscribtion));
			 TextView drug_price = ((TextView) view.findViewById(R.id.drug_price));
			 TextView drug_quantity = ((TextView) view.findViewById(R.id.drug_quantity));
			drug_name.setText(childData.get(groupPosition).get(childPosition).getName());
			// The item price must be a numeric string, like the footer amounts.
			drug_price.setText(FormatNumberUtil.getInstance(1).format(Double.parseDouble(childData.get(groupPosition).get(childPosition).getPrice())));
			drug_quantity.setText("*" + childData.get(groupPosition).get(childPosition).getNum());
			drug_dscribtion.setText(childData.get(groupPosition).get(childPosition).getNrSpecifications());
			drug_producer.setText(childData.get(groupPosition).get(childPosition).getNrProduceUnit());
			 // The thumbnail address is the item's defaultPic with "_180-180.jpg" appended, so
			 // "abc" becomes "abc_180-180.jpg".
			 String picUrl = new StringBuilder(String.valueOf(childData.get(groupPosition).get(childPosition).getDefaultPic()))
				.append("_180-180.jpg").toString();
			 // A new loader is created for each bound item row. Its third argument is passed as
			 // null.
			 KkmyImageLoader loader = new KkmyImageLoader(context);
			 loader.loadImage(picUrl, drug_pic, null);
		}

		// Item rows and the footer open the same detail screen as the header. A tap on the
		// footer's action button goes to that button's own listener, not to this one.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", groupData.get(groupPosition).getOrderId());
                intent.putExtra("orderStatus", groupData.get(groupPosition).getStatus());
                if (context instanceof  OrderCenterActivity) {
                    ((OrderCenterActivity) context).startActivityForResult(intent, 16);
                }
				
			}
		});
		
		
		return view;
	}
	
	
	public void creatDialog(){
		
		
	}

	/**
	 * Caches the four header views looked up once per inflated group row. getGroupView stores it
	 * as the row's tag.
	 */
	class ExpandableGroupHolder {
		TextView store_name_text;
		TextView sum_text;
		TextView transaction_status;
		TextView collect_store;

		public ExpandableGroupHolder(View convertView) {
			store_name_text = (TextView) convertView.findViewById(R.id.store_name_text);
			sum_text = (TextView) convertView.findViewById(R.id.sum_text);
			transaction_status = (TextView) convertView.findViewById(R.id.transaction_status);
	        collect_store = (TextView) convertView.findViewById(R.id.collect_store);
		}
		
		
	}
	
	
	
	/**
	 * Looks up the six item-row views by their order_tree_child ids, once, in its constructor.
	 */
	class ExpandableChildHolder {
		ImageView drug_pic;
		TextView drug_name;
		TextView drug_producer;
		TextView drug_dscribtion;
		TextView drug_price;
		TextView drug_quantity;

		public ExpandableChildHolder(View convertView) {
			drug_pic = (ImageView) convertView.findViewById(R.id.drug_pic);
			drug_name = (TextView) convertView.findViewById(R.id.drug_name);
			drug_producer = (TextView) convertView.findViewById(R.id.drug_producer);
			drug_dscribtion = (TextView) convertView.findViewById(R.id.drug_dscribtion);
			drug_price = (TextView) convertView.findViewById(R.id.drug_price);
			drug_quantity = (TextView) convertView.findViewById(R.id.drug_quantity);
		}
		
		
	}
	
	/**
	 * Looks up the footer's two amount fields and its action button by id, once, in its
	 * constructor.
	 */
	class ExpandableFootHolder {
		TextView peisong_price;
		TextView sum_price;
		TextView handle_text;

		public ExpandableFootHolder(View convertView) {
			peisong_price = (TextView) convertView.findViewById(R.id.peisong_price);
			sum_price = (TextView) convertView.findViewById(R.id.sum_price);
			handle_text = (TextView) convertView.findViewById(R.id.handle_text);
		}
		
		
	}
}
