/*
 * Binds a list of order records to rows of an order list, one row per order. Each row shows the
 * final price, the merchant name, the order kind and status, up to two action buttons, and the
 * ordered goods as either a single item panel or a grid. getView reuses rows through a ViewHolder
 * kept in each row's tag, then chooses button labels and click handlers from the pair of send type
 * and status. Clicks go to optional listeners that the owner registers through the setters, and
 * setMIC gathers the pick-up details handed to the pick-up number listener.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AllOrderBean;
import com.velroza.kkmy.bean.MerchantInfoCode;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.MyGridView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

public class AllOrdersAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor stores the given list itself, not a copy, so rows read whatever the owner
	 * puts in it. After changing it the owner has to call notifyDataSetChanged for the list view
	 * to redraw.
	 */
	private ArrayList<AllOrderBean.Body.Result.OrderInfo> data;
	private KkmyImageLoader imageloader;
	/**
	 * Overwritten each time a row with a grid is bound, so this holds only the most recently
	 * created grid adapter; each grid keeps its own.
	 */
	private OrderDrugsGridAdapter adapter;
	/**
	 * Obtained once with argument 1 and used to format both the order total and single item
	 * prices.
	 */
	private FormatNumberUtil numberUtil;
	/**
	 * Every listener is optional and is only checked when a click happens. While one is null its
	 * button does nothing, and a confirmation dialog still opens, but its confirm step reports
	 * nothing.
	 */
	private onDeleteCancelListener deletecancellisener;
	private onReciveListener recivelistener;
	private onCommentListener commentlistener;
	private onBuyAgainListener buyagainlistener;
	private onCheckCommentListener checkcommentlistener;
	private onCheckPickNoListener checkpicknolistener;
	
	public interface onDeleteCancelListener{//删除或取消订单
		/**
		 * This adapter always passes 1 as type, from the cancel button of an order awaiting stock
		 * in either send type; position is the row index.
		 */
		public void onDeleteCancel(int orderId,int type,int position);
	}
	public interface onReciveListener{//收货
		/**
		 * Fired both for confirming delivery receipt and for confirming pick-up, in both cases
		 * only after the user accepts a confirmation dialog.
		 */
		public void onRecive(int orderId,int position);
	}
	public interface onCommentListener{//评价
		/**
		 * merchantId comes from the order's merchant object and orderId from the order itself.
		 */
		public void onCommentMerchant(int merchantId,int orderId,int position);
	}
	public interface onBuyAgainListener{//再次购买
		/**
		 * Only the row index is passed, so the listener has to look the order up by that index.
		 */
		public void onBuyAgain(int position);
	}
	public interface onCheckCommentListener{//查看评价
		/**
		 * Receives the merchant id only, not the order id.
		 */
		public void onCheckComment(int merchantId);
	}
	public interface onCheckPickNoListener{//查看提货码
		/**
		 * Receives a MerchantInfoCode newly built and filled by setMIC at click time.
		 */
		public void onCheckPickNo(MerchantInfoCode pickNo);
	}
	public AllOrdersAdapter(Context context,ArrayList<AllOrderBean.Body.Result.OrderInfo> data){
		this.context = context;
		this.data = data;
		imageloader = new KkmyImageLoader(context);
		numberUtil = FormatNumberUtil.getInstance(1);
	}
	public void setDeletecancellisener(onDeleteCancelListener deletecancellisener) {
		this.deletecancellisener = deletecancellisener;
	}
	public void setRecivelistener(onReciveListener recivelistener) {
		this.recivelistener = recivelistener;
	}
	public void setCommentlistener(onCommentListener commentlistener) {
		this.commentlistener = commentlistener;
	}
	public void setBuyagainlistener(onBuyAgainListener buyagainlistener) {
		this.buyagainlistener = buyagainlistener;
	}
	public void setCheckcomment(onCheckCommentListener checkcommentlistener) {
		this.checkcommentlistener = checkcommentlistener;
	}
	public void setCheckpicknolistener(onCheckPickNoListener checkpicknolistener) {
		this.checkpicknolistener = checkpicknolistener;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just row positions, so they do not follow an order when the list is reordered or
		// shortened.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when the list view has no recycled one. The new row's holder goes
		// into its tag so that later binds of that row skip the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.all_order_items, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		
		vh.buy_tv.setText(numberUtil.format(data.get(position).getFinalPrice()));
		vh.store_name_tv.setText(data.get(position).getMerchantObj().getMerchantName());
		// The listener is replaced on every bind, so a recycled row opens the shop of the order it
		// now shows; the merchant id is turned into a string for intoActivity.
		vh.name_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DrugShopInfoActivity.intoActivity(context, data.get(position).getMerchantObj().getMerchantId()+"");
			}
		});
		// Going by the header texts, send type 1 is a delivery order and send type 3 a self
		// pick-up order, and only these two values set the header, status text and buttons. Each
		// case sets the visibility of all three buttons and attaches fresh listeners, because the
		// row may still carry those of another order. INVISIBLE rather than GONE keeps each
		// button's space in the layout.
		if(data.get(position).getSendType()==1){	
			vh.order_type_tv.setText("配送订单：");
			// Going by the labels, status 0 awaits stock, 1 awaits receipt, 2 is completed, 3 is
			// reviewed and 4 is closed. Any other value hides all buttons.
			switch(data.get(position).getStatus()){
			case 0:
				vh.order_status_tv.setText("待备货");
				vh.handle_btn.setVisibility(View.VISIBLE);
				vh.handle_btn_one.setVisibility(View.INVISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				vh.handle_btn.setText("取消订单");
				vh.handle_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener reads data.get(position) when clicked, not when bound, so
						// it sees whatever order sits at that index at click time.
						if(deletecancellisener != null){
							deletecancellisener.onDeleteCancel(data.get(position).getOrderId(), 1,position);
						}
					}
				});
				break;
			case 1:
				vh.order_status_tv.setText("待收货");
				vh.handle_btn.setText("确认收货");
				vh.handle_btn.setVisibility(View.VISIBLE);
				vh.handle_btn_one.setVisibility(View.INVISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				vh.handle_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Receipt is confirmed in two steps. The button opens a dialog, and only
						// the dialog's positive button reports onRecive, after dismissing the
						// dialog; the negative button just closes it.
						CustomDialog dialog = new CustomDialog(context, true);
						dialog.setTitleContent("","确定已经收到药店药品吗？确定收货后，交易成功");
						dialog.setNagetiveButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.setPositiveButton(context.getString(R.string.confirm_string), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(recivelistener!=null){
									recivelistener.onRecive(data.get(position).getOrderId(), position);
								}
							}
						});
						dialog.show();
					}
				});
				break;
			case 2:
				vh.order_status_tv.setText("交易成功");
				vh.handle_btn.setText("评价");
				vh.handle_btn_one.setText("再次购买");
				vh.handle_btn.setVisibility(View.VISIBLE);
				vh.handle_btn_one.setVisibility(View.VISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				// A completed order offers two actions: review on the main button and buy again on
				// the first extra button.
				vh.handle_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(commentlistener != null){
							commentlistener.onCommentMerchant(data.get(position).getMerchantObj().getMerchantId(),data.get(position).getOrderId(),position);
						}
					}
				});
				vh.handle_btn_one.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(buyagainlistener != null){
							buyagainlistener.onBuyAgain(position);
						}
					}
				});
				break;
			case 3:
				vh.order_status_tv.setText("已评价");
				vh.handle_btn.setText("查看评价");
				vh.handle_btn.setVisibility(View.VISIBLE);
				vh.handle_btn_one.setVisibility(View.INVISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				vh.handle_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(checkcommentlistener != null){
							checkcommentlistener.onCheckComment(data.get(position).getMerchantObj().getMerchantId());
						}
					}
				});
				break;
			// A closed order offers no action. The hidden buttons keep their earlier listeners,
			// but an INVISIBLE view receives no touches.
			case 4:
				vh.order_status_tv.setText("交易关闭");
				vh.handle_btn.setVisibility(View.INVISIBLE);
				vh.handle_btn_one.setVisibility(View.INVISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				break;
			default:
				vh.handle_btn.setVisibility(View.INVISIBLE);
				vh.handle_btn_one.setVisibility(View.INVISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				break;
			}
		}
		
		if(data.get(position).getSendType()==3){
			// A pick-up order awaiting stock can be cancelled, or its pick-up number shown, before
			// the goods are ready.
			vh.order_type_tv.setText("自提订单：");
			switch(data.get(position).getStatus()){
			case 0:
				vh.order_status_tv.setText("待备货");
				vh.handle_btn.setText("取消订单");
				vh.handle_btn.setVisibility(View.VISIBLE);
				vh.handle_btn_one.setVisibility(View.VISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				vh.handle_btn_one.setText("查看提货码");
				vh.handle_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(deletecancellisener != null){
							deletecancellisener.onDeleteCancel(data.get(position).getOrderId(), 1,position);
						}
					}
				});
				vh.handle_btn_one.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(checkpicknolistener != null){
							// A new MerchantInfoCode is built on each click from the order at this
							// index, so each listener call gets its own object.
							MerchantInfoCode mic = new MerchantInfoCode();
							setMIC(mic,data,position);
							checkpicknolistener.onCheckPickNo(mic);
						}
					}
				});
				vh.handle_btn_two.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(recivelistener != null){
							recivelistener.onRecive(data.get(position).getOrderId(), position);
						}
					}
				});
				break;
			case 1:
				// While awaiting pick-up, the main button shows the pick-up number. The first
				// extra button confirms pick-up through the same two-step dialog used for delivery
				// receipt, which ends in onRecive.
				vh.order_status_tv.setText("待自提");
				vh.handle_btn.setText("查看提货码");
				vh.handle_btn_one.setText("确认已提货");
				vh.handle_btn.setVisibility(View.VISIBLE);
				vh.handle_btn_one.setVisibility(View.VISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				vh.handle_btn_one.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						CustomDialog dialog = new CustomDialog(context, true);
						dialog.setTitleContent("","确定已经完成提货吗？确定已提货后，交易成功");
						dialog.setNagetiveButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.setPositiveButton(context.getString(R.string.confirm_string), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(recivelistener!=null){
									recivelistener.onRecive(data.get(position).getOrderId(), position);
								}
							}
						});
						dialog.show();
					}
				});
				vh.handle_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(checkpicknolistener != null){
							MerchantInfoCode mic = new MerchantInfoCode();
							setMIC(mic,data,position);
							checkpicknolistener.onCheckPickNo(mic);
						}
						
					}
				});
				break;
			case 2:
				// Same actions as a completed delivery order, with the two listeners attached in
				// the opposite order, which makes no difference.
				vh.order_status_tv.setText("交易成功");
				vh.handle_btn_one.setText("再次购买");
				vh.handle_btn.setText("评价");
				vh.handle_btn.setVisibility(View.VISIBLE);
				vh.handle_btn_one.setVisibility(View.VISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				vh.handle_btn_one.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(buyagainlistener != null){
							buyagainlistener.onBuyAgain(position);
						}
					}
				});
				vh.handle_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(commentlistener != null){
							commentlistener.onCommentMerchant(data.get(position).getMerchantObj().getMerchantId(),data.get(position).getOrderId(),position);
						}
					}
				});
				break;
			case 3:
				vh.order_status_tv.setText("已评价");
				vh.handle_btn.setText("查看评价");
				vh.handle_btn.setVisibility(View.VISIBLE);
				vh.handle_btn_one.setVisibility(View.INVISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				vh.handle_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(checkcommentlistener != null){
							checkcommentlistener.onCheckComment(data.get(position).getMerchantObj().getMerchantId());
						}
					}
				});
				break;
			case 4:
				vh.order_status_tv.setText("交易关闭");
				vh.handle_btn.setVisibility(View.INVISIBLE);
				vh.handle_btn_one.setVisibility(View.INVISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				break;
			default:
				vh.handle_btn.setVisibility(View.INVISIBLE);
				vh.handle_btn_one.setVisibility(View.INVISIBLE);
				vh.handle_btn_two.setVisibility(View.INVISIBLE);
				break;	
			}
		}
		
		// The goods area depends on the order's detail entries. A single entry of type 1 uses the
		// single item panel, while a single entry of type 2, or any other count, uses the grid
		// panel. For example, one type 1 entry shows the panel, four entries show the grid with
		// the ellipsis, and zero entries show an empty grid without it.
		if(data.get(position)!=null){
			if(data.get(position).getOrderDetail1().size() == 1){
				if(data.get(position).getOrderDetail1().get(0).getType()==1){
						vh.drugs_relative_one.setVisibility(View.VISIBLE);
						vh.drugs_relative_two.setVisibility(View.GONE);

						// Requests the drug's default picture at 180 by 180 through
						// AndroidUtils.getImgUrl, showing a loading drawable until it arrives and
						// a failure drawable if loading fails.
						imageloader.loadImage(AndroidUtils.getImgUrl(
								data.get(position).getOrderDetail1().get(0).getDrugObj().getDefaultPic(), 180, 180),
								vh.drug_iv, R.drawable.ic_loading_default, R.drawable.ic_load_fail);
						vh.drug_name.setText(data.get(position).getOrderDetail1().get(0).getDrugObj().getNrName());
						vh.drug_productor.setText(data.get(position).getOrderDetail1().get(0).getDrugObj().getNrProduceUnit());
						vh.Specification_tv.setText(data.get(position).getOrderDetail1().get(0).getDrugObj().getNrSpecifications());
						vh.price_tv.setText(numberUtil.format(data.get(position).getOrderDetail1().get(0).getDrugObj().getPrice()));
						// The line quantity appears as " X n" next to the item price, and the
						// order's total item count as 共n件 below.
						vh.num_tv.setText(" X "+data.get(position).getOrderDetail1().get(0).getDrugObj().getNum());
						vh.count_tv.setText("共"+data.get(position).getMerchantDrugNum() + "件");
				}else if(data.get(position).getOrderDetail1().get(0).getType()==2){
						vh.drugs_relative_one.setVisibility(View.GONE);
						vh.drugs_relative_two.setVisibility(View.VISIBLE);
						if(data.get(position).getOrderDetail1().size()>3){
							vh.shenglue_tv.setVisibility(View.VISIBLE);
						}else{
							vh.shenglue_tv.setVisibility(View.GONE);
						}
						vh.one_count_tv.setText("共"+data.get(position).getMerchantDrugNum() + "件");
						// A new grid adapter is made on each bind, because a recycled grid may
						// still be showing another order's goods.
						adapter = new OrderDrugsGridAdapter(context,data.get(position).getOrderDetail1());
						vh.drug_grid.setAdapter(adapter);
						// Disabled, unfocusable and unclickable, so the grid neither takes focus
						// nor handles clicks itself.
						vh.drug_grid.setEnabled(false);
						vh.drug_grid.setFocusable(false);
						vh.drug_grid.setClickable(false);
				}
				
			}else{
				vh.drugs_relative_one.setVisibility(View.GONE);
				vh.drugs_relative_two.setVisibility(View.VISIBLE);
				vh.one_count_tv.setText("共"+data.get(position).getMerchantDrugNum() + "件");
				
				adapter = new OrderDrugsGridAdapter(context,data.get(position).getOrderDetail1());
				vh.drug_grid.setAdapter(adapter);
				vh.drug_grid.setEnabled(false);
				vh.drug_grid.setFocusable(false);
				vh.drug_grid.setClickable(false);
				
				// The ellipsis text appears only when there are more than three entries: four
				// entries show it, three hide it.
				if(data.get(position).getOrderDetail1().size()>3){
					vh.shenglue_tv.setVisibility(View.VISIBLE);
				}else{
					vh.shenglue_tv.setVisibility(View.GONE);
				}
			}
		}
		
		return convertView;
	}
	/**
	 * Copies the pick-up number, final price and the merchant's address, coordinates, phone, name,
	 * id, tags, activity flags, attributes and opening hours from the order at index into mic,
	 * overwriting those fields. index has to be a valid position in list.
	 */
	public void setMIC(MerchantInfoCode mic,ArrayList<AllOrderBean.Body.Result.OrderInfo> list,int index){
		mic.setPickGoodNo(list.get(index).getPickGoodNo());
		mic.setFinalPrice(list.get(index).getFinalPrice());
		mic.setMerchantAddr(list.get(index).getMerchantObj().getMerchantAddr());
		mic.setMerchantLatitude(list.get(index).getMerchantObj().getMerchantLatitude());
		mic.setMerchantLongitude(list.get(index).getMerchantObj().getMerchantLongitude());
		mic.setMerchantmobile(list.get(index).getMerchantObj().getMerchantMobile());
		mic.setMerchantName(list.get(index).getMerchantObj().getMerchantName());
		mic.setMerchantId(list.get(index).getMerchantObj().getMerchantId());
		mic.setActivityTags(list.get(index).getMerchantObj().getActivityTags());
		mic.setIsFranchise(list.get(index).getMerchantObj().getIsFranchise());
		mic.setIsJoinActivity(list.get(index).getMerchantObj().getIsJoinActivity());
		mic.setMerchantAttrs(list.get(index).getMerchantObj().getMerchantAttrs());
		mic.setTags(list.get(index).getMerchantObj().getTags());
		mic.setOpenHour(list.get(index).getMerchantObj().getOpenHour());
	}
	/**
	 * Holds one row's views, looked up once when the row is inflated and reused on every later
	 * bind of that row.
	 */
	class ViewHolder{
		private TextView store_name_tv;
		private LinearLayout name_linear;
		private TextView order_type_tv;
		private TextView buy_tv;
		private TextView order_status_tv;
		/**
		 * handle_btn is the main action and handle_btn_one the second. handle_btn_two is set
		 * INVISIBLE in every case of both status switches.
		 */
		private Button handle_btn;
		private Button handle_btn_one;
		private Button handle_btn_two;
		private RelativeLayout drugs_relative_one;
		private ImageView drug_iv;
		private TextView drug_name;
		private TextView drug_productor;
		private TextView Specification_tv;
		private TextView price_tv;
		private TextView num_tv;
		private TextView count_tv;
		private RelativeLayout drugs_relative_two;
		private MyGridView drug_grid;
		private TextView one_count_tv;
		private TextView shenglue_tv;
		
		public ViewHolder(View v){
			store_name_tv = (TextView)v.findViewById(R.id.store_name_tv);
			name_linear = (LinearLayout)v.findViewById(R.id.name_linear);
			order_type_tv = (TextView)v.findViewById(R.id.order_type_tv);
			buy_tv = (TextView)v.findViewById(R.id.buy_tv);
			order_status_tv = (TextView)v.findViewById(R.id.order_status_tv);
			handle_btn = (Button)v.findViewById(R.id.handle_btn);
			handle_btn_one = (Button)v.findViewById(R.id.handle_btn_one);
			handle_btn_two = (Button)v.findViewById(R.id.handle_btn_two);
			drugs_relative_one = (RelativeLayout)v.findViewById(R.id.drugs_relative_one);
			drug_iv = (ImageView)v.findViewById(R.id.drug_iv);
			drug_name = (TextView)v.findViewById(R.id.drug_name);
			drug_productor = (TextView)v.findViewById(R.id.drug_productor);
			Specification_tv = (TextView)v.findViewById(R.id.Specification_tv);
			price_tv = (TextView)v.findViewById(R.id.price_tv);
			num_tv = (TextView)v.findViewById(R.id.num_tv);
			count_tv = (TextView)v.findViewById(R.id.count_tv);
			drugs_relative_two = (RelativeLayout)v.findViewById(R.id.drugs_relative_two);
			drug_grid = (MyGridView)v.findViewById(R.id.drug_grid);
			one_count_tv = (TextView)v.findViewById(R.id.one_count_tv);
			shenglue_tv = (TextView)v.findViewById(R.id.shenglue_tv);
		}
	}

}
