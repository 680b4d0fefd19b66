/*
 * Builds the online purchase page with three product sections (recovery training, return-visit
 * service and other goods) plus a ListView of recovery items from one doctor id. initView starts
 * three QueryData requests with codes 5, 6 and 7; getData maps each code to a DataLogic call, and
 * onSuccess stores the returned list and fills the matching section. Purchase taps check login,
 * record the chosen item in olbean and its section in type, and may show a prompt dialog first.
 * They then start a CONFIRM_PRODUCT request, whose reply opens either a tip dialog or the order
 * confirmation screen. The isStartActivity flag allows only one confirm request at a time.
 */
package com.xy.sdosxy.vertigo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.base.BaseFragment;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.OlBuy;
import com.xy.sdosxy.vertigo.activity.VertigoOnlineBuyConfirmationOfOrderActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOnlineBuyDetailsActivity;
import com.xy.sdosxy.vertigo.adapter.VertigoBuyPreviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Each query code is passed to QueryData together with this listener. getData(int) returns the
 * result for that code, and onSuccess(int, Object) receives it under the same code, so the two
 * switches must stay in step.
 */
public class VertigoBuyOtherOnlineFragment extends BaseFragment implements HttpTask.HttpTaskListener, View.OnClickListener, VertigoBuyPreviewAdapter.OnPlayClickListener {
	private View rootView;
	private Activity activity;
	/**
	 * These codes are keyed in both getData and onSuccess. onSuccess matches CONFIRM_PRODUCT by
	 * the literal 8, so changing this value would break that case.
	 */
	private final int QUERY_RECOVERY_TRAINING_SERVER = 5;
	private final int QUERY_RETURN_VISIT_SERVER = 6;
	private final int QUERY_GOODS_LIST = 7;
	private final int CONFIRM_PRODUCT = 8;

	//	列表显示存储
	private List<OlBuy> recoveryServerList;
	/**
	 * The three lists stay null until their query answers. Every method that reads them checks for
	 * null or empty before building rows.
	 */
	private List<OlBuy> returnVisitServerList;
	private List<OlBuy> goodsList;

	//	显示状态变量
	private TextView fragment_vertigo_recovery_training_filter_tuijian_id;
	private TextView recoveryTrainingServerView;
	private TextView filterAllView;
	private TextView filterPrimaryEditionView;
	private TextView filterAdvancedEditionView;
	private TextView filterEarRecoveryView;
	private LinearLayout recoveryTrainingServerFilterView;
	/**
	 * Set to false when a confirm request starts and set back to true only in onSuccess case 8.
	 * Until then, further purchase taps start no new request.
	 */
	private boolean isStartActivity = true;
	/**
	 * The expand flags start true and are flipped by the section header taps in onClick before
	 * that section is rebuilt.
	 */
	private boolean isShowRecoveryTraining = true;

	private TextView return_visit_view;
	private boolean isReturnVisitServer = true;

	private TextView buyGoodsView;
	private boolean isShowGoodsList = true;
	/**
	 * Holds whichever of the prompt or tip dialogs was created last. Its button listeners cancel
	 * it through this field.
	 */
	private AlertDialog dialog;
    private ListView lv_video_buy;
    private VertigoBuyPreviewAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * The item being bought. It must be assigned before a CONFIRM_PRODUCT request starts, because
	 * getData reads its id and onSuccess case 8 passes it on.
	 */
	private OlBuy olbean=new OlBuy();

	/**
	 * Set to "1" for a recovery row or list item, "2" for return visit and "3" for goods. Only
	 * checktips forwards it as the "type" extra; addOrder does not.
	 */
	private String type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across view recreation. It is detached from its old parent
		// first, because Android refuses to add a view that still has a parent. initView runs here
		// only on the first inflate.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_vertigo_buy_other_online, null);
			initView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// activity must be set here because every show method looks up its container through
		// activity.findViewById. On first creation initView has already run from onCreateView, so
		// here it runs a second time on the same root view, binding listeners, sending the three
		// queries and creating the adapter again.
		activity = getActivity();
		initData();
		if (view != null) {
			initView(view);
		}
	}



	/**
	 * 过滤康复训练管家列表
	 *
	 * @param filterView
	 */
	private void filterRecoveryServerList(TextView filterView) {
		// Maps the selected chip's label to a filter code by comparing it with string resources.
		// The chip labels in the layout must match those resources exactly; a label that matches
		// none leaves the list unchanged.
		String filterText = filterView.getText().toString();
		if (filterText.equals(getResources().getString(R.string.string_fragment_vertigo_select_all))) {
			resetRecoveryServerList("0");
		} else if (filterText.equals(getResources()
				.getString(R.string.string_fragment_vertigo_select_primary_edition))) {
			resetRecoveryServerList("1");
		} else if (filterText.equals(getResources()
				.getString(R.string.string_fragment_vertigo_select_advanced_edition))) {
			resetRecoveryServerList("2");
		} else if (filterText.equals(getResources().getString(R.string.string_fragment_vertigo_select_ear_recovery))) {
			resetRecoveryServerList("3");
		} else if (filterText.equals(getResources().getString(R.string.string_fragment_vertigo_select_tuijian))) {
			resetRecoveryServerList("4");
		}
	}

	/**
	 * 重置康复训练管家列表
	 *
	 * @param filterLevel
	 */
	private void resetRecoveryServerList(String filterLevel) {
		// Filter codes: "0" shows all, "1" to "3" match getDizzinessLevel, "4" shows the full list
		// only when it has at least three entries and otherwise leaves the current rows untouched.
		// Nothing changes until recoveryServerList is loaded.
		if (recoveryServerList == null) {
			return;
		}
		if ("4".equals(filterLevel)) {
			if (recoveryServerList != null && recoveryServerList.size() >= 3) {
				showRecoveryServerLayout(recoveryServerList, true);
			}
			return;
		}
		if ("0".equals(filterLevel)) {
			showRecoveryServerLayout(recoveryServerList, true);
			return;
		}
		// An entry is kept only when its level string equals the code exactly, so an entry with a
		// null level never matches. For example, code "2" over levels "1", "2", "2" keeps two
		// rows.
		List<OlBuy> list = new ArrayList<OlBuy>();
		for (OlBuy temp : recoveryServerList) {
			if (filterLevel.equals(temp.getDizzinessLevel())) {
				list.add(temp);
			}
		}
		showRecoveryServerLayout(list, true);
	}

	/**
	 * 设置详情文字显示
	 *
	 * @param bean
	 * @param itemView
	 */
	private void setDetailsText(OlBuy bean, TextView itemView) {
		// getSubName must be non-null because its length is read. Text over 50 characters is cut
		// to 50 and followed by "..." and then "  详情"; shorter text gets "  详情 " with a trailing
		// space.
		String text = bean.getSubName();
		if (text.length() > 50) {
			text = text.substring(0, 50) + "...";
			text = text + "  详情";
		} else {
			text = text + "  详情 ";
		}
		// lastIndexOf finds the appended label even if the subtitle itself contains it. The
		// clickable span covers those two characters. The size span covers the last five: for
		// "abc" the text "abc  详情 " has 8 characters, so characters 3 to 7 (two spaces, the label
		// and the trailing space) are sized. For a long text of 57 characters, the span starts at
		// 52 and includes the final dot.
		Spannable span = Spannable.Factory.getInstance().newSpannable(text);
		span.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View view) {
				// The title for the details screen comes from
				// VertigoOnlineBuyDetailsActivity.detailsTitle, given the item and the
				// return-visit and goods lists.
				startDetailsActivity(bean, VertigoOnlineBuyDetailsActivity.detailsTitle(getActivity(), bean, returnVisitServerList, goodsList));
			}
		}, text.lastIndexOf("详情"), text.lastIndexOf("详情") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(16, true), text.length() - 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemView.setText(span);
	}

	/**
	 * 显示康复训练管家
	 *
	 * @param list
	 * @param isFilterStatus
	 */
	private void showRecoveryServerLayout(List<OlBuy> list, boolean isFilterStatus) {
		// Rows are added to a container found through the activity, not rootView. The container is
		// cleared first, so repeated calls rebuild rows instead of appending them. isFilterStatus
		// decides the empty case: after a filter an empty result shows a no-data row, and after
		// the header toggle it hides the section.
		LinearLayout serverLayoutView = (LinearLayout) activity.findViewById(R.id.fragment_vertigo_recovery_server_layout_id);
		LayoutInflater inflater = LayoutInflater.from(activity);
		serverLayoutView.removeAllViews();
		// 康复训练管家列表有数据
		if (list != null && list.size() > 0) {
			if (isShowRecoveryTraining) {
				setRecoveryTrainingServerFilterView(isShowRecoveryTraining);
				serverLayoutView.setVisibility(View.VISIBLE);

				for (final OlBuy bean : list) {
					LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.fragment_online_buy_item_layout, null);
					itemView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							startDetailsActivity(bean, getString(R.string.string_fragment_vertigo_recovery_training_server_title));
						}
					});
					// In this row layout the view with the filter chip's id is the level label.
					// Levels "1" to "3" get the matching edition text; any other level keeps the
					// layout's own text.
					itemView.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.VISIBLE);
					// 康复训练管家标题、副标题设置
					TextView title = (TextView) itemView.findViewById(R.id.fragment_vertigo_title_name_view_id);
					title.setText(bean.getName());
					TextView subTitle = (TextView) itemView.findViewById(R.id.fragment_vertigo_sub_name_view_id);
					// 单价设置
					TextView price = (TextView) itemView.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
					price.setText(bean.getPrice() + "元");
					ImageView iconView = (ImageView) itemView.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
					setDetailsText(bean, subTitle);
					TextView levelView = (TextView) itemView.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id);
					levelView.setVisibility(View.VISIBLE);
					String qualities = bean.getDizzinessLevel();
					if (qualities != null) {
						if (qualities.equals("1")) {
							levelView.setText(R.string.string_fragment_vertigo_select_primary_edition);
						} else if (qualities.equals("2")) {
							levelView.setText(R.string.string_fragment_vertigo_select_advanced_edition);
						} else if (qualities.equals("3")) {
							levelView.setText(R.string.string_fragment_vertigo_select_ear_recovery);
						}
					}
//				设置显示图标
					CanvasImageTask imageTask = new CanvasImageTask(iconView, Const.SERVER_RES+bean.getFile()+".shtml");
					imageTask.execute();
					Button subscribe = (Button) itemView.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
					// The bean is stored as the button's tag, and the listener reads it back from
					// the clicked view.
					subscribe.setTag(bean);
					subscribe.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							OlBuy bean = (OlBuy) v.getTag();
							// When logged in, the tap records type and olbean before anything
							// else, because the confirm request and its reply read them. When not
							// logged in, the tap only opens LoginActivity and records nothing.
							if(LoginHelper.getInstance().isLogin()){
								type = "1";
								olbean = bean;
								// An item with isprompt "1" goes through showPrompt, which starts
								// the confirm request only when the user confirms.
								if("1".equals(bean.getIsprompt())){
									showPrompt(bean.getPromptcontent());
								}
								else{
									// While a confirm request is outstanding, the tap does
									// nothing.
									if (isStartActivity) {
										QueryData data = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineFragment.this);
										data.getData();
										isStartActivity = false;
									}
								}


							}else{
								Intent login = new Intent();
								login.setClass(activity, LoginActivity.class);
								startActivity(login);
							}
						}
					});
					serverLayoutView.addView(itemView);
				}
			} else {
				setRecoveryTrainingServerFilterView(false);
				serverLayoutView.setVisibility(View.GONE);
			}
		} else {
			if (isFilterStatus) {
				serverLayoutView.removeAllViews();
				// A single placeholder row built from the item layout. It hides the row's first
				// child and the price/payment area and shows the no-data view.
				LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.fragment_online_buy_item_layout, null);
				itemView.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.VISIBLE);
				itemView.getChildAt(0).setVisibility(View.GONE);
				itemView.findViewById(R.id.fragment_vertigo_no_data_view_id).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.fragment_vertigo_recovery_price_payment_layout).setVisibility(View.GONE);
				serverLayoutView.addView(itemView);
				serverLayoutView.setVisibility(View.VISIBLE);
			} else {
				setRecoveryTrainingServerFilterView(false);
				serverLayoutView.setVisibility(View.GONE);
			}
		}
	}



	/**
	 * 显示随访咨询服务
	 */
	private void showReturnVisitServerLayout() {
		// If the list is null or empty, the container is emptied but its visibility is left as it
		// was.
		LinearLayout returnVisitViewLayout = (LinearLayout) activity.findViewById(R.id.fragment_vertigo_return_visit_layout_id);
		returnVisitViewLayout.removeAllViews();
		if (returnVisitServerList != null && returnVisitServerList.size() > 0) {
			if (isReturnVisitServer) {
				returnVisitViewLayout.setVisibility(View.VISIBLE);
				for (final OlBuy bean : returnVisitServerList) {
					LayoutInflater inflater = LayoutInflater.from(activity);
					LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.fragment_online_buy_item_layout, null);
					itemView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// The details title is the section name followed by the details label.
							startDetailsActivity(bean, getString(R.string.string_fragment_vertigo_return_visit)
									+ "详情");
						}
					});
					itemView.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.GONE);
					TextView title = (TextView) itemView.findViewById(R.id.fragment_vertigo_title_name_view_id);
					title.setText(bean.getName());
					TextView subTitle = (TextView) itemView.findViewById(R.id.fragment_vertigo_sub_name_view_id);
					setDetailsText(bean, subTitle);
					TextView price = (TextView) itemView.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
					price.setText(bean.getPrice() + "元");
					ImageView iconView = (ImageView) itemView.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
				
				    CanvasImageTask imageTask = new CanvasImageTask(iconView, Const.SERVER_RES+bean.getFile()+".shtml");
					imageTask.execute();
					Button subscribe = (Button) itemView.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
					subscribe.setTag(bean);
					// Same purchase flow as the recovery rows, tagged with type "2".
					subscribe.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							OlBuy bean = (OlBuy) v.getTag();
							if(LoginHelper.getInstance().isLogin()){
								type = "2";
								olbean = bean;
								if("1".equals(bean.getIsprompt())){
									showPrompt(bean.getPromptcontent());
								}
								else{
									if (isStartActivity) {
										QueryData data = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineFragment.this);
										data.getData();
										isStartActivity = false;
									}
								}
							}
							else{
								Intent login = new Intent();
								login.setClass(activity, LoginActivity.class);
								startActivity(login);
							}
						}
					});
					returnVisitViewLayout.addView(itemView);
				}
			} else {
				returnVisitViewLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 跳转到商品详情
	 */
	private void startDetailsActivity(OlBuy bean, String title) {
		// The whole bean travels as the "olBuy" extra alongside separate id, style, name and price
		// extras. The prompt text is added only when isprompt is "1".
		Intent i = new Intent();
		i.putExtra("id", bean.getId());
		i.putExtra("style", bean.getStyle());
		i.putExtra("goods_name", bean.getName());
		i.putExtra("title", title);
		i.putExtra("order_price", bean.getPrice());
		i.putExtra("olBuy", bean);
		if("1".equals(bean.getIsprompt())){
			i.putExtra("promptcontent", bean.getPromptcontent());
		}
		i.setClass(activity, VertigoOnlineBuyDetailsActivity.class);
		startActivity(i);
	}

	/**
	 * Shows the item's prompt in the shared dialog layout. The width is set after show() to nine
	 * tenths of the screen using integer arithmetic: 1080 gives 108 * 9 = 972, and 1079 gives 107
	 * * 9 = 963.
	 */
	private void showPrompt(String promptcontent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View contentView = View.inflate(activity, R.layout.sdos_dialog, null);
		builder.setView(contentView);
		builder.setCancelable(true);
		final TextView tv_mess = (TextView) contentView.findViewById(R.id.info);
		final Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		final Button btn_comfirm = (Button) contentView.findViewById(R.id.btn_comfirm);
		tv_mess.setText(promptcontent);
		dialog=builder.create();
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width=SystemUtil.getMobileWidth()/10*9;
		dialog.getWindow().setAttributes(lp);
		//	设置确认按钮事件
		btn_comfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Prompt text containing 无法购买 (cannot buy) only closes the dialog. Any other text
				// goes on to the confirm request under the same guard.
				if (promptcontent.contains("无法购买")) {

					return;
				}else{
					if (isStartActivity) {
						QueryData data = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineFragment.this);
						data.getData();
						isStartActivity = false;
					}
				}
			}
		});
		//	设置取消按钮事件
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}


	/**
	 * 显示购买其他商品
	 */
	private void showBuyGoodsLayout() {
		// The container is cleared on every call. When isShowGoodsList is false it is still set
		// visible, so collapsing this section leaves an empty visible container instead of hiding
		// it.
		LinearLayout buyGoodsLayout = (LinearLayout) activity.findViewById(R.id.fragment_vertigo_buy_goods_layout_id);
		buyGoodsLayout.removeAllViews();
		if (goodsList != null && goodsList.size() > 0) {
			if (isShowGoodsList) {
				buyGoodsLayout.setVisibility(View.VISIBLE);
				for (final OlBuy bean : goodsList) {
					LinearLayout itemView = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.fragment_online_buy_item_layout, null);
					itemView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							startDetailsActivity(bean, getString(R.string.string_fragment_vertigo_buy_goods) + "详情");
						}
					});
					itemView.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.GONE);
					TextView title = (TextView) itemView.findViewById(R.id.fragment_vertigo_title_name_view_id);
					title.setText(bean.getName());
					TextView subTitle = (TextView) itemView.findViewById(R.id.fragment_vertigo_sub_name_view_id);
					setDetailsText(bean, subTitle);
					TextView price = (TextView) itemView.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
					price.setText(bean.getPrice() + "元");
					ImageView iconView = (ImageView) itemView.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
					CanvasImageTask imageTask = new CanvasImageTask(iconView, Const.SERVER_RES+bean.getFile()+".shtml");
					imageTask.execute();
						Button subscribe = (Button) itemView.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
					subscribe.setTag(bean);
					// Same purchase flow as the other sections, tagged with type "3".
					subscribe.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							OlBuy bean = (OlBuy) v.getTag();
							if(LoginHelper.getInstance().isLogin()){
								type = "3";
								olbean = bean;
								if("1".equals(bean.getIsprompt())){
									showPrompt(bean.getPromptcontent());
								}
								else{
									if (isStartActivity) {
										QueryData data = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineFragment.this);
										data.getData();
										isStartActivity = false;
									}
								}
							}
							else{
								Intent login = new Intent();
								login.setClass(activity, LoginActivity.class);
								startActivity(login);
							}
						}
					});
					buyGoodsLayout.addView(itemView);
				}
			} else {
				buyGoodsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Used when the confirm reply is empty. Unlike checktips, it passes the icon file name and no
	 * type.
	 */
	private void addOrder(OlBuy bean2) {
		Intent i = new Intent();
		i.putExtra("id", bean2.getId());
		i.putExtra("goods_name", bean2.getName());
		i.putExtra("style", bean2.getStyle());
		i.putExtra("order_price",bean2.getPrice());
		i.putExtra("good_icon_url", bean2.getFile());
		i.setClass(activity, VertigoOnlineBuyConfirmationOfOrderActivity.class);
		startActivity(i);
	}

	private void initData() {
	}

	/**
	 * Hooks every header and filter chip to onClick and hides the filter row. It then sends the
	 * three list queries and attaches the adapter. newProductList is already non-null here even
	 * though it is declared further down, because field initializers run when the fragment is
	 * constructed.
	 */
	private void initView(View v) {
		lv_video_buy= (ListView) v.findViewById(R.id.lv_video_buy);
		TextView headerText = (TextView) v.findViewById(R.id.inner_header_title);
		headerText.setText(R.string.string_fragment_vertigo_buy_online_title);
//		康复训练管家
		recoveryTrainingServerView = (TextView) v.findViewById(R.id.fragment_vertigo_recovery_training_server_view_id);
		recoveryTrainingServerView.setOnClickListener(this);
		recoveryTrainingServerFilterView = (LinearLayout) v.findViewById(R.id.fragment_vertigo_recovery_training_server_filter_view_id);
		recoveryTrainingServerFilterView.setVisibility(View.GONE);
		filterAllView = (TextView) v.findViewById(R.id.fragment_vertigo_recovery_training_filter_all_id);
		filterAllView.setOnClickListener(this);
		fragment_vertigo_recovery_training_filter_tuijian_id = (TextView) v.findViewById(R.id.fragment_vertigo_recovery_training_filter_tuijian_id);
		fragment_vertigo_recovery_training_filter_tuijian_id.setOnClickListener(this);
		filterPrimaryEditionView = (TextView) v.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id);
		filterPrimaryEditionView.setOnClickListener(this);
		filterAdvancedEditionView = (TextView) v.findViewById(R.id.fragment_vertigo_recovery_training_filter_advanced_edition_id);
		filterAdvancedEditionView.setOnClickListener(this);
		filterEarRecoveryView = (TextView) v.findViewById(R.id.fragment_vertigo_recovery_training_filter_ear_recovery_id);
		filterEarRecoveryView.setOnClickListener(this);
		//		随访管家
		return_visit_view = (TextView) v.findViewById(R.id.fragment_vertigo_return_visit_view_id);
		return_visit_view.setOnClickListener(this);
//		购买商品
		buyGoodsView = (TextView) v.findViewById(R.id.fragment_vertigo_buy_goods_view_id);
		buyGoodsView.setOnClickListener(this);
		// 查询康复训练管家
		QueryData recoveryData = new QueryData(QUERY_RECOVERY_TRAINING_SERVER, this);
		recoveryData.getData();
		// 查询随访咨询管家
		QueryData returnVisitData = new QueryData(QUERY_RETURN_VISIT_SERVER, this);
		returnVisitData.getData();
		// 查询购买通道
		QueryData buyGoodsData = new QueryData(QUERY_GOODS_LIST, this);
		buyGoodsData.getData();
		
		// The adapter starts with newProductList and gets it again through setData once the
		// recovery query fills it.
		mAdapter=new VertigoBuyPreviewAdapter(getActivity(), newProductList, this);
		lv_video_buy.setAdapter(mAdapter);
		

	}

	@Override
	public void onClick(View v) {
		// Each filter chip first resets every chip, then marks the tapped one, so
		// getFilterSelectTextView returns the tapped chip. Header taps flip their flag, rebuild
		// that section and update the arrow icon.
		switch (v.getId()) {
			case R.id.fragment_vertigo_buy_goods_view_id:
				isShowGoodsList = !isShowGoodsList;
				showBuyGoodsLayout();
				setTitleStatusIcon(com.xy.sdosxy.R.mipmap.icon_fragment_vertigo_buy_goods, isShowGoodsList, (TextView) v);
				break;
			case R.id.fragment_vertigo_recovery_training_filter_all_id:
				setFilterViewUnSelectColor();
				setFilterViewSelectColor((TextView) v);
				filterRecoveryServerList(getFilterSelectTextView());
				break;
			case R.id.fragment_vertigo_recovery_training_filter_tuijian_id:
				setFilterViewUnSelectColor();
				setFilterViewSelectColor((TextView) v);
				filterRecoveryServerList(getFilterSelectTextView());
				break;
			case R.id.fragment_vertigo_recovery_training_filter_primary_edition_id:
				setFilterViewUnSelectColor();
				setFilterViewSelectColor((TextView) v);
				filterRecoveryServerList(getFilterSelectTextView());
				break;
			case R.id.fragment_vertigo_recovery_training_filter_advanced_edition_id:
				setFilterViewUnSelectColor();
				setFilterViewSelectColor((TextView) v);
				filterRecoveryServerList(getFilterSelectTextView());

				break;
			case R.id.fragment_vertigo_recovery_training_filter_ear_recovery_id:
				setFilterViewUnSelectColor();
				setFilterViewSelectColor((TextView) v);
				filterRecoveryServerList(getFilterSelectTextView());

				break;
			case R.id.fragment_vertigo_recovery_training_server_view_id: // 康复管家
				isShowRecoveryTraining = !isShowRecoveryTraining;
				// The recovery header rebuilds from the full list with isFilterStatus false, not
				// from the current chip filter. An empty list therefore hides the section instead
				// of showing the no-data row.
				showRecoveryServerLayout(recoveryServerList, false);
				setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_assistant_vip, isShowRecoveryTraining, (TextView) v);
				setRecoveryTrainingServerFilterView(isShowRecoveryTraining);
				break;
			case R.id.fragment_vertigo_return_visit_view_id: // 随访管家
				isReturnVisitServer = !isReturnVisitServer;
				showReturnVisitServerLayout();
				setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_customization_music, isReturnVisitServer, (TextView) v);
				break;
			default:
				return;
		}
	}

	/**
	 * Every child of the filter row is cast to TextView, so the row may contain only TextViews.
	 * Each chip's tag is set to false, which getFilterSelectTextView relies on.
	 */
	private void setFilterViewUnSelectColor() {
		int count = recoveryTrainingServerFilterView.getChildCount();
		TextView tempView = null;
		for (int i = 0; i < count; i++) {
			tempView = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
			tempView.setBackgroundResource(R.drawable.vertigo_online_buy_filter_white_button_style);
			tempView.setTextColor(getResources().getColor(R.color.black));
			tempView.setTag(false);
		}
	}

	private void setFilterViewSelectColor(TextView selectTextView) {
		selectTextView.setBackgroundResource(R.drawable.vertigo_online_buy_filter_blue_button_style);
		selectTextView.setTextColor(getResources().getColor(R.color.white));
		selectTextView.setTag(true);
	}

	/**
	 * Returns the first chip tagged true. The tags are Booleans only after
	 * setFilterViewUnSelectColor has run, so this must be called after it. With no chip tagged, it
	 * falls back to the all chip.
	 */
	private TextView getFilterSelectTextView() {
		TextView tempView = null;
		int count = recoveryTrainingServerFilterView.getChildCount();
		for (int i = 0; i < count; i++) {
			tempView = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
			if ((Boolean) tempView.getTag()) {
				return tempView;
			}
		}
		return filterAllView;
	}

	/**
	 * 设置过滤显示
	 *
	 * @param visible
	 */
	private void setRecoveryTrainingServerFilterView(boolean visible) {
		// Guards against calls made before initView has bound the filter row.
		if (recoveryTrainingServerFilterView == null)
			return;
		if (visible) {
			recoveryTrainingServerFilterView.setVisibility(View.VISIBLE);
		} else {
			recoveryTrainingServerFilterView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(int queryType, Object object) {
		switch (queryType) {
			case QUERY_RECOVERY_TRAINING_SERVER: // 康复训练管家
				try {
					// The recovery result is not drawn into the section layout here. Only entries
					// whose doctor id, turned into a string, equals the fixed id are copied into
					// newProductList for the ListView. A null doctor id becomes "null" and never
					// matches.
					recoveryServerList = (List<OlBuy>) object;
					if (recoveryServerList != null) {
						newProductList.clear();

						for (int i = 0; i < recoveryServerList.size(); i++) {
							recoveryServerList.get(i).getId();
							String doctorId = recoveryServerList.get(i).getDoctorId()+"";
							if("24583252".equals(doctorId)){
								OlBuy olBuy = recoveryServerList.get(i);
								newProductList.add(olBuy);
							}

						}
					}
					// The adapter is updated only when at least one entry matched. Any exception
					// in these cases is caught and ignored, leaving the section as it was.
					if (newProductList!=null&& newProductList.size()>0) {
						mAdapter.setData(newProductList);
					}
					Log.i("===v", recoveryServerList.toString()+"");
					Log.i("===v2", newProductList.toString()+"");

				} catch (Exception e) {
					// 忽略
				}
				break;
			case QUERY_RETURN_VISIT_SERVER: // 咨询管家
				try {
					// The return-visit and goods results are stored first, then drawn at once with
					// their current expand flags.
					returnVisitServerList = (List<OlBuy>) object;
					showReturnVisitServerLayout();
				} catch (Exception e) {
					// 忽略
				}
				break;
			case QUERY_GOODS_LIST: // 其他商品
				try {
					goodsList = (List<OlBuy>) object;
					showBuyGoodsLayout();
				} catch (Exception e) {
					// 忽略
				}
				break;
			case 8:
				try {
					String jmOrder = (String)object;
					// The guard is reset before branching, so new purchase taps work again
					// whichever branch runs. A non-empty reply is shown in the tip dialog; a null
					// or empty reply goes straight to order confirmation with olbean.
					isStartActivity = true;
					if(jmOrder !=null && !"".equals(jmOrder))
					{
						checktips(jmOrder);
					}
					else{
						addOrder(olbean);
					}
				}catch (Exception e){
					// 忽略
				}
				break;
		}
	}

	@Override
	public Object getData(int modelCode) {
		switch(modelCode)
		{
			case QUERY_RECOVERY_TRAINING_SERVER:
				return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), "5");
			case QUERY_RETURN_VISIT_SERVER:
				return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), "6");
			case QUERY_GOODS_LIST:
				return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), "7");
			case CONFIRM_PRODUCT:
				return DataLogic.getInstance().confirmProduct(LoginHelper.getInstance().getToken(), olbean.getId());

		}
		return null;
	}

	/**
	 * Shows the confirm reply in the same dialog layout and width as showPrompt. Confirming opens
	 * order confirmation with olbean's price, id, style and name plus type, but not the icon file
	 * name that addOrder sends.
	 */
	public void checktips(String jmOrder){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View contentView = View.inflate(activity, R.layout.sdos_dialog, null);
		builder.setView(contentView);
		builder.setCancelable(true);
		final TextView tv_mess = (TextView) contentView.findViewById(R.id.info);
		final Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		final Button btn_comfirm = (Button) contentView.findViewById(R.id.btn_comfirm);
		tv_mess.setText(jmOrder);
		dialog=builder.create();
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width=SystemUtil.getMobileWidth()/10*9;
		dialog.getWindow().setAttributes(lp);
		//	设置确认按钮事件
		btn_comfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent i = new Intent();
				i.putExtra("order_price", olbean.getPrice());
				i.putExtra("id",olbean.getId());
				i.putExtra("style", olbean.getStyle());
				i.putExtra("goods_name", olbean.getName());
				i.putExtra("type",type);
				i.setClass(activity,VertigoOnlineBuyConfirmationOfOrderActivity.class);
				startActivity(i);
			}
		});
		//	设置取消按钮事件
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	// 设置更改标题的状态图标
	private void setTitleStatusIcon(int headIcon, boolean flag, TextView title) {
		title.setCompoundDrawablesWithIntrinsicBounds(
				headIcon,
				0,
				flag ? R.mipmap.icon_fragment_vertigo_up : R.mipmap.icon_fragment_vertigo_down,
				0);
	}

	/**
	 * The list backing the ListView adapter. It is cleared and refilled on each recovery query
	 * reply.
	 */
	private List<OlBuy> newProductList = new ArrayList<OlBuy>();

	@Override
	public void onItemClick(int bangemPos) {
			if(LoginHelper.getInstance().isLogin()){
				if (newProductList!=null && newProductList.size()>0) {
					type = "1";
					olbean = newProductList.get(bangemPos);
					if ("1".equals(olbean.getIsprompt())) {
						String promptcontent = olbean.getPromptcontent();
						if (!TextUtils.isEmpty(promptcontent)&&!promptcontent.contains("如您是苹果手机用户")) {
							showPrompt(olbean.getPromptcontent());
						}else{
							if (isStartActivity) {
								QueryData data = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineFragment.this);
								data.getData();
								isStartActivity = false;
							}
						}
					}
					else{
						if (isStartActivity) {
							QueryData data = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineFragment.this);
							data.getData();
							isStartActivity = false;
						}
					}
				}
			}else{
				// When not logged in, the tap opens LoginActivity without recording the item, so
				// the purchase does not resume after login.
				Intent login = new Intent();
				login.setClass(activity, LoginActivity.class);
				startActivity(login);
			}
	}



}
