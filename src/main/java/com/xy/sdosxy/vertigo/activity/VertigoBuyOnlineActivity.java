/*
 * Builds a shop screen with three collapsible sections: recovery training services, return visit
 * services and goods. Each section is filled by its own server query, started in initView. A
 * request is a QueryData with an int id; getData maps that id to a DataLogic call that carries the
 * login token, and onSuccess stores the returned list and rebuilds that section's rows. Tapping a
 * header flips that section's flag and rebuilds it, and the recovery section also has a filter bar
 * that narrows its rows by dizziness level. Tapping buy records the item in olbean, may show a
 * prompt dialog, then sends a CONFIRM_PRODUCT request whose reply either opens a warning dialog or
 * goes straight to order confirmation.
 */
package com.xy.sdosxy.vertigo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.OlBuy;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back button, the section headers and the filter labels.
 * It also acts as the HttpTask listener, so every QueryData built with `this` is answered through
 * getData and onSuccess below.
 */
public class VertigoBuyOnlineActivity extends Activity implements HttpTask.HttpTaskListener,
                                                                  View.OnClickListener
{
    private TextView                  tvTitle;
    private ImageView                 ivBack;
    
    /**
     * 康复数据视图
     */
    private TextView recoveryTrainingServerView;
    
    /**
     * 康复视图下的筛选视图
     */
    private LinearLayout recoveryTrainingServerFilterView;
    
    /**
     * 筛选条件列表
     */
    private TextView                  filterAllView;
    /**
     * These four labels are the children of the filter bar, and their view tags hold a Boolean
     * selection mark. The tags are null until the first filter tap, when
     * setFilterViewUnSelectColor gives them a value.
     */
    private TextView                  filterPrimaryEditionView;
    private TextView                  filterAdvancedEditionView;
    private TextView                  filterEarRecoveryView;
    
    /**
     * 服务回访视图
     */
    private TextView    return_visit_view;
    
    /**
     * 购买商品视图
     */
    private TextView                  buyGoodsView;
    
    /**
     * Each list stays null until its query succeeds in onSuccess. Every show method checks for
     * null and for an empty list before it builds rows.
     */
    private List<OlBuy>  recoveryServerList;
    private List<OlBuy>  returnVisitServerList;
    private List<OlBuy>    goodsList;
    
    /**
     * These request ids travel with QueryData and come back in getData and onSuccess. The three
     * list ids have the same values as the type strings "5", "6" and "7" that getData sends to
     * getOlBuy.
     */
    private final int QUERY_RECOVERY_TRAINING_SERVER = 5;
    private final int QUERY_RETURN_VISIT_SERVER      = 6;
    private final int QUERY_GOODS_LIST               = 7;
    
    /**
     * This id is used for the purchase check on the item held in olbean. Unlike the list ids, it
     * is not tied to a section.
     */
    private final int CONFIRM_PRODUCT               = 8;
    
    /**
     * This flag keeps more than one purchase check from being in flight at once. Every buy path
     * sends CONFIRM_PRODUCT only while it is true and then clears it. Only the CONFIRM_PRODUCT
     * branch of onSuccess sets it back to true.
     */
    private boolean isStartActivity = true;
    
    /**
     * All three sections start expanded. A header tap flips the matching flag with `^= true`, and
     * that flag also picks the up or down arrow in setTitleStatusIcon.
     */
    private boolean isShowRecoveryTraining = true;
    private boolean isReturnVisitServer    = true;
    private boolean isShowGoodsList        = true;
    
    /**
     * Holds "1", "2" or "3", set by the buy button of the recovery, return visit or goods section.
     * It is passed to the confirmation screen only from the checktips dialog.
     */
    private String type;
    /**
     * Holds the item from the most recent buy tap. It starts as an empty OlBuy, so getData can
     * call olbean.getId() even before any tap. The purchase check and the later order screen both
     * read this field, not the row.
     */
    private OlBuy  olbean = new OlBuy();
    
    /**
     * Only the most recently created dialog is kept here. The button listeners of checktips and
     * showPrompt close their dialog through this field.
     */
    private AlertDialog dialog;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertigo_buy_online);
        
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        
        // The shared title bar hides the back arrow by default, so this screen makes it visible
        // before wiring it to finish().
        ivBack.setVisibility(View.VISIBLE);
        
        tvTitle.setText("眩晕健康商城");
        ivBack.setOnClickListener(this);
        
        initView();
    }
    
    /**
     * Binds the three section headers and the filter bar, then starts all three list queries right
     * away. The sections render in whatever order the replies arrive, because each onSuccess
     * branch touches only its own list and container.
     */
    private void initView()
    {
        /*----------------------康复数据-------------------*/
        recoveryTrainingServerView = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_server_view_id);
        recoveryTrainingServerView.setOnClickListener(this);
    
        recoveryTrainingServerFilterView = (LinearLayout) findViewById(R.id.fragment_vertigo_recovery_training_server_filter_view_id);
        // The filter bar starts hidden. showRecoveryServerLayout shows it once a non-empty
        // recovery list arrives while that section is expanded.
        recoveryTrainingServerFilterView.setVisibility(View.GONE);
        
        filterAllView = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_filter_all_id);
        filterAllView.setOnClickListener(this);
        filterPrimaryEditionView = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id);
        filterPrimaryEditionView.setOnClickListener(this);
        filterAdvancedEditionView = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_filter_advanced_edition_id);
        filterAdvancedEditionView.setOnClickListener(this);
        filterEarRecoveryView = (TextView) findViewById(R.id.fragment_vertigo_recovery_training_filter_ear_recovery_id);
        filterEarRecoveryView.setOnClickListener(this);
    
        /*----------------------服务回访---------------------*/
        return_visit_view = (TextView) findViewById(R.id.fragment_vertigo_return_visit_view_id);
        return_visit_view.setOnClickListener(this);
        /*----------------------购买商品----------------------*/
        buyGoodsView = (TextView) findViewById(R.id.fragment_vertigo_buy_goods_view_id);
        buyGoodsView.setOnClickListener(this);
        
        // The three requests are independent. No section waits for another to load.
        new QueryData(QUERY_RECOVERY_TRAINING_SERVER, this).getData();
        
        new QueryData(QUERY_RETURN_VISIT_SERVER, this).getData();
        new QueryData(QUERY_GOODS_LIST, this).getData();
    }
    
    @Override
    public void onClick(View v)
    {
        // Dispatches on the id of the tapped view. Each header case flips its flag first, then
        // rebuilds the section, then redraws the arrow, so the arrow always matches the new state.
        switch (v.getId())
        {
            case R.id.iv_common_back:
                finish();
                break;
                
            case R.id.fragment_vertigo_recovery_training_server_view_id:
                //康复数据
                isShowRecoveryTraining ^= true;
                // Rebuilds from the full recoveryServerList, not the filtered subset. Expanding
                // the section again therefore shows every item even when a filter label is still
                // highlighted. Passing false means an empty list hides the section instead of
                // showing a no-data row.
                showRecoveryServerLayout(recoveryServerList,false);
                setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_assistant_vip,isShowRecoveryTraining,(TextView) v);
    
                // This call makes the filter bar follow the new expanded state even when the list
                // is empty or null. In that case showRecoveryServerLayout has just hidden the bar.
                setRecoveryTrainingServerFilterView(isShowRecoveryTraining);
                break;
    
            // All four filter labels share one path. Every label is reset first and only the
            // tapped one is marked, so exactly one label holds a true tag before
            // getFilterSelectTextView reads the tags.
            case R.id.fragment_vertigo_recovery_training_filter_all_id:
            case R.id.fragment_vertigo_recovery_training_filter_primary_edition_id:
            case R.id.fragment_vertigo_recovery_training_filter_advanced_edition_id:
            case R.id.fragment_vertigo_recovery_training_filter_ear_recovery_id:
            
                setFilterViewUnSelectColor();
                setFilterViewSelectColor((TextView) v);
                filterRecoveryServerList(getFilterSelectTextView());
                break;
                
            case R.id.fragment_vertigo_return_visit_view_id:
                //回访服务业务
                isReturnVisitServer ^= true;
                showReturnVisitServerLayout();
                setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_customization_music,isReturnVisitServer,(TextView) v);
                break;
                
            case R.id.fragment_vertigo_buy_goods_view_id:
                //购买商品
                isShowGoodsList ^= true;
                showBuyGoodsLayout();
                setTitleStatusIcon(R.mipmap.icon_fragment_vertigo_buy_goods,isShowGoodsList,(TextView) v);
                break;
        }
    }
    
    /**
     * Resets every child of the filter bar to the white style and black text, and sets its tag to
     * false. Every child of that bar must be a TextView, or the cast fails.
     */
    private void setFilterViewUnSelectColor()
    {
        int count = recoveryTrainingServerFilterView.getChildCount();
        for(int i=0;i<count;i++)
        {
            TextView textView = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            textView.setBackgroundResource(R.drawable.vertigo_online_buy_filter_white_button_style);
            textView.setTextColor(getResources().getColor(R.color.black));
            
            // The tag is the selection mark read by getFilterSelectTextView. Setting it here makes
            // sure no child still has a null tag when that method unboxes it.
            textView.setTag(false);
        }
    }
    
    /**
     * Marks a single label as chosen with a blue background, white text and a true tag. It must
     * run after setFilterViewUnSelectColor so that only one tag is true.
     */
    private void setFilterViewSelectColor(TextView v)
    {
        v.setBackgroundResource(R.drawable.vertigo_online_buy_filter_blue_button_style);
        v.setTextColor(getResources().getColor(R.color.white));
        
        v.setTag(true);
    }
    
    /**
     * 获取过滤视图中哪个被选中
     */
    private TextView getFilterSelectTextView()
    {
        TextView textView;
        int count = recoveryTrainingServerFilterView.getChildCount();
        
        for(int i=0;i<count;i++)
        {
            textView = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            
            if((boolean)textView.getTag())
            {
                return textView;
            }
        }
        
        return filterAllView;
    }
    
    /**
     * 设置康复过滤视图的可见状态
     */
    private void setRecoveryTrainingServerFilterView(boolean isVisible)
    {
        if(recoveryTrainingServerFilterView==null)
        {
            return;
        }
        
        if(isVisible)
        {
            recoveryTrainingServerFilterView.setVisibility(View.VISIBLE);
        }else{
            recoveryTrainingServerFilterView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置各个功能项UP和down的图标
     */
    private void setTitleStatusIcon(int topId, boolean isDown,TextView textView)
    {
        // Sets two drawables on the header: topId is passed in the left slot, and the arrow goes
        // in the right slot. A true flag, meaning expanded, shows the up arrow, and false shows
        // the down arrow.
        textView.setCompoundDrawablesWithIntrinsicBounds(topId,0,(isDown?R.mipmap.icon_fragment_vertigo_up : R.mipmap.icon_fragment_vertigo_down),0);
    }
    
    @Override
    public Object getData(int id)
    {
        switch (id)
        {
            case QUERY_RECOVERY_TRAINING_SERVER:
                return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(),"5");
                
            case QUERY_RETURN_VISIT_SERVER:
               return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(),"6");
                
            case QUERY_GOODS_LIST:
                return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(),"7");
               case CONFIRM_PRODUCT:
                   return DataLogic.getInstance().confirmProduct(LoginHelper.getInstance().getToken(),olbean.getId());
        }
        
        return null;
    }
    
    @Override
    public void onSuccess(int id, Object object)
    {
        switch (id)
        {
            case QUERY_RECOVERY_TRAINING_SERVER:
                //康复数据
                try
                {
                    recoveryServerList = (List<OlBuy>) object;
                    
                    // Passes false because this is the first load. An empty reply hides the
                    // section rather than showing the no-data row.
                    showRecoveryServerLayout(recoveryServerList,false);
                }catch (Exception e)
                {
                }
                break;
                
            case QUERY_RETURN_VISIT_SERVER:
                //服务回访
                try
                {
                    returnVisitServerList = (List<OlBuy>) object;
                    showReturnVisitServerLayout();
                }catch (Exception e)
                {
                
                }
    
                break;
                
            case QUERY_GOODS_LIST:
                //购买商品
                try
                {
                    goodsList = (List<OlBuy>) object;
                    showBuyGoodsLayout();
                }catch (Exception e)
                {
                
                }
                break;
                case CONFIRM_PRODUCT:
                    //能否购买
                    try
                    {
                        String result = (String)object;
                        // Cleared by the buy path and set back to true here, on a confirm reply,
                        // so that a later tap can send a new check.
                        isStartActivity = true;
                        //空结果表示没有过滤 可以购买
                        if(result != null && !"".equals(result)){
                            checktips(result);
                        }else{
                            addOrder(olbean);
                        }
                    }catch (Exception e)
                    {
                    
                    }
                    break;
        }
    }
    //提示是否要购买
      public void checktips(String tips){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentview = View.inflate(this, R.layout.sdos_dialog, null);
        
        builder.setView(contentview);
        builder.setCancelable(true);
        
        TextView info = (TextView) contentview.findViewById(R.id.info);
        Button btn_cancel = (Button) contentview.findViewById(R.id.btn_cancel);
        Button btn_comfirm = (Button) contentview.findViewById(R.id.btn_comfirm);
        
        
        info.setText(tips);
       
          
          dialog = builder.create();
          
          dialog.show();
          WindowManager.LayoutParams params =
                  dialog.getWindow().getAttributes();
          
          // Sets the dialog width to nine tenths of the screen width, using integer division
          // first. A 1080-pixel screen gives 108 * 9 = 972, and so does a 1085-pixel screen. The
          // window attributes are changed after show(), once the dialog window exists.
          params.width = SystemUtil.getMobileWidth() / 10 * 9;
          dialog.getWindow().setAttributes(params);
          
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              dialog.cancel();
              //完善信息
              Intent intent =new Intent();
            
            // This path passes the type code set by the buy button and no icon URL. addOrder does
            // the opposite: it passes good_icon_url and leaves out type.
            intent.putExtra("order_price", olbean.getPrice());
            intent.putExtra("id", olbean.getId());
            intent.putExtra("style", olbean.getStyle());
            intent.putExtra("goods_name", olbean.getName());
            intent.putExtra("type", type);
            intent.setClass(VertigoBuyOnlineActivity.this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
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
    
    /**
     * 过滤服务列表
     */
    private void filterRecoveryServerList(TextView textView)
    {
        String text = textView.getText().toString();
    
        if(text.equals(getResources().getString(R.string.string_fragment_vertigo_select_all)))
        {
            resetRecoveryServerList("0");
        }else if(text.equals(getResources().getString(R.string.string_fragment_vertigo_select_primary_edition)))
        {
            resetRecoveryServerList("1");
        }else if(text.equals(getResources().getString(R.string.string_fragment_vertigo_select_advanced_edition)))
        {
            resetRecoveryServerList("2");
        }else if(text.equals(getResources().getString(R.string.string_fragment_vertigo_select_ear_recovery)))
        {
            resetRecoveryServerList("3");
        }
    }
    
    /**
     * 对服务列表进行过滤
     */
    private void resetRecoveryServerList(String level)
    {
        if("0".equals(level))
        {
            showRecoveryServerLayout(recoveryServerList,true);
        }else{
            List<OlBuy> tmp = new ArrayList<OlBuy>();
            // With a null recovery list, the filtered list stays empty, so the no-data row is
            // shown.
            if(recoveryServerList != null)
            {
                for(OlBuy bean : recoveryServerList)
                {
                    if(level.equals(bean.getDizzinessLevel()))
                    {
                        tmp.add(bean);
                    }
                }
            }
            showRecoveryServerLayout(tmp,true);
        }
    }
    
    /**
     * 超过50个字符时截断并加上"...", 再加上"  详情 "
     */
    private void setDetailsText(final OlBuy bean, TextView textView)
    {
        String text = "";
        String str = bean.getSubName();
        
        if(str.length()>50)
        {
            str = str.substring(0,50)+"...";
            text = str+"  详情 ";
        }else{
            text = str+"  详情 ";
        }
    
        Spannable spannableString = Spannable.Factory.getInstance().newSpannable(text);
    
        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View view) {
                // Tapping the 详情 link opens the details screen. The title comes from
                // VertigoOnlineBuyDetailsActivity.detailsTitle, which is passed the return visit
                // and goods lists so it can decide the title for this item.
                startDetailsActivity(bean, VertigoOnlineBuyDetailsActivity.detailsTitle(VertigoBuyOnlineActivity.this, bean, returnVisitServerList, goodsList));
            }
    
            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the paint's link color with no underline, so only the color
                // marks it as tappable.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
    
        };
        // The suffix "  详情 " is always 5 chars, so both spans are placed by counting back from the
        // end. A 60-char sub name becomes 50 chars plus "...", 53 in all, and the full text is 58
        // long. That gives the click span 55..57 and the size span 53..58.
        int end = text.length();
        //"详情"可点击的位置
        int start1 = end - 3;
        int end1 = end - 1;
    
        spannableString.setSpan(clickableSpan, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体大小
    
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), end - 5, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
        textView.setText(spannableString);
    
    }
    
    /**
     * Rebuilds the recovery container from the list passed in. A non-empty list builds the rows
     * when the section is expanded, and hides the container and filter bar when it is collapsed.
     * For an empty or null list, isShowNoData picks between hiding everything (false) and showing
     * one no-data row (true).
     */
    private void showRecoveryServerLayout(List<OlBuy> list,boolean isShowNoData)
    {
        LinearLayout layout = (LinearLayout) findViewById(R.id.fragment_vertigo_recovery_server_layout_id);
        LayoutInflater inflater = LayoutInflater.from(this);
        
        // Clears the old rows first, so that each call replaces the section's content instead of
        // adding to it.
        layout.removeAllViews();
        
        //显示数据
        if(list != null && list.size()>0)
        {
            if(isShowRecoveryTraining)
            {
                // The filter bar is shown only here, when there are rows to filter, so an empty
                // first load never shows it.
                setRecoveryTrainingServerFilterView(isShowRecoveryTraining);
                layout.setVisibility(View.VISIBLE);
        /*----------------------向康复布局里添加服务项----------------------*/
                for(final OlBuy bean : list)
                {
                    // The item layout is inflated with a null parent and then added to the
                    // container through addView at the end of the loop.
                    LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_online_buy_item_layout,null);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailsActivity(bean,getString(R.string.string_fragment_vertigo_recovery_training_server_title));
                        }
                    });
                    // Only recovery rows show the level tag. The return visit and goods sections
                    // hide the same view in their rows.
                    linearLayout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.VISIBLE);
                /*--------------------- title name ---------------------*/
                    TextView titleView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_title_name_view_id);
                    titleView.setText(bean.getName());
                
                    /*------------------------sub name ------------------------*/
                    TextView subView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_sub_name_view_id);
                    /*------------------------ price ----------------------------*/
                    TextView priceView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
                    priceView.setText(bean.getPrice()+"元");
                    /*--------------------- goods icon view ---------------------*/
                    ImageView goodsIconView = (ImageView) linearLayout.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
                
                    //sub name detail view
                    setDetailsText(bean,subView);
                
                    /*------------------ 设置康复筛选标识 ---------------------------*/
                    TextView tagView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id);
                    tagView.setVisibility(View.VISIBLE);
                
                    // Maps level "1", "2" or "3" to the same labels as the filter bar. A null
                    // level or any other value keeps the text that the item layout already has.
                    String tagStr = bean.getDizzinessLevel();
                    if(tagStr!=null)
                    {
                        if(tagStr.equals("1"))
                        {
                            tagView.setText(R.string.string_fragment_vertigo_select_primary_edition);
                        }else if(tagStr.equals("2"))
                        {
                            tagView.setText(R.string.string_fragment_vertigo_select_advanced_edition);
                        }else if(tagStr.equals("3"))
                        {
                            tagView.setText(R.string.string_fragment_vertigo_select_ear_recovery);
                        }
                    }
                
                    //set icon
                    new CanvasImageTask(goodsIconView, Const.SERVER_RES+bean.getFile()+".shtml").execute();
                
                    final Button buyButton = (Button) linearLayout.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
                    buyButton.setTag(bean);
                    
                    buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OlBuy olBuy = (OlBuy) buyButton.getTag();
                            
                            // Without a login, the tap only opens LoginActivity. type and olbean
                            // are left as they were and no check is sent.
                            if(LoginHelper.getInstance().isLogin())
                            {
                                // Records the section code and the item before any dialog or
                                // request, because showPrompt, getData and onSuccess all read
                                // olbean and type later, not the row.
                                type = "1";
                                
                                 olbean = bean;
                                // An item whose isprompt is "1" shows its prompt text first, and
                                // the purchase check is sent only from that dialog's confirm
                                // button. Other items send the check at once, unless a check is
                                // already pending.
                                if("1".equals(bean.getIsprompt())){
                                    
                                    showPrompt(bean.getPromptcontent());
                                }else{
                                    if(isStartActivity){
                                    new QueryData(CONFIRM_PRODUCT, VertigoBuyOnlineActivity.this).getData();
                                    isStartActivity = false;
                                    }
                                }
                                
                                
                            }else{
                                
                                Intent intent = new Intent();
                                intent.setClass(VertigoBuyOnlineActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                
                    layout.addView(linearLayout);
                }
            }else{
                setRecoveryTrainingServerFilterView(false);
                layout.setVisibility(View.GONE);
            }
        }else{
            //显示无数据无信息
            if(!isShowNoData)
            {
                setRecoveryTrainingServerFilterView(false);
                layout.setVisibility(View.GONE);
            }else{
                layout.removeAllViews();
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_online_buy_item_layout,null);
                linearLayout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.VISIBLE);
    
                linearLayout.getChildAt(0).setVisibility(View.GONE);
                TextView noDataView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_no_data_view_id);
                noDataView.setVisibility(View.VISIBLE);
                
                RelativeLayout tmp = (RelativeLayout) linearLayout.findViewById(R.id.fragment_vertigo_recovery_price_payment_layout);
                tmp.setVisibility(View.GONE);
                
                layout.addView(linearLayout);
                layout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Builds the return visit rows the same way as the recovery section, without a level tag and
     * with the section code "2". When the list is null or empty, the container is cleared and its
     * visibility is left as it was.
     */
    private void showReturnVisitServerLayout()
    {
        LinearLayout layout = (LinearLayout) findViewById(R.id.fragment_vertigo_return_visit_layout_id);
        layout.removeAllViews();
        //显示数据
        if(returnVisitServerList != null && returnVisitServerList.size()>0)
        {
            if(isReturnVisitServer)
            {
                layout.setVisibility(View.VISIBLE);
        /*--------------------- add return visit server item ---------------------*/
        
                for(final OlBuy bean : returnVisitServerList)
                {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fragment_online_buy_item_layout,null);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The details title is the section's string resource followed by "详情".
                            startDetailsActivity(bean,getString(R.string.string_fragment_vertigo_return_visit)+"详情");
                        }
                    });
                    linearLayout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.GONE);
                /*--------------------- title name ---------------------*/
                    TextView titleView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_title_name_view_id);
                    titleView.setText(bean.getName());
                
                    //sub name
                    TextView subView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_sub_name_view_id);
                    setDetailsText(bean,subView);
                
                    /*------------------------ price ----------------------------*/
                    TextView priceView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
                    priceView.setText(bean.getPrice()+"元");
                
                    ImageView goodsIconView = (ImageView) linearLayout.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
                
                    //set icon
                    new CanvasImageTask(goodsIconView, Const.SERVER_RES+bean.getFile()+".shtml").execute();
                
                    final Button buyButton = (Button) linearLayout.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
                    buyButton.setTag(bean);
                
                    buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OlBuy olBuy = (OlBuy) buyButton.getTag();
                            
                            if(LoginHelper.getInstance().isLogin())
                            {
                                type = "2";
                                 olbean = bean;
                                if("1".equals(bean.getIsprompt())){
                                    
                                    showPrompt(bean.getPromptcontent());
                                }else{
                                    if(isStartActivity){
                                        new QueryData(CONFIRM_PRODUCT, VertigoBuyOnlineActivity.this).getData();
                                        isStartActivity = false;
                                        }
                                }
                                
                            }else{
                                Intent intent = new Intent();
                                intent.setClass(VertigoBuyOnlineActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                
                    layout.addView(linearLayout);
                }
            }else{
                layout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Opens the details screen with the item's id, style, name, price and a title, plus the whole
     * bean under "olBuy". promptcontent is added only for items whose isprompt is "1".
     */
    private void startDetailsActivity(OlBuy bean,String title)
    {
        Intent intent = new Intent();
        intent.putExtra("id",bean.getId());
        intent.putExtra("style",bean.getStyle());
        intent.putExtra("goods_name",bean.getName());
        intent.putExtra("title",title);
        intent.putExtra("order_price",bean.getPrice());
        intent.putExtra("olBuy",bean);
        if("1".equals(bean.getIsprompt()))
        intent.putExtra("promptcontent",bean.getPromptcontent() );
        
        intent.setClass(VertigoBuyOnlineActivity.this,
                VertigoOnlineBuyDetailsActivity.class);
        
        startActivity(intent);
    }
    /**
     * Shows the item's prompt before the purchase. The caller has already set olbean and type.
     * Confirm sends CONFIRM_PRODUCT unless a check is pending; cancel closes the dialog and sends
     * nothing.
     */
    private void showPrompt(String promptcontent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentview = View.inflate(this, R.layout.sdos_dialog, null);
        
        builder.setView(contentview);
        builder.setCancelable(true);
        
        TextView info = (TextView) contentview.findViewById(R.id.info);
        Button btn_cancel = (Button) contentview.findViewById(R.id.btn_cancel);
        Button btn_comfirm = (Button) contentview.findViewById(R.id.btn_comfirm);
        info.setText(promptcontent);
          
          dialog = builder.create();
          
          dialog.show();
          WindowManager.LayoutParams params =
                  dialog.getWindow().getAttributes();
          
          params.width = SystemUtil.getMobileWidth() / 10 * 9;
          dialog.getWindow().setAttributes(params);
          
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              dialog.cancel();
              // Applies the same guard as the direct buy path, so confirming again while a check
              // is pending sends no second request.
              if(isStartActivity){
                  new QueryData(CONFIRM_PRODUCT, VertigoBuyOnlineActivity.this).getData();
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
     * 购买商品列表
     */
    private void showBuyGoodsLayout()
    {
        LinearLayout layout = (LinearLayout) findViewById(R.id.fragment_vertigo_buy_goods_layout_id);
        layout.removeAllViews();
        //显示数据
        if(goodsList != null && goodsList.size()>0)
        {
            if(isShowGoodsList)
            {
                layout.setVisibility(View.VISIBLE);
        /*--------------------- add goods item ---------------------*/
        
                for(final OlBuy bean : goodsList)
                {
                    // Each row builds its own LayoutInflater.from(this), where the recovery
                    // section builds one before its loop. The inflated layouts are the same.
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fragment_online_buy_item_layout,null);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailsActivity(bean,getString(R.string.string_fragment_vertigo_buy_goods)+"详情");
                        }
                    });
                    linearLayout.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.GONE);
                    /*--------------------- title name ---------------------*/
                    TextView titleView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_title_name_view_id);
                    titleView.setText(bean.getName());
                    
                    //sub name
                    TextView subView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_sub_name_view_id);
                    setDetailsText(bean,subView);
                    
                    /*------------------------ price ----------------------------*/
                    TextView priceView = (TextView) linearLayout.findViewById(R.id.fragment_vertigo_online_buy_details_price_view_id);
                    priceView.setText(bean.getPrice()+"元");
                    
                    ImageView goodsIconView = (ImageView) linearLayout.findViewById(R.id.fragment_vertigo_goods_icon_view_id);
                    
                    //set icon
                    new CanvasImageTask(goodsIconView, Const.SERVER_RES+bean.getFile()+".shtml").execute();
                    
                    final Button buyButton = (Button) linearLayout.findViewById(R.id.fragment_vertigo_subscribe_now_button_id);
                    buyButton.setTag(bean);
                    
                    buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OlBuy olBuy = (OlBuy) buyButton.getTag();
                            
                            if(LoginHelper.getInstance().isLogin())
                            {
                                type = "3";
                                 olbean = bean;
                                if("1".equals(bean.getIsprompt())){
                                    showPrompt(bean.getPromptcontent());
                               }else{
                                  if(isStartActivity){
                                      new QueryData(CONFIRM_PRODUCT, VertigoBuyOnlineActivity.this).getData();
                                      isStartActivity = false;
                                      }
                                }
                            }else{
                                Intent intent = new Intent();
                                intent.setClass(VertigoBuyOnlineActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    
                    layout.addView(linearLayout);
                }
            }else{
                // When the section is collapsed, the container keeps the state set just above:
                // removeAllViews has emptied it and it is marked VISIBLE.
                layout.setVisibility(View.VISIBLE);
            }
        }
    }
    
  
    
    /**
     * Opens order confirmation with the item's id, name, style, price and its file name as
     * good_icon_url. It is reached from onSuccess when the purchase check returns an empty
     * message, and it does not pass type.
     */
    private void addOrder(OlBuy olbuy){
        Intent intent =new Intent();
        intent.putExtra("id", olbuy.getId()); 
        intent.putExtra("goods_name",olbuy.getName());
        intent.putExtra("style", olbuy.getStyle()); 
        intent.putExtra("order_price", olbuy.getPrice()); 
        intent.putExtra("good_icon_url", olbuy.getFile()); 
        intent.setClass(this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
        startActivity(intent);
    }
    
}
