/*
 * Builds an online purchase screen with three collapsible sections: recovery training services,
 * return visit services and goods. Each section is filled from a list request whose id is matched
 * in getData and onSuccess. initView binds the header and filter views and starts the three list
 * requests, and onSuccess stores each list and redraws its section; the recovery section can be
 * narrowed further by the filter buttons handled in onClick. A subscribe tap records the chosen
 * item in olbean and its section code in type, then shows its prompt dialog or starts the
 * CONFIRM_PRODUCT request, with isStartActivity letting one such request run until its result
 * arrives. A non-empty confirmation message goes to checktips, and an empty one goes straight to
 * the order confirmation screen.
 */
package com.xy.sdosxy.vertigo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 在线购买页面
 */
public class VertigoBuyOnlineFragment extends BaseFragment implements HttpTask.HttpTaskListener, View.OnClickListener {

    /**
     * Request ids passed to QueryData and switched on in getData and onSuccess. Each list id's
     * value equals the category code that getData sends for it, for example 5 and "5".
     */
    private final int QUERY_RECOVERY_TRAINING_SERVER = 5;
    private final int QUERY_RETURN_VISIT_SERVER = 6;
    private final int QUERY_GOODS_LIST = 7;
    private final int CONFIRM_PRODUCT = 8;
    private View rootView;
    private Activity activity;
    private TextView recoveryTrainingServerView;
    private LinearLayout recoveryTrainingServerFilterView;
    private TextView filterAllView;
    private TextView filterPrimaryEditionView;
    private TextView filterAdvancedEditionView;
    private TextView filterEarRecoveryView;
    private TextView return_visit_view;
    private TextView buyGoodsView;
    private TextView fragment_vertigo_recovery_training_filter_tuijian_id;
    /**
     * Last lists delivered by onSuccess. Each stays null until its request succeeds, which is why
     * the header toggles in onClick check for null before redrawing.
     */
    private List<OlBuy> recoveryServerList, returnVisitServerList, goodsList;
    /**
     * Set to false when a CONFIRM_PRODUCT request starts and back to true only in onSuccess's
     * CONFIRM_PRODUCT case. Until then, further subscribe or prompt confirmations start no new
     * request.
     */
    private boolean isStartActivity = true;
    /**
     * Shared by showPrompt and checktips. Their button listeners cancel whichever dialog this
     * field holds at click time.
     */
    private AlertDialog dialog;
    /**
     * Section code of the last subscribe tap: "1" recovery, "2" return visit, "3" goods. Only
     * checktips reads it, as the "type" extra.
     */
    private String type;
    /**
     * Item of the last subscribe tap. getData reads its id for CONFIRM_PRODUCT, so it must be
     * assigned before that request starts; addOrder and checktips read it afterwards.
     */
    private OlBuy olbean = new OlBuy();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView may still be attached to the container of an earlier view creation. It
        // is detached so it can be returned and added again, and only the first call inflates and
        // binds it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_vertigo_buy_online, null);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for the rest of the class: the show* methods look up their containers through the
        // activity's view tree, so they need this set and the fragment view attached.
        activity = getActivity();
        initData();
        // Runs on every view creation. It rebinds the header and filter views and starts the three
        // list requests again.
        if (view != null) {
            initView(view);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    /**
     * 数据过滤
     */
    private void filterRecoveryServerList(TextView filterTextView) {
        // The filter is chosen by comparing the button's visible text with the string resources.
        // Text matching none of the five leaves the list unchanged.
        String filterText = filterTextView.getText().toString();
        if (filterText.equals(getResources().getString(R.string.string_fragment_vertigo_select_all))) {
            resetRecoveryServerList("0");
        } else if (filterText.equals(getResources().getString(R.string.string_fragment_vertigo_select_primary_edition))) {
            resetRecoveryServerList("1");
        } else if (filterText.equals(getResources().getString(R.string.string_fragment_vertigo_select_advanced_edition))) {
            resetRecoveryServerList("2");
        } else if (filterText.equals(getResources().getString(R.string.string_fragment_vertigo_select_ear_recovery))) {
            resetRecoveryServerList("3");
        }else if (filterText.equals(getResources().getString(R.string.string_fragment_vertigo_select_tuijian))){
            resetRecoveryServerList("4");
        }
    }

    /**
     * 重新设置康复训练服务列表数据
     */
    private void resetRecoveryServerList(String dizzinessLevel) {
        // "4" shows the first three entries. With fewer than three entries the current rows are
        // left unchanged, although the first load draws such a short list in full.
        if ("4".equals(dizzinessLevel)) {
            if (recoveryServerList != null && recoveryServerList.size() >= 3) {
                showRecoveryServerLayout(recoveryServerList.subList(0, 3),true);
            }
        } else if ("0".equals(dizzinessLevel)) {
            // Level "0" shows the whole stored list, not only the first three rows drawn on the
            // first load.
            showRecoveryServerLayout(recoveryServerList,true);
        } else {
            // For levels "1" to "3", only items whose dizziness level equals the code are kept. An
            // empty result reaches showRecoveryServerLayout with filter true, which draws the
            // no-data row.
            List<OlBuy> recoveryServerNewList = new ArrayList<>();
            for (OlBuy recoveryServer : recoveryServerList) {
                if (recoveryServer.getDizzinessLevel().equals(dizzinessLevel)) {
                    recoveryServerNewList.add(recoveryServer);
                }
            }
            showRecoveryServerLayout(recoveryServerNewList,true);
        }
    }

    /**
     * 设置详情文本
     */
    private void setDetailsText(final OlBuy olBuy, TextView subNameView) {
        String subName = olBuy.getSubName();
        int subNameLength = subName.length();
        String detailsString;
        // A sub-name over 50 characters is cut to 50 and followed by "...". For example, a
        // 60-character sub-name shows as 50 + 3 + 5 = 58 characters. Both branches add the same
        // suffix, including its trailing space.
        if (subNameLength > 50) {
            subName = subName.substring(0, 50) + "...";
            detailsString = subName + "  详情 ";
        } else {
            detailsString = subName + "  详情 ";
        }
        // The suffix is two spaces, the two characters 详情 and one space, so it is 5 characters
        // long. For a 3-character sub-name, the text is 8 characters long.
        Spannable sp = Spannable.Factory.getInstance().newSpannable(detailsString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startDetailsActivity(olBuy, VertigoOnlineBuyDetailsActivity.detailsTitle(getActivity(), olBuy, returnVisitServerList, goodsList));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // Clickable range is length-3 to length-1, which covers only the two characters 详情. In the
        // 8-character example that is indexes 5 to 7. Tapping it opens the details screen, with a
        // title built by VertigoOnlineBuyDetailsActivity.detailsTitle from this item and the two
        // other lists.
        sp.setSpan(clickableSpan, detailsString.length() - 3, detailsString.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The whole 5-character suffix, including its spaces, is drawn at 16 density-independent
        // pixels (the true flag). In the 8-character example that is indexes 3 to 8.
        sp.setSpan(new AbsoluteSizeSpan(16, true), detailsString.length() - 5, detailsString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subNameView.setText(sp);
    }

    /**
     * 显示康复服务列表布局
     */
    private void showRecoveryServerLayout(List<OlBuy> recoveryServerList,boolean filter) {
        // Removing every row first means each call redraws the section from the given list alone.
        LinearLayout fragmentVertigoRecoveryServerLayout = activity.findViewById(R.id.fragment_vertigo_recovery_server_layout_id);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        fragmentVertigoRecoveryServerLayout.removeAllViews();
        if (recoveryServerList.size() > 0) {
            // isShowRecoveryTraining is the header's expand state. When collapsed, a non-empty
            // list still hides both the rows and the filter bar.
            if (isShowRecoveryTraining) {
                setRecoveryTrainingServerFilterView(true);
                fragmentVertigoRecoveryServerLayout.setVisibility(View.VISIBLE);
                for (final OlBuy olBuy : recoveryServerList) {
                    LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_online_buy_item_layout, null);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailsActivity(olBuy, getString(R.string.string_fragment_vertigo_recovery_training_server_title));
                        }
                    });
                    layout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.VISIBLE);
                    TextView titleNameView = layout.findViewById(R.id.fragment_vertigo_title_name_view_id);
                    titleNameView.setText(olBuy.getName());
                    TextView subNameView = layout.findViewById(R.id.fragment_vertigo_sub_name_view_id);
                    TextView priceView = layout.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
                    priceView.setText(olBuy.getPrice() + "元");
                    ImageView goodsIconView = layout.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
                    setDetailsText(olBuy, subNameView);
                   TextView primaryEditView = (TextView) layout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id);
                    primaryEditView.setVisibility(View.VISIBLE);
                    // The badge shows the edition name for levels "1", "2" and "3". A null or
                    // other level keeps the layout's own text.
                    String dizzinessLevel = olBuy.getDizzinessLevel();
                           if (dizzinessLevel != null) {
                               if (dizzinessLevel.equals("1")) {
                                    primaryEditView.setText(R.string.string_fragment_vertigo_select_primary_edition);
                                    } else if (dizzinessLevel.equals("2")) {
                                            primaryEditView.setText(R.string.string_fragment_vertigo_select_advanced_edition);
                                       } else if (dizzinessLevel.equals("3")) {
                                             primaryEditView.setText(R.string.string_fragment_vertigo_select_ear_recovery);
                                      }
                            }

                    // Image address is Const.SERVER_RES, then the item's file value, then
                    // ".shtml". CanvasImageTask loads it into the row's icon.
                    CanvasImageTask imageTask = new CanvasImageTask(goodsIconView, Const.SERVER_RES + olBuy.getFile() + ".shtml");
                    imageTask.execute();
                    Button subscribeButton = layout.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
                    subscribeButton.setTag(olBuy);
                    subscribeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Subscribe flow: a logged-out user is sent to LoginActivity and
                            // nothing is recorded. Otherwise type and olbean are set first, so the
                            // prompt dialog or the confirm request sees this item.
                            OlBuy olar = (OlBuy) v.getTag();
                            if (LoginHelper.getInstance().isLogin()) {
                                type = "1";
                                olbean = olBuy;
                                if ("1".equals(olBuy.getIsprompt())) {
                                    showPrompt(olBuy.getPromptcontent());
                                } else {
                                    // Skipped while an earlier confirm request has not yet
                                    // delivered its result.
                                    if (isStartActivity) {
                                        QueryData queryData = new QueryData(CONFIRM_PRODUCT, VertigoBuyOnlineFragment.this);
                                        queryData.getData();
                                        isStartActivity = false;
                                    }
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    fragmentVertigoRecoveryServerLayout.addView(layout);
                }
            } else {
                setRecoveryTrainingServerFilterView(false);
                fragmentVertigoRecoveryServerLayout.setVisibility(View.GONE);
            }
        } else {
            // An empty list from the header toggle (filter false) hides the section and its filter
            // bar. An empty filter result instead shows one placeholder row and keeps the filter
            // bar visible.
            if(!filter) {
               setRecoveryTrainingServerFilterView(false);
                fragmentVertigoRecoveryServerLayout.setVisibility(View.GONE);
            }else {
                fragmentVertigoRecoveryServerLayout.removeAllViews();
                LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_online_buy_item_layout, null);
                layout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.VISIBLE);
                // In the placeholder, the row's first child is hidden, the no-data view is shown
                // and the price/payment part is hidden, reusing the item layout as a message row.
                layout.getChildAt(0).setVisibility(View.GONE);
                layout.findViewById(R.id.fragment_vertigo_no_data_view_id).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.fragment_vertigo_recovery_price_payment_layout).setVisibility(View.GONE);
                fragmentVertigoRecoveryServerLayout.addView(layout);
                fragmentVertigoRecoveryServerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示回访服务布局
     */
    private void showReturnVisitServerLayout() {
        // Same row building as the recovery section, but without the edition badge, and with type
        // "2" on subscribe.
        LinearLayout fragmentVertigoReturnVisitLayout = activity.findViewById(R.id.fragment_vertigo_return_visit_layout_id);
        fragmentVertigoReturnVisitLayout.removeAllViews();
        // An empty list only clears the rows and leaves the container's visibility as it was.
        if (returnVisitServerList.size() > 0) {
            if (isReturnVisitServer) {
                fragmentVertigoReturnVisitLayout.setVisibility(View.VISIBLE);
                for (final OlBuy olBuy : returnVisitServerList) {
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_online_buy_item_layout, null);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailsActivity(olBuy, getString(R.string.string_fragment_vertigo_return_visit) + "详情");
                        }
                    });
                    layout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.GONE);
                    TextView titleNameView = layout.findViewById(R.id.fragment_vertigo_title_name_view_id);
                    titleNameView.setText(olBuy.getName());
                    TextView subNameView = layout.findViewById(R.id.fragment_vertigo_sub_name_view_id);
                    setDetailsText(olBuy, subNameView);
                    TextView priceView = layout.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
                    priceView.setText(olBuy.getPrice() + "元");
                    ImageView goodsIconView = layout.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
                    CanvasImageTask imageTask = new CanvasImageTask(goodsIconView, Const.SERVER_RES + olBuy.getFile() + ".shtml");
                    imageTask.execute();
                    Button subscribeButton = layout.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
                    subscribeButton.setTag(olBuy);
                    subscribeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OlBuy olar = (OlBuy) v.getTag();
                            if (LoginHelper.getInstance().isLogin()) {
                                type = "2";
                                olbean = olBuy;
                                if ("1".equals(olBuy.getIsprompt())) {
                                    showPrompt(olBuy.getPromptcontent());
                                } else {
                                    if (isStartActivity) {
                                        QueryData queryData = new QueryData(CONFIRM_PRODUCT, VertigoBuyOnlineFragment.this);
                                        queryData.getData();
                                        isStartActivity = false;
                                    }
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    fragmentVertigoReturnVisitLayout.addView(layout);
                }
            } else {
                fragmentVertigoReturnVisitLayout.setVisibility(View.GONE);
            }
        }
    }

    //type = 1 康复训练, 2 回访, 3 购买商品

    /**
     * 跳转服务详情
     */
    private void startDetailsActivity(OlBuy olbean, String title) {
        Intent intent = new Intent();
        // Carries the item's id, style, name, price and the whole OlBuy object to the details
        // screen, with the caller's title.
        intent.putExtra("id", olbean.getId());
        intent.putExtra("style", olbean.getStyle());
        intent.putExtra("goods_name", olbean.getName());
        intent.putExtra("title", title);
        intent.putExtra("order_price", olbean.getPrice());
        intent.putExtra("olBuy", olbean);
        // The prompt text is added only when the item is flagged with isprompt "1". For other
        // items the extra is absent.
        if ("1".equals(olbean.getIsprompt())) {
            intent.putExtra("promptcontent", olbean.getPromptcontent());
        }
        intent.setClass(activity, VertigoOnlineBuyDetailsActivity.class);
        startActivity(intent);
    }

    private void showPrompt(String prompt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.sdos_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        TextView info = (TextView) view.findViewById(R.id.info);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnComfirm = (Button) view.findViewById(R.id.btn_comfirm);
        info.setText(prompt);
        dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 9/10 of the screen width, with integer division first: 1080 gives 108 * 9 =
        // 972, and 1085 also gives 972.
        params.width = SystemUtil.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(params);
        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // A prompt containing 无法购买 only closes the dialog. Any other text goes on to the
                // guarded confirm request for the olbean set by the subscribe tap.
                if(prompt.contains("无法购买")){
                    return;
                }
                if (isStartActivity) {
                    QueryData queryData = new QueryData(CONFIRM_PRODUCT, VertigoBuyOnlineFragment.this);
                    queryData.getData();
                    isStartActivity = false;
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * 显示购买商品布局
     */
    private void showBuyGoodsLayout() {
        LinearLayout fragmentVertigoBuyGoodsLayout = activity.findViewById(R.id.fragment_vertigo_buy_goods_layout_id);
        fragmentVertigoBuyGoodsLayout.removeAllViews();
        // Goods rows follow the return-visit pattern, and subscribing records type "3".
        if (goodsList.size() > 0) {
            if (isShowGoodsList) {
                fragmentVertigoBuyGoodsLayout.setVisibility(View.VISIBLE);
                for (final OlBuy olBuy : goodsList) {
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_online_buy_item_layout, null);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailsActivity(olBuy, getString(R.string.string_fragment_vertigo_buy_goods) + "详情");
                        }
                    });
                    layout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.GONE);
                    TextView titleNameView = layout.findViewById(R.id.fragment_vertigo_title_name_view_id);
                    titleNameView.setText(olBuy.getName());
                    TextView subNameView = layout.findViewById(R.id.fragment_vertigo_sub_name_view_id);
                    setDetailsText(olBuy, subNameView);
                    TextView priceView = layout.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
                    priceView.setText(olBuy.getPrice() + "元");
                    ImageView goodsIconView = layout.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
                    CanvasImageTask imageTask = new CanvasImageTask(goodsIconView, Const.SERVER_RES + olBuy.getFile() + ".shtml");
                    imageTask.execute();
                    Button subscribeButton = layout.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
                    subscribeButton.setTag(olBuy);
                    subscribeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OlBuy olar = (OlBuy) v.getTag();
                            if (LoginHelper.getInstance().isLogin()) {
                                type = "3";
                                olbean = olBuy;
                                if ("1".equals(olBuy.getIsprompt())) {
                                    showPrompt(olBuy.getPromptcontent());
                                } else {
                                    if (isStartActivity) {
                                        QueryData queryData = new QueryData(CONFIRM_PRODUCT, VertigoBuyOnlineFragment.this);
                                        queryData.getData();
                                        isStartActivity = false;
                                    }
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    fragmentVertigoBuyGoodsLayout.addView(layout);
                }
            } else {
                // When collapsed, the container is hidden.
                fragmentVertigoBuyGoodsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 调起下单界面
     */
    private void addOrder(OlBuy olbean) {
        // Goes straight to order confirmation when the confirm request returned no message. It
        // passes the icon file name as good_icon_url but no type extra, unlike checktips.
        Intent intent = new Intent();
        intent.putExtra("id", olbean.getId());
        intent.putExtra("goods_name", olbean.getName());
        intent.putExtra("style", olbean.getStyle());
        intent.putExtra("order_price", olbean.getPrice());
        intent.putExtra("good_icon_url", olbean.getFile());
        intent.setClass(activity, VertigoOnlineBuyConfirmationOfOrderActivity.class);
        startActivity(intent);
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        TextView fragmentInnerHeaderTitle = view.findViewById(R.id.inner_header_title);
        fragmentInnerHeaderTitle.setText(R.string.string_fragment_vertigo_buy_online_title);
        recoveryTrainingServerView = view.findViewById(R.id.fragment_vertigo_recovery_training_server_view_id);
        recoveryTrainingServerView.setOnClickListener(this);
        recoveryTrainingServerFilterView = view.findViewById(R.id.fragment_vertigo_recovery_training_server_filter_view_id);
        recoveryTrainingServerFilterView.setVisibility(View.GONE);
        filterAllView = view.findViewById(R.id.fragment_vertigo_recovery_training_filter_all_id);
        filterAllView.setOnClickListener(this);

        fragment_vertigo_recovery_training_filter_tuijian_id = view.findViewById(R.id.fragment_vertigo_recovery_training_filter_tuijian_id);
        fragment_vertigo_recovery_training_filter_tuijian_id.setOnClickListener(this);
        filterPrimaryEditionView = view.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id);
        filterPrimaryEditionView.setOnClickListener(this);
        filterAdvancedEditionView = view.findViewById(R.id.fragment_vertigo_recovery_training_filter_advanced_edition_id);
        filterAdvancedEditionView.setOnClickListener(this);
        filterEarRecoveryView = view.findViewById(R.id.fragment_vertigo_recovery_training_filter_ear_recovery_id);
        filterEarRecoveryView.setOnClickListener(this);
        return_visit_view = view.findViewById(R.id.fragment_vertigo_return_visit_view_id);
        return_visit_view.setOnClickListener(this);
        buyGoodsView = view.findViewById(R.id.fragment_vertigo_buy_goods_view_id);
        buyGoodsView.setOnClickListener(this);

        // The three list requests are started in this order, and each result is handled on its own
        // in onSuccess, so sections can fill in any order.
        QueryData recoveryServiceData;
        recoveryServiceData = new QueryData(QUERY_RECOVERY_TRAINING_SERVER, this);
        recoveryServiceData.getData();
        recoveryServiceData = new QueryData(QUERY_RETURN_VISIT_SERVER, this);
        recoveryServiceData.getData();
        recoveryServiceData = new QueryData(QUERY_GOODS_LIST, this);
        recoveryServiceData.getData();
    }

    /**
     * Expand states of the three section headers. All start true, so each section shows as soon as
     * its list arrives.
     */
    private boolean isShowRecoveryTraining = true, isReturnVisitServer = true, isShowGoodsList = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_vertigo_recovery_training_server_view_id:
                // Toggling the header redraws the full stored list with filter false, not the
                // first three rows or the current filter's subset. It then sets the arrow and
                // filter bar to match the new state.
                isShowRecoveryTraining = !isShowRecoveryTraining;
                if (recoveryServerList != null) {
                    showRecoveryServerLayout(recoveryServerList,false);
                }
                setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_assistant_vip, isShowRecoveryTraining, (TextView) v);
                setRecoveryTrainingServerFilterView(isShowRecoveryTraining);
                break;
            case R.id.fragment_vertigo_return_visit_view_id:
                isReturnVisitServer = !isReturnVisitServer;
                if (returnVisitServerList != null) {
                    showReturnVisitServerLayout();
                }
                setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_customization_music, isReturnVisitServer, (TextView) v);
                break;
            case R.id.fragment_vertigo_buy_goods_view_id:
                isShowGoodsList = !isShowGoodsList;
                if (goodsList != null) {
                    showBuyGoodsLayout();
                }
                setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_buy_goods, isShowGoodsList, (TextView) v);
                break;
            case R.id.fragment_vertigo_recovery_training_filter_all_id:
                // Clearing every filter's selection first guarantees that each child's tag is a
                // Boolean. getFilterSelectTextView relies on this when it unboxes the tags, and it
                // then finds the button just highlighted.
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
        }
    }

    /**
     * 设置过滤筛选视图未选中颜色
     */
    private void setFilterViewUnSelectColor() {
        // Every child of the filter bar is cast to TextView, so the bar must hold only TextViews.
        // Each gets the white style, black text and a false tag.
        int filterViewNumber = recoveryTrainingServerFilterView.getChildCount();
        for (int i = 0; i < filterViewNumber; i++) {
            TextView filterView = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            filterView.setBackgroundResource(R.drawable.vertigo_online_buy_filter_white_button_style);
            filterView.setTextColor(getResources().getColor(R.color.black));
            filterView.setTag(false);
        }
    }

    /**
     * 设置过滤筛选视图选中颜色
     */
    private void setFilterViewSelectColor(TextView textView) {
        textView.setBackgroundResource(R.drawable.vertigo_online_buy_filter_blue_button_style);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTag(true);
    }

    /**
     * 获取过滤筛选选中视图
     */
    private TextView getFilterSelectTextView() {
        int filterViewNumber = recoveryTrainingServerFilterView.getChildCount();
        for (int i = 0; i < filterViewNumber; i++) {
            TextView filterView = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            // A child whose tag was never set would make this unboxing throw, so this lookup is
            // only used after setFilterViewUnSelectColor. With no child selected, filterAllView is
            // returned.
            boolean isSelect = (Boolean) filterView.getTag();
            if (isSelect) {
                return filterView;
            }
        }
        return filterAllView;
    }

    /**
     * 设置康复训练服务过滤筛选视图显示状态
     */
    private void setRecoveryTrainingServerFilterView(boolean isShow) {
        // Returns silently if initView has not yet bound the filter bar.
        if (recoveryTrainingServerFilterView == null) return;
        if (isShow) {
            recoveryTrainingServerFilterView.setVisibility(View.VISIBLE);
        } else {
            recoveryTrainingServerFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题状态图标
     */
    private void setTitleStatusIcon(int drawableLeftTop, boolean isExpand, TextView textView) {
        // The right-hand arrow shows the new state: up when expanded, down when collapsed. The 0
        // arguments leave no top or bottom drawable.
        int drawableRightBottom = R.mipmap.icon_fragment_vertigo_down;
        if (isExpand) {
            drawableRightBottom = R.mipmap.icon_fragment_vertigo_up;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTop, 0, drawableRightBottom, 0);
    }

    @Override
    public Object getData(int dataId) {
        Object result = null;
        switch (dataId) {
            case QUERY_RECOVERY_TRAINING_SERVER:
                // The same getOlBuy call serves all three lists, and only the category code and
                // the login token differ. An unknown id returns null.
                result = DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), "5");
                break;
            case QUERY_RETURN_VISIT_SERVER:
                result = DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), "6");
                break;
            case QUERY_GOODS_LIST:
                result = DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), "7");
                break;
            case CONFIRM_PRODUCT:
                // Uses the id of olbean, so the subscribe handlers assign olbean before starting
                // this request.
                result = DataLogic.getInstance().confirmProduct(LoginHelper.getInstance().getToken(), olbean.getId());
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int dataId, Object result) {
        try {
            switch (dataId) {
                // Each case casts the result to its expected type. Any exception in these
                // handlers, such as a failed cast or a null list, is caught by the empty catch and
                // dropped, leaving the screen as it was.
                case QUERY_RECOVERY_TRAINING_SERVER:
                    recoveryServerList = (List<OlBuy>) result;
                    // A non-empty list is drawn, showing at most its first three items. subList
                    // is a view backed by recoveryServerList, not a copy.
                    if (recoveryServerList != null && recoveryServerList.size() > 0) {
                        showRecoveryServerLayout(recoveryServerList.subList(0, Math.min(3, recoveryServerList.size())),false);
                    }
                    Log.i("===v", recoveryServerList.toString());
                    break;
                case QUERY_RETURN_VISIT_SERVER:
                    returnVisitServerList = (List<OlBuy>) result;
                    showReturnVisitServerLayout();
                    break;
                case QUERY_GOODS_LIST:
                    goodsList = (List<OlBuy>) result;
                    showBuyGoodsLayout();
                    break;
                case CONFIRM_PRODUCT:
                    String prompt = (String) result;
                    // Re-enables subscribing before either path continues, so another tap can
                    // start a new confirm request.
                    isStartActivity = true;
                    // A null or empty message means no warning, and the order screen opens at
                    // once. Any other text is shown in checktips first.
                    if(prompt!=null&&!"".equals(prompt)){
                       checktips(prompt);
                    }else{
                        addOrder(olbean);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }
    /**
     * Shows the confirmation message in the same dialog layout and width as showPrompt. Confirm
     * opens the order screen, and cancel only closes the dialog.
     */
    public void checktips(String prompt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.sdos_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        TextView info = (TextView) view.findViewById(R.id.info);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnComfirm = (Button) view.findViewById(R.id.btn_comfirm);
        info.setText(prompt);
        dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SystemUtil.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(params);
        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Builds the order intent from olbean and adds the section code in type, but
                // leaves out the good_icon_url extra that addOrder sends.
                Intent intent = new Intent();
                intent.putExtra("order_price", olbean.getPrice());
                intent.putExtra("id", olbean.getId());
                intent.putExtra("style", olbean.getStyle());
                intent.putExtra("goods_name", olbean.getName());
                intent.putExtra("type", type);
                intent.setClass(activity, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                startActivity(intent);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
}
