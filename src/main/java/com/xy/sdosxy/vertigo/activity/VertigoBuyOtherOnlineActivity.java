/*
 * Shows an online purchase screen with three collapsible sections (recovery training services,
 * return-visit services and goods) and a list of package products, all filled from server queries
 * started in initView. Each query id is handed to QueryData. getData maps that id to a DataLogic
 * call, and onSuccess stores the returned list and draws the matching section by inflating one row
 * per OlBuy. Tapping a row opens a details screen. A row's buy button first checks login, then
 * records the item in olbean and a section code in type, and may show a prompt dialog before
 * running a confirm-product query. That query's result decides whether the order confirmation
 * screen opens directly or only after a second dialog, and the isStartActivity flag stops a second
 * confirm query from starting while one is pending.
 */
package com.xy.sdosxy.vertigo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask.HttpTaskListener;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.OlBuy;
import com.xy.sdosxy.vertigo.adapter.VertigoBuyPreviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener in three roles: header and filter clicks (onClick), background
 * query callbacks (getData and onSuccess) and package list item taps (onItemClick from the
 * adapter).
 */
public class VertigoBuyOtherOnlineActivity extends Activity implements HttpTaskListener, OnClickListener, VertigoBuyPreviewAdapter.OnPlayClickListener {
    private View rootView;
    private ImageView iv_common_back;
    private TextView tv_common_title;
    private TextView recoveryTrainingServerView; /* 康复训练服务*/
    /**
     * Container of the filter chips; every child is cast to TextView and carries a Boolean
     * selected tag, so any child added here must be a TextView.
     */
    private LinearLayout recoveryTrainingServerFilterView; /* 康复训练服务筛选*/
    private TextView filterAllView; /* 全部 */
    private TextView fragment_vertigo_recovery_training_filter_tuijian_id; /* 推荐 */
    private TextView filterPrimaryEditionView; /* 初级 */
    private TextView filterAdvancedEditionView; /* 高级 */
    private TextView filterEarRecoveryView; /* 耳部康复*/

    private TextView return_visit_view; /* 回访服务 */

    private TextView buyGoodsView; /* 购买商品 */

    /**
     * Filled only by onSuccess; it stays null until the recovery query returns, which is why the
     * recovery methods test it for null.
     */
    private List<OlBuy> recoveryServerList;
    private List<OlBuy> returnVisitServerList;
    private List<OlBuy> goodsList;
    /**
     * The three query ids double as the category codes sent to getOlBuy ("5", "6", "7"), so
     * changing a value changes what the server is asked for.
     */
    private final int QUERY_RECOVERY_TRAINING_SERVER = 5; /* 获取康复训练服务*/
    private final int QUERY_RETURN_VISIT_SERVER = 6; /* 获取回访服务 */
    private final int QUERY_GOODS_LIST = 7; /* 获取商品*/
    /**
     * Task id for the purchase check on olbean; its result is handled in the CONFIRM_PRODUCT
     * branch of onSuccess.
     */
    private final int CONFIRM_PRODUCT = 8; /*确定商品  */
    /**
     * True while no confirm query is pending. Each buy path sets it to false after starting the
     * query, and onSuccess sets it back to true, so extra taps in between are ignored.
     */
    private boolean isStartActivity = true;
    /**
     * Section code of the last item picked for purchase: "1" recovery or package list, "2" return
     * visit, "3" goods. It is sent only through checktips.
     */
    private String type;

    /**
     * Expanded or collapsed state of each section, flipped by the header taps in onClick and read
     * when the section is redrawn.
     */
    private boolean isShowRecoveryTraining = true;
    private boolean isReturnVisitServer = true;
    private boolean isShowGoodsList = true;
    /**
     * Item currently being bought. getData reads its id for CONFIRM_PRODUCT, so it must be
     * assigned before that query starts, and every buy path does this.
     */
    private OlBuy olbean = new OlBuy();

    private ListView lv_video_buy;
    private VertigoBuyPreviewAdapter mAdapter;
    /**
     * Same list instance that is given to the adapter in initView; onSuccess clears and refills it
     * rather than replacing it.
     */
    private List<OlBuy> newProductList = new ArrayList<>();
    /**
     * Shared by showPrompt and checktips; each call replaces it, and the button handlers cancel
     * whichever dialog was created last.
     */
    private AlertDialog dialog;
    private OlBuy shopProductBean = new OlBuy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertigo_buy_other_online);
        // initView also fires the three data queries, so the list views are bound and the adapter
        // is set before any result can arrive.
        initView();

        iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        tv_common_title.setText("在线购买");
        iv_common_back.setVisibility(View.VISIBLE);
        iv_common_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }


    /**
     * 过滤康复训练服务列表
     */
    private void filterRecoveryServerList(TextView textView) {
        // Chooses the filter by comparing the chip's visible text with the string resources, so
        // the chip labels must match those strings exactly; text that matches none leaves the list
        // unchanged.
        String text = textView.getText().toString();

        if (text.equals(getResources().getString(R.string.string_fragment_vertigo_select_all))) { /* 全部 */
            resetRecoveryServerList("0");
        } else if (text.equals(getResources().getString(R.string.string_fragment_vertigo_select_primary_edition))) { /* 初级 */
            resetRecoveryServerList("1");
        } else if (text.equals(getResources().getString(R.string.string_fragment_vertigo_select_advanced_edition))) { /* 高级 */
            resetRecoveryServerList("2");
        } else if (text.equals(getResources().getString(R.string.string_fragment_vertigo_select_ear_recovery))) { /* 耳部康复*/
            resetRecoveryServerList("3");
        } else if (text.equals(getResources().getString(R.string.string_fragment_vertigo_select_tuijian))) {  /*推荐的 */
            resetRecoveryServerList("4");
        }
    }


    /**
     * Filter codes: "0" shows everything, "4" (recommended) shows everything only when there are
     * at least 3 entries, and "1" to "3" keep entries whose dizziness level equals the code. For
     * example, filter "2" on levels [1, 2, 2] draws two rows, and filter "3" on the same list
     * draws the empty-state row.
     */
    private void resetRecoveryServerList(String filterStatus) {
        // Before the recovery query returns there is nothing to filter, so the current layout is
        // left as it is.
        if (recoveryServerList == null) {
            return;
        }
        // With fewer than 3 entries nothing is redrawn here, and the rows drawn earlier stay on
        // screen.
        if ("4".equals(filterStatus)) {         /*推荐的 */
            if (recoveryServerList != null && recoveryServerList.size() >= 3) {
                showRecoveryServerLayout(recoveryServerList, true);
            }
        } else if ("0".equals(filterStatus)) {
            showRecoveryServerLayout(recoveryServerList, true);
        } else {
            // Entries with a null level never match, because equals is called on the non-null
            // filter code.
            ArrayList<OlBuy> newOlBuyList = new ArrayList<OlBuy>();
            for (OlBuy olBuy : recoveryServerList) {
                String dizzinessLevel = olBuy.getDizzinessLevel();
                if (filterStatus.equals(dizzinessLevel)) {
                    newOlBuyList.add(olBuy);
                }
            }
            showRecoveryServerLayout(newOlBuyList, true);
        }
    }

    /**
     * Appends a tappable details link to the item's sub-name; getSubName must not be null, since
     * its length is read first.
     */
    private void setDetailsText(final OlBuy bean,TextView fragment_vertigo_sub_name_view) {
        String s = bean.getSubName();
        // Long descriptions are cut to 50 characters plus an ellipsis. A 60-character name becomes
        // 53 characters, and 58 once the 5-character suffix is added.
        if (s.length() > 50) {
            s = s.substring(0, 50) + "...";
        }
        // The suffix is two spaces, the two-character word and one trailing space, so the span
        // offsets below are counted back from the end of this exact text.
        s += "  详情 ";
        Spannable ss = Spannable.Factory.getInstance().newSpannable(s);
        // Covers only the two characters of the word (in the 58-character example, offsets 55 to
        // 57). Tapping them opens details with a title that detailsTitle derives from the bean and
        // the other two lists.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startDetailsActivity(bean, VertigoOnlineBuyDetailsActivity.detailsTitle(VertigoBuyOtherOnlineActivity.this, bean, returnVisitServerList, goodsList));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Uses the link color without an underline, so the word reads as a link without
                // changing the row's style.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, s.length() - 3, s.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size span covers the whole 5-character suffix (offsets 53 to 58 in the example) at
        // 16 density-independent pixels, since the second argument is true.
        ss.setSpan(
                new AbsoluteSizeSpan(16, true),
                s.length() - 5,
                s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fragment_vertigo_sub_name_view.setText(ss);
    }

    /**
     * 康复训练服务:
     * <li> 重置列表的状态</li>
     *
     * @param olBuyList
     * @param isfilter
     */
    private void showRecoveryServerLayout(List<OlBuy> olBuyList, boolean isfilter) {
        LinearLayout currentLayout = (LinearLayout) findViewById(R.id.fragment_vertigo_recovery_server_layout_id);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Clearing first makes every redraw replace the old rows, so repeated toggles or filters
        // never duplicate them.
        currentLayout.removeAllViews();
        if (olBuyList.size() > 0) {
            if (isShowRecoveryTraining) { /* isShowRecoveryTraining默认为true */
                // The filter bar follows the expanded state, so it is visible exactly when rows
                // are drawn.
                setRecoveryTrainingServerFilterView(isShowRecoveryTraining);
                currentLayout.setVisibility(View.VISIBLE);
                for (final OlBuy bean : olBuyList) {
                    // Inflated with a null parent, so the item's root layout parameters are not
                    // applied until addView attaches it.
                    LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_online_buy_item_layout, null);
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailsActivity(bean, getString(R.string.string_fragment_vertigo_recovery_training_server_title));
                        }
                    });
                    // In this section the row's level label is shown; the other two sections hide
                    // it.
                    layout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.VISIBLE);
                    // 名字
                    ((TextView) layout.findViewById(R.id.fragment_vertigo_title_name_view_id)).setText(bean.getName());
                    // 描述
                    TextView fragment_vertigo_sub_name_view = (TextView) layout.findViewById(R.id.fragment_vertigo_sub_name_view_id);
                    TextView fragment_vertigo_online_buy_details_price_view =
                            (TextView) layout.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
                    fragment_vertigo_online_buy_details_price_view.setText(bean.getPrice() + "元");
                    ImageView fragment_vertigo_goods_icon_view = (ImageView) layout.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
                    setDetailsText(bean,fragment_vertigo_sub_name_view);
                    TextView filterV = (TextView) layout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id);
                    filterV.setVisibility(View.VISIBLE);
                    String dizzinessLevel = bean.getDizzinessLevel();/*眩晕程度*/
                    if (dizzinessLevel != null) {
                        if (dizzinessLevel.equals("1")) {
                            filterV.setText(R.string.string_fragment_vertigo_select_primary_edition);
                        } else if (dizzinessLevel.equals("2")) {
                            filterV.setText(R.string.string_fragment_vertigo_select_advanced_edition);
                        } else if (dizzinessLevel.equals("3")) {
                            filterV.setText(R.string.string_fragment_vertigo_select_ear_recovery);
                        }
                    }
                    // The icon URL is the server resource prefix plus the item's file value with
                    // ".shtml" appended, loaded by CanvasImageTask into the row's icon.
                    CanvasImageTask canvasImageTask = new CanvasImageTask(fragment_vertigo_goods_icon_view, Const.SERVER_RES + bean.getFile()+".shtml");
                    canvasImageTask.execute();
                    Button button = (Button) layout.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
                    // The bean is stored as the button tag, but the handler uses the captured bean
                    // directly.
                    button.setTag(bean);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OlBuy olBuy = (OlBuy) v.getTag();

                            // Users who are not logged in are sent to the login screen, and
                            // nothing is recorded in type or olbean.
                            if (LoginHelper.getInstance().isLogin()) {
                                type = "1";
                                olbean = bean;
                                // Items flagged with isprompt "1" show their prompt text first.
                                // The confirm query then starts from the dialog's confirm button
                                // instead of from here.
                                if ("1".equals(bean.getIsprompt())) {
                                    showPrompt(bean.getPromptcontent());
                                } else {
                                    if (isStartActivity) {
                                        QueryData queryData = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineActivity.this);
                                        queryData.getData();
                                        isStartActivity = false;
                                    }
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(VertigoBuyOtherOnlineActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    currentLayout.addView(layout);
                }
            } else {
                setRecoveryTrainingServerFilterView(false);
                currentLayout.setVisibility(View.GONE);
            }
        } else if (!isfilter) {
            setRecoveryTrainingServerFilterView(false);
            currentLayout.setVisibility(View.GONE);
        } else {
            // This placeholder row is used only when a filter leaves no matches: it hides the
            // row's first child and the price and payment block and shows the no-data text.
            currentLayout.removeAllViews();
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_online_buy_item_layout, null);
            layout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.VISIBLE);
            layout.getChildAt(0).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.fragment_vertigo_no_data_view_id)).setVisibility(View.VISIBLE);
            ((RelativeLayout) layout.findViewById(R.id.fragment_vertigo_recovery_price_payment_layout)).
                    setVisibility(View.GONE);
            currentLayout.addView(layout);
            currentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 回访服务
     */
    private void showReturnVisitServerLayout() {
        // Unlike the recovery section, an empty list only clears the container and leaves its
        // visibility as it was.
        LinearLayout currentLayout = (LinearLayout) findViewById(R.id.fragment_vertigo_return_visit_layout_id);
        currentLayout.removeAllViews();
        // Collapsing hides the container after clearing it, so expanding again rebuilds every row
        // from returnVisitServerList.
        if (returnVisitServerList.size() > 0) {
            if (isReturnVisitServer) {
                currentLayout.setVisibility(View.VISIBLE);
            } else {
                currentLayout.setVisibility(View.GONE);
                return;
            }
        } else {
            return;
        }

        for (final OlBuy bean : returnVisitServerList) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fragment_online_buy_item_layout, null);
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details title is the section's string resource with the details word
                    // appended.
                    startDetailsActivity(bean, getString(R.string.string_fragment_vertigo_return_visit) + "详情");
                }
            });
            layout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.fragment_vertigo_title_name_view_id)).setText(bean.getName());
            TextView fragment_vertigo_sub_name_view =
                    (TextView) layout.findViewById(R.id.fragment_vertigo_sub_name_view_id);
            setDetailsText(bean,fragment_vertigo_sub_name_view);
            ((TextView) layout.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id)).
                    setText(bean.getPrice() + "元");
            ImageView fragment_vertigo_goods_icon_view = (ImageView) layout.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
            CanvasImageTask canvasImageTask = new CanvasImageTask(fragment_vertigo_goods_icon_view, Const.SERVER_RES + bean.getFile()+".shtml");
            canvasImageTask.execute();
            Button button = (Button) layout.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
            button.setTag(bean);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OlBuy olBuy = (OlBuy) v.getTag();

                    if (LoginHelper.getInstance().isLogin()) {
                        // Code "2" marks the purchase as coming from the return-visit section; it
                        // reaches the order screen only through checktips.
                        type = "2";
                        olbean = bean;
                        if ("1".equals(bean.getIsprompt())) {
                            showPrompt(bean.getPromptcontent());
                        } else {
                            if (isStartActivity) {
                                QueryData queryData = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineActivity.this);
                                queryData.getData();
                                isStartActivity = false;
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(VertigoBuyOtherOnlineActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            currentLayout.addView(layout);
        }
    }

    /**
     * Passes the whole bean as the "olBuy" extra along with separate id, style, name, title and
     * price extras. The prompt text is added only for items flagged with isprompt "1".
     */
    private void startDetailsActivity(OlBuy bean, String title) {
        Intent intent = new Intent();
        intent.putExtra("id", bean.getId());
        intent.putExtra("style", bean.getStyle());
        intent.putExtra("goods_name", bean.getName());
        intent.putExtra("title", title);
        intent.putExtra("order_price", bean.getPrice());
        intent.putExtra("olBuy", bean);
        if ("1".equals(bean.getIsprompt())) {
            intent.putExtra("promptcontent", bean.getPromptcontent());
        }
        intent.setClass(VertigoBuyOtherOnlineActivity.this, VertigoOnlineBuyDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Used before a purchase: confirming closes the dialog and starts the confirm query for the
     * olbean already set by the caller, and cancelling closes it without any query.
     */
    private void showPrompt(final String tips) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(this, R.layout.sdos_dialog, null);
        builder.setView(v);
        builder.setCancelable(true);
        TextView txt_info = (TextView) v.findViewById(R.id.info);
        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button btn_comfirm = (Button) v.findViewById(R.id.btn_comfirm);
        txt_info.setText(tips);
        dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the dialog width to nine tenths of the screen width using integer division: 1080
        // gives 108 * 9 = 972, and 1085 also gives 972. The attributes are set after show(), once
        // the window exists.
        lp.width = SystemUtil.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(lp);
        btn_comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                // When the prompt text contains the "cannot buy" phrase, confirming only closes
                // the dialog and no purchase query is made.
                if (tips.contains("无法购买")) {
                    return;
                }
                // The same pending-query guard as the buy buttons, so a confirm tap during a
                // running query does nothing.
                if (isStartActivity) {
                    QueryData queryData = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineActivity.this);
                    queryData.getData();
                    isStartActivity = false;
                }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 购买商品
     */
    private void showBuyGoodsLayout() {
        // Same row building as the return-visit section. Here the collapsed branch also sets the
        // container visible, and because it has just been cleared it shows no rows.
        LinearLayout currentLayout = (LinearLayout) findViewById(R.id.fragment_vertigo_buy_goods_layout_id);
        currentLayout.removeAllViews();
        if (goodsList.size() > 0) {
            if (isShowGoodsList) {
                currentLayout.setVisibility(View.VISIBLE);
            } else {
                currentLayout.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            return;
        }

        for (final OlBuy bean : goodsList) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(VertigoBuyOtherOnlineActivity.this).
                    inflate(R.layout.fragment_online_buy_item_layout, null);
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDetailsActivity(bean, getString(R.string.string_fragment_vertigo_buy_goods) + "详情");
                }
            });
            layout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.fragment_vertigo_title_name_view_id)).setText(bean.getName());
            TextView fragment_vertigo_sub_name_view =
                    (TextView) layout.findViewById(R.id.fragment_vertigo_sub_name_view_id);
            setDetailsText(bean,fragment_vertigo_sub_name_view);
            ((TextView) layout.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id)).
                    setText(bean.getPrice() + "元");
            ImageView fragment_vertigo_goods_icon_view = (ImageView) layout.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
            CanvasImageTask canvasImageTask = new CanvasImageTask(fragment_vertigo_goods_icon_view, Const.SERVER_RES + bean.getFile()+".shtml");
            canvasImageTask.execute();
            Button button = (Button) layout.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
            button.setTag(bean);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OlBuy olBuy = (OlBuy) v.getTag();

                    if (LoginHelper.getInstance().isLogin()) {
                        // Code "3" marks the purchase as coming from the goods section.
                        type = "3";
                        olbean = bean;
                        if ("1".equals(bean.getIsprompt())) {
                            showPrompt(bean.getPromptcontent());
                        } else {
                            if (isStartActivity) {
                                QueryData queryData = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineActivity.this);
                                queryData.getData();
                                isStartActivity = false;
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(VertigoBuyOtherOnlineActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            currentLayout.addView(layout);
        }
    }

    /**
     * 添加订单
     */
    private void addOrder(OlBuy bean) {
        Intent intent = new Intent();
        intent.putExtra("id", bean.getId());
        intent.putExtra("goods_name", bean.getName());
        intent.putExtra("style", bean.getStyle());
        intent.putExtra("order_price", bean.getPrice());
        intent.putExtra("good_icon_url", bean.getFile());
        intent.setClass(VertigoBuyOtherOnlineActivity.this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
        startActivity(intent);
    }


    private void initView() {
        //购买套包
        lv_video_buy = (ListView) findViewById(R.id.lv_video_buy);
        // 康复训练服务
        recoveryTrainingServerView = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_server_view_id);
        recoveryTrainingServerView.setOnClickListener(this);
        recoveryTrainingServerFilterView = (LinearLayout) findViewById(R.id.fragment_vertigo_recovery_training_server_filter_view_id);
        // The filter bar starts hidden and appears only when showRecoveryServerLayout draws rows
        // or the recovery header is expanded.
        recoveryTrainingServerFilterView.setVisibility(View.GONE);
        filterAllView = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_filter_all_id);
        filterAllView.setOnClickListener(this);
        fragment_vertigo_recovery_training_filter_tuijian_id = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_filter_tuijian_id);
        fragment_vertigo_recovery_training_filter_tuijian_id.setOnClickListener(this);
        filterPrimaryEditionView = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id);
        filterPrimaryEditionView.setOnClickListener(this);
        filterAdvancedEditionView = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_filter_advanced_edition_id);
        filterAdvancedEditionView.setOnClickListener(this);
        filterEarRecoveryView = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_filter_ear_recovery_id);
        filterEarRecoveryView.setOnClickListener(this);
        // 回访服务
        return_visit_view = (TextView) findViewById(R.id.fragment_vertigo_return_visit_view_id);
        return_visit_view.setOnClickListener(this);
        // 购买商品
        buyGoodsView = (TextView) findViewById(R.id.fragment_vertigo_buy_goods_view_id);
        buyGoodsView.setOnClickListener(this);

        // Starts the three section queries one after another; each result arrives in onSuccess
        // under its own id, in whatever order the responses come back.
        QueryData queryData = new QueryData(QUERY_RECOVERY_TRAINING_SERVER, VertigoBuyOtherOnlineActivity.this);
        queryData.getData();
        QueryData queryData1 = new QueryData(QUERY_RETURN_VISIT_SERVER, VertigoBuyOtherOnlineActivity.this);
        queryData1.getData();
        QueryData queryData2 = new QueryData(QUERY_GOODS_LIST, VertigoBuyOtherOnlineActivity.this);
        queryData2.getData();


        //购买套包
        mAdapter = new VertigoBuyPreviewAdapter(this, newProductList, this);
        lv_video_buy.setAdapter(mAdapter);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fragment_vertigo_recovery_training_server_view_id: /* 康复训练服务*/
                // Each header tap flips its flag, redraws the section and then sets the arrow
                // icon, so the arrow always matches the new state.
                isShowRecoveryTraining = !isShowRecoveryTraining;
                // Passes an empty list while the query is pending; together with isfilter false
                // this hides the section rather than showing the no-data row.
                showRecoveryServerLayout(recoveryServerList != null ? recoveryServerList : new ArrayList<OlBuy>(), false);
                setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_assistant_vip, isShowRecoveryTraining, (TextView) v);
                // Runs after the redraw, so the filter bar follows the header state even when the
                // list is empty and the redraw hid it.
                setRecoveryTrainingServerFilterView(isShowRecoveryTraining);
                break;

            case R.id.fragment_vertigo_recovery_training_filter_all_id:                   /*全部*/
                // All filter chips share one sequence: clear every chip, mark the tapped one, then
                // filter by whichever chip is now marked, which is the tapped one.
                setFilterViewUnSelectColor();
                setFilterViewSelectColor((TextView) v);
                filterRecoveryServerList(getFilterSelectTextView());
                break;

            case R.id.fragment_vertigo_recovery_training_filter_primary_edition_id:          /*初级*/
                setFilterViewUnSelectColor();
                setFilterViewSelectColor((TextView) v);
                filterRecoveryServerList(getFilterSelectTextView());
                break;

            case R.id.fragment_vertigo_recovery_training_filter_advanced_edition_id:        /*高级*/
                setFilterViewUnSelectColor();
                setFilterViewSelectColor((TextView) v);
                filterRecoveryServerList(getFilterSelectTextView());
                break;
            case R.id.fragment_vertigo_recovery_training_filter_tuijian_id:                 /*推荐*/
                setFilterViewUnSelectColor();
                setFilterViewSelectColor((TextView) v); //选中 推荐
                filterRecoveryServerList(getFilterSelectTextView()); /*列表进行筛选*/
                break;
            case R.id.fragment_vertigo_recovery_training_filter_ear_recovery_id:       /*耳部康复*/
                setFilterViewUnSelectColor();
                setFilterViewSelectColor((TextView) v);
                filterRecoveryServerList(getFilterSelectTextView());
                break;

            case R.id.fragment_vertigo_return_visit_view_id: /* 回访服务 */
                isReturnVisitServer = !isReturnVisitServer;
                showReturnVisitServerLayout();
                setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_customization_music, isReturnVisitServer, (TextView) v);
                break;

            case R.id.fragment_vertigo_buy_goods_view_id: /* 购买商品*/
                isShowGoodsList = !isShowGoodsList;
                showBuyGoodsLayout();
                setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_buy_goods, isShowGoodsList, (TextView) v);
                break;
        }
    }

    /**
     * Resets every chip to the white, unselected style and sets its tag to false.
     * getFilterSelectTextView relies on this having run first, because it unboxes each child's tag
     * as a boolean.
     */
    private void setFilterViewUnSelectColor() {
        int count = recoveryTrainingServerFilterView.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            textView.setBackgroundResource(R.drawable.vertigo_online_buy_filter_white_button_style);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setTag(false);
        }
    }

    /**
     * The selected style is a blue background with white text, and the Boolean true tag marks the
     * chip that getFilterSelectTextView returns.
     */
    private void setFilterViewSelectColor(TextView view) {
        view.setBackgroundResource(R.drawable.vertigo_online_buy_filter_blue_button_style);
        view.setTextColor(getResources().getColor(R.color.white));
        view.setTag(true);
    }

    /**
     * Returns the first child whose tag is true and falls back to the "all" chip when none is
     * marked.
     */
    private TextView getFilterSelectTextView() {
        int count = recoveryTrainingServerFilterView.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            boolean isSelect = (boolean) textView.getTag();
            if (isSelect) {
                return textView;
            }
        }
        return filterAllView;
    }

    private void setRecoveryTrainingServerFilterView(boolean isShow) {
        if (recoveryTrainingServerFilterView == null)
            return;
        if (isShow) {
            recoveryTrainingServerFilterView.setVisibility(View.VISIBLE);
        } else {
            recoveryTrainingServerFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the section icon on the left and puts an up arrow on the right when the section is
     * expanded, or a down arrow when it is collapsed.
     */
    private void setTitleStatusIcon(int titleIcon, boolean isupstatus, TextView textview) {
        textview.setCompoundDrawablesWithIntrinsicBounds(titleIcon, 0, (isupstatus) ? R.mipmap.icon_fragment_vertigo_up : R.mipmap.icon_fragment_vertigo_down, 0);
    }

    @Override
    public Object getData(int taskId) {
        // Each query id maps to one DataLogic call made with the current login token; an unknown
        // id returns null.
        switch (taskId) {
/* 获取康复训练服务*/
            case QUERY_RECOVERY_TRAINING_SERVER:
                return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), "5");
/* 获取回访服务*/
            case QUERY_RETURN_VISIT_SERVER:
                return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), "6");
/* 获取商品*/
            case QUERY_GOODS_LIST:
                return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), "7");

            case CONFIRM_PRODUCT: /* 确定商品*/
                // Reads olbean at the time the query runs, which is why every buy path assigns
                // olbean before starting the query.
                return DataLogic.getInstance().confirmProduct(LoginHelper.getInstance().getToken(), olbean.getId());
        }
        return null;
    }

    @Override
    public void onSuccess(int taskId, Object obj) {
        switch (taskId) {
            case QUERY_RECOVERY_TRAINING_SERVER:  /* 获取康复训练服务*/
                // Stores the full recovery list and rebuilds the package list from entries whose
                // doctor id, turned into a string by concatenation, equals a fixed value. The
                // recovery section itself is not drawn here; it is drawn when its header or a
                // filter chip is tapped.
                try {
                    recoveryServerList = (List<OlBuy>) obj;
                    if (recoveryServerList != null) {
                        newProductList.clear();
                        for (int i = 0; i < recoveryServerList.size(); i++) {
                            recoveryServerList.get(i).getId();
                            if ("24583252".equals(recoveryServerList.get(i).getDoctorId() + "")) {
                                OlBuy recoveryServer = recoveryServerList.get(i);
                                newProductList.add(recoveryServer);
                            }
                        }
                    }
                    // The adapter is updated only when at least one entry matched; otherwise it
                    // keeps its earlier contents.
                    if (newProductList != null && newProductList.size() > 0) {
                        mAdapter.setData(newProductList);
                    }
                    Log.i("===v", recoveryServerList.toString());
                    Log.i("===v2", newProductList.toString());
                } catch (Exception e) {
                }
                break;

            case QUERY_RETURN_VISIT_SERVER: /* 获取回访服务 */
                try {
                    returnVisitServerList = (List<OlBuy>) obj;
                    // The list is stored before drawing, because showReturnVisitServerLayout reads
                    // the field rather than taking a parameter.
                    showReturnVisitServerLayout();
                } catch (Exception e) {
                }
                break;

            case QUERY_GOODS_LIST: /* 获取商品*/
                try {
                    goodsList = (List<OlBuy>) obj;
                    showBuyGoodsLayout();
                } catch (Exception e) {
                }
                break;


            case CONFIRM_PRODUCT: /* 确定商品*/

                try {
                    String tips = (String) obj;
                    // The pending flag is cleared before branching, so a new purchase can start
                    // whether the order screen opens now or the tips dialog is shown.
                    isStartActivity = true;
                    // A null or empty reply means nothing needs confirming, so the order screen
                    // opens at once; any other text is shown through checktips for the user to
                    // accept.
                    if (tips == null || "".equals(tips)) {
                        addOrder(olbean);
                    } else {
                        checktips(tips);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Shows the server's tips in the same dialog layout and at the same width as showPrompt.
     * Confirming opens the order confirmation screen for olbean with the section code in type,
     * without starting another query.
     */
    public void checktips(final String tips) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(this, R.layout.sdos_dialog, null);
        builder.setView(v);
        builder.setCancelable(true);
        TextView txt_info = (TextView) v.findViewById(R.id.info);
        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button btn_comfirm = (Button) v.findViewById(R.id.btn_comfirm);
        txt_info.setText(tips);
        dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = SystemUtil.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(lp);
        btn_comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent();
                intent.putExtra("order_price", olbean.getPrice());
                intent.putExtra("id", olbean.getId());
                intent.putExtra("style", olbean.getStyle());
                intent.putExtra("goods_name", olbean.getName());
                intent.putExtra("type", type);
                intent.setClass(VertigoBuyOtherOnlineActivity.this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                startActivity(intent);

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        if (LoginHelper.getInstance().isLogin()) {
            // An empty package list makes the tap do nothing, even for a logged-in user.
            if (newProductList != null && newProductList.size() > 0) {
                type = "1";
                olbean = newProductList.get(position);
                if ("1".equals(olbean.getIsprompt())) {
                    showPrompt(olbean.getPromptcontent());
                } else {
                    if (isStartActivity) {
                        QueryData queryData = new QueryData(CONFIRM_PRODUCT, VertigoBuyOtherOnlineActivity.this);
                        queryData.getData();
                        isStartActivity = false;
                    }
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(VertigoBuyOtherOnlineActivity.this, LoginActivity.class);
            startActivity(intent);
        }

    }
}
