/*
 * Runs the order confirmation screen for one product. It reads the product id, name, style, price
 * and icon URL from the launching intent and shows the price. It then loads claimable and usable
 * coupons and, for style "7", a shipping address. Each server call starts with new QueryData(code,
 * this).getData(); this activity picks the DataLogic call by code in getData(int) and handles the
 * result by the same code in onSuccess. Coupon taps update shared state (price, myCouponId,
 * myCouponIds) and the payable label. Submitting needs the agreement ticked, plus an address for
 * style "7", and on a returned order id opens the payment screen with the shown amount.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.SdosXieYiNewActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.bean.OrderInfo;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.ShAddress;
import com.xy.sdosxy.tinnitus.bean.Useyhq;
import com.xy.sdosxy.tinnitus.bean.YhqInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VertigoOnlineBuyConfirmationOfOrderActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    /**
     * Request codes passed to QueryData; getData and onSuccess switch on them to pick the server
     * call and how its result is shown.
     */
    private final int REQUEST_COUPON_LIST = 1;
    private final int REQUEST_GET_COUPON = 2;
    private final int REQUEST_USE_MY_COUPON_LIST = 3;
    private final int REQUEST_GET_RECEIPT_ADDR = 4;
    private final int REQUEST_ADDRESS_CODE = 5;
    private final int REQUEST_ADD_ORDER = 6;

    private LinearLayout mUseCouponLayout;
    private TextView mMayUseCouponView;
    private ImageView mDisclaimerImageView;
    private Button mPaymentOrderButton;
    private TextView goodsNameView;
    private TextView mExemptionClauseButtonView;
    private TextView mPaymentMoneyView;
    private LinearLayout mMayUseCouponLayout;

    /**
     * Product id from the intent's "id" extra, sent with the coupon list and order requests.
     */
    private String proid;
    private String mGoodsName;
    /**
     * Undiscounted price parsed from the "order_price" extra; it is not reassigned later, and
     * price is reset to it before checkView recomputes discounts.
     */
    private BigDecimal mOrderPrice;
    private TextView mPriceView;
    /**
     * Running payable amount: coupon picks subtract their value here and unpicks add it back. It
     * may go below zero; the label then shows 0.01 but this field keeps the real value, so a later
     * unpick restores it. Example: 5 minus a 10 coupon gives -5 (shown as 0.01), and unpicking
     * gives 5 again.
     */
    private BigDecimal price;
    /**
     * True while the disclaimer is ticked; submitting is refused while it is false.
     */
    private boolean xyflag;
    private LinearLayout mExemptionClauseLayout;
    private TextView mMayUseCouponViewMoney;
    private TextView mMayGiveCouponViewMoney;
    /**
     * Id of the coupon last tapped for claiming, read by getData for REQUEST_GET_COUPON.
     */
    private String yhqid;
    /**
     * Stackable coupons chosen (isOverlay other than "0"), each id followed by a comma, e.g.
     * "12,3,"; empty when none are chosen.
     */
    private String myCouponIds = "";

    /** Whether the id is one of the "id,id," entries of myCouponIds, as a whole id. */
    private boolean isCouponSelected(String id) {
        // The leading comma lets the first entry match too: for "12,3," it searches ",12,3," for
        // ",id,", so id "2" is not found while "12" and "3" are.
        return ("," + myCouponIds).contains("," + id + ",");
    }

    /**
     * Id of the single chosen coupon whose isOverlay is "0"; empty string when none, and only one
     * such id is held at a time.
     */
    private String myCouponId = "";
    private TextView mNameView;
    private TextView mAddresseeNameView;
    private TextView mAddresseeAddressView;
    private LinearLayout mAddressLayoutLayout;
    /**
     * Chosen shipping address; it stays null until an address is loaded or picked, which blocks
     * submit for style "7".
     */
    private Long mAddressId;
    private String style;
    /**
     * Usable coupons from the last REQUEST_USE_MY_COUPON_LIST result; checkView rebuilds its rows
     * from this list.
     */
    private List<Useyhq> uselist = new ArrayList<>();
    private String mGoodsIconUrl = "";

    /**
     * Binds the views, reads the intent extras and shows the undiscounted price in both price
     * labels. It then starts both coupon requests; the address row and address request are set up
     * only for style "7".
     */
    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_online_buy_confirmation_of_order);
        /* 头部导航 */
        showHeaderTitle(R.string.string_activity_vertigo_payment_page_title_confirmation_of_order);
        showHeaderBack(true);

        mAddressLayoutLayout = findViewById(R.id.activity_vertigo_online_confirmation_order_address_layout_view_id);

        proid = getIntent().getStringExtra("id");
        mGoodsName = getIntent().getStringExtra("goods_name");
        style = getIntent().getStringExtra("style");
        // BigDecimal parses the extra directly, so this throws if "order_price" is missing or not
        // a decimal number.
        mOrderPrice = new BigDecimal(getIntent().getStringExtra("order_price"));
        price = mOrderPrice;
        mGoodsIconUrl = getIntent().getStringExtra("good_icon_url");
        goodsNameView = findViewById(R.id.activity_vertigo_online_confirmation_order_goods_name_view_id);
        goodsNameView.setText(mGoodsName);
        mExemptionClauseLayout = findViewById(R.id.activity_vertigo_online_confirmation_order_exemption_clause_layout_id);
        mExemptionClauseLayout.setOnClickListener(this);
        mPaymentOrderButton = findViewById(R.id.activity_vertigo_online_confirmation_order_view_id);
        mPaymentOrderButton.setOnClickListener(this);
        mExemptionClauseButtonView = findViewById(R.id.activity_vertigo_online_confirmation_order_exemption_clause_button_view_id);
        mExemptionClauseButtonView.setOnClickListener(this);
        mPaymentMoneyView = findViewById(R.id.activity_vertigo_online_confirmation_order_payment_monkey_view_id);
        mPriceView = findViewById(R.id.activity_vertigo_online_confirmation_order_price_view_id);
        mPriceView.setText(mOrderPrice + getString(R.string.string_activity_vertigo_monetary_unit));
        mPaymentMoneyView.setText(mOrderPrice + getString(R.string.string_activity_vertigo_monetary_unit));
        mMayUseCouponLayout = findViewById(R.id.activity_vertigo_online_confirmation_order_may_use_coupon_layout_id);
        mUseCouponLayout = findViewById(R.id.activity_vertigo_online_confirmation_order_coupon_layout_id);
        mMayUseCouponView = findViewById(R.id.activity_vertigo_online_confirmation_order_may_use_coupon_view_id);
        mDisclaimerImageView = findViewById(R.id.activity_vertigo_online_confirmation_order_exemption_clause_image_id);
        // Uses the same view id as mMayUseCouponView, so both fields refer to one view.
        mMayUseCouponViewMoney = findViewById(R.id.activity_vertigo_online_confirmation_order_may_use_coupon_view_id);
        mMayGiveCouponViewMoney = findViewById(R.id.activity_vertigo_online_confirmation_order_coupon_view_id);
        mNameView = findViewById(R.id.activity_vertigo_online_confirmation_order_name_view_id);

        mAddresseeNameView = findViewById(R.id.activity_vertigo_online_confirmation_order_addressee_name_view_id);
        mAddresseeAddressView = findViewById(R.id.activity_vertigo_online_confirmation_order_address_view_id);

        // Both coupon lists load right away; their results are handled in onSuccess.
        new QueryData(REQUEST_COUPON_LIST, this).getData();
        new QueryData(REQUEST_USE_MY_COUPON_LIST, this).getData();
        if ("7".equals(style)) {
            mAddressLayoutLayout.setVisibility(View.VISIBLE);
            mAddressLayoutLayout.setOnClickListener(this);
            new QueryData(REQUEST_ADDRESS_CODE, this).getData();
        }
    }

    @Override
    protected void initBaseData() {

    }

    /**
     * Handles taps on the disclaimer row, the agreement link, the submit button and the address
     * row; one Intent is prepared up front, and only the link and address cases use it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_vertigo_online_confirmation_order_exemption_clause_layout_id:
                // Each tap flips acceptance and swaps the tick image to match.
                xyflag = !xyflag;
                if (xyflag) {
                    mDisclaimerImageView.setImageResource(R.mipmap.icon_activity_vertigo_disclaimer_selected);
                } else {
                    mDisclaimerImageView.setImageResource(R.mipmap.icon_activity_vertigo_disclaimer_unselected);
                }
                break;
            case R.id.activity_vertigo_online_confirmation_order_exemption_clause_button_view_id:
                intent.setClass(this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 1);
                startActivity(intent);
                break;
            case R.id.activity_vertigo_online_confirmation_order_view_id:
                // Submit checks run in order: the agreement first, then a non-null address for
                // style "7". Either failure shows a toast and sends nothing.
                if (!xyflag) {
                    SystemUtil.showToast(getString(R.string.string_activity_vertigo_please_read_accept_agreement));
                    return;
                } else if ("7".equals(style)) {
                    if (mAddressId == null) {
                        SystemUtil.showToast("请选择收货地址");
                        return;
                    }
                }
                new QueryData(REQUEST_ADD_ORDER, this).getData();
                break;
            case R.id.activity_vertigo_online_confirmation_order_address_layout_view_id:
                // The selflag extra opens the address list in selection mode; its reply is handled
                // in onActivityResult.
                intent.putExtra("selflag", true);
                intent.setClass(this, VertigoAdressListActivity.class);
                startActivityForResult(intent, 10001);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check is on resultCode, not requestCode, so any returning screen that sets result
        // 10001 is taken as an address pick. A missing addrId extra yields 0, and the full address
        // is then fetched for display.
        if (resultCode == 10001){
            mAddressId = data.getLongExtra("addrId", 0L);
            new QueryData(REQUEST_GET_RECEIPT_ADDR, this).getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps a request code to its DataLogic call and returns the raw result, or null for an unknown
     * code; onSuccess casts its result by the same code.
     */
    @Override
    public Object getData(int requestCode) {
        Object object = null;
        switch (requestCode) {
            case REQUEST_COUPON_LIST:
                object = DataLogic.getInstance().getCouponList(token, proid);
                break;
            case REQUEST_GET_COUPON:
                object = DataLogic.getInstance().getCoupon(token, yhqid);
                break;
            case REQUEST_USE_MY_COUPON_LIST:
                object = DataLogic.getInstance().useMyCouponList(token, proid);
                break;
            case REQUEST_GET_RECEIPT_ADDR:
                object = DataLogic.getInstance().getReceiptAddr(token, mAddressId);
                break;
            case REQUEST_ADDRESS_CODE:
                // The address list uses the token from LoginHelper rather than the inherited token
                // field.
                object = DataLogic.getInstance().getAddressList(LoginHelper.getInstance().getToken());
                break;
            case REQUEST_ADD_ORDER:
                // Sends the single coupon id and the stackable id list as they stand; mAddressId
                // may be null when style is not "7".
                object = DataLogic.getInstance().addOrderFor(token, myCouponId, myCouponIds, proid, mAddressId, "0");
                break;
        }
        return object;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case REQUEST_COUPON_LIST:
                final List<YhqInfo> list = (List) result;
                // Old rows are cleared first so a reload does not duplicate them; an empty list
                // shows the placeholder instead.
                mUseCouponLayout.removeAllViews();
                if (list.size() > 0) {
                    mMayGiveCouponViewMoney.setVisibility(View.GONE);
                    for (final YhqInfo bean : list) {
                        final LinearLayout tcdemo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_order_confirmation_coupon_layout, null);
                        ((TextView) tcdemo.findViewById(R.id.tv_yhname)).setText(bean.getName());
                        tcdemo.findViewById(R.id.btn_get).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Records the id in yhqid for getData, then hides the get button
                                // and shows the claimed label before the server answers.
                                yhqid = bean.getId();
                                tcdemo.findViewById(R.id.btn_get).setVisibility(View.GONE);
                                tcdemo.findViewById(R.id.tv_ylq).setVisibility(View.VISIBLE);
                                new QueryData(REQUEST_GET_COUPON, VertigoOnlineBuyConfirmationOfOrderActivity.this).getData();
                            }
                        });
                        mUseCouponLayout.addView(tcdemo);
                    }
                } else {
                    mMayGiveCouponViewMoney.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_GET_COUPON:
                JsonVOM jsonData = (JsonVOM) result;
                // On a successful claim the usable list is reloaded, so the new coupon can be
                // chosen.
                if (jsonData.getResult()) {
                    new QueryData(REQUEST_USE_MY_COUPON_LIST, VertigoOnlineBuyConfirmationOfOrderActivity.this).getData();
                }
                break;
            case REQUEST_USE_MY_COUPON_LIST:
                // Replaces uselist and rebuilds the rows. Selection marks come from myCouponId and
                // myCouponIds, but price is not recomputed here, so earlier discounts carry over.
                uselist = (List) result;
                mMayUseCouponLayout.removeAllViews();
                if (uselist.size() > 0) {
                    mMayUseCouponViewMoney.setVisibility(View.GONE);
                    for (final Useyhq useyhq : uselist) {
                        // Each usable entry holds its coupon details as JSON, parsed here for
                        // name, price and isOverlay.
                        final YhqInfo yhbean = new JsonParser<YhqInfo>().parserJsonBean(useyhq.getCoupon(), YhqInfo.class);
                        final LinearLayout tcdemo = (LinearLayout) LayoutInflater.from(VertigoOnlineBuyConfirmationOfOrderActivity.this).inflate(R.layout.sdos_usedemo,
                                null);
                        ((TextView) tcdemo.findViewById(R.id.tv_name)).setText(yhbean.getName());
                        if (myCouponIds != null && !"".equals(myCouponIds) && isCouponSelected(useyhq.getId())) {
                            ((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_selo);
                        }
                        if (myCouponId.equals(useyhq.getId())) {
                            ((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_selo);
                        }
                        tcdemo.findViewById(R.id.ll_usedemo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Coupons with isOverlay "0" are single-choice. Tapping the chosen
                                // one clears it and adds its value back. Tapping another makes it
                                // the choice, resets price and lets checkView subtract every
                                // selected coupon again.
                                if ("0".equals(yhbean.getIsOverlay())) {
                                    if (useyhq.getId().equals(myCouponId)) {
                                        myCouponId = "";
                                        price = price.add(new BigDecimal(yhbean.getPrice()));
                                        if (price != null && price.signum() < 0) {
                                            mPaymentMoneyView.setText("0.01" + getString(R.string.string_activity_vertigo_monetary_unit));
                                        } else {
                                            mPaymentMoneyView.setText(String.valueOf(price) + getString(R.string.string_activity_vertigo_monetary_unit));
                                        }
                                        ((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_unselo);
                                    } else {
                                        myCouponId = useyhq.getId();
                                        // The reset matters because checkView subtracts all
                                        // selected coupons from price; without it, earlier
                                        // discounts would be subtracted twice.
                                        price = mOrderPrice;
                                        checkView();
                                    }

                                } else {
                                    // Other coupons stack: a tap toggles membership in myCouponIds
                                    // and adds or subtracts the coupon's value. Example: price 100
                                    // with coupons 10 and 20 picked gives 70; unpicking the 10
                                    // gives 80.
                                    if (isCouponSelected(useyhq.getId())) {
                                        // Removes one exact entry: for "12,3," and id 3, ",12,3,"
                                        // becomes ",12,", and dropping the leading comma leaves
                                        // "12,".
                                        myCouponIds = ("," + myCouponIds).replace("," + useyhq.getId() + ",", ",").substring(1);
                                        price = price.add(new BigDecimal(yhbean.getPrice()));
                                        // A negative total is shown as 0.01 while price keeps its
                                        // real value.
                                        if (price != null && price.signum() < 0) {
                                            mPaymentMoneyView.setText("0.01" + getString(R.string.string_activity_vertigo_monetary_unit));
                                        } else {
                                            mPaymentMoneyView.setText(String.valueOf(price) + getString(R.string.string_activity_vertigo_monetary_unit));
                                        }
                                        ((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(isCouponSelected(useyhq.getId()) ? R.drawable.btn_selo : R.drawable.btn_unselo);
                                    } else {
                                        myCouponIds += useyhq.getId()+",";
                                        price = price.subtract(new BigDecimal(yhbean.getPrice()));
                                        if (price != null && price.signum() < 0) {
                                            mPaymentMoneyView.setText("0.01" + getString(R.string.string_activity_vertigo_monetary_unit));
                                        } else {
                                            mPaymentMoneyView.setText(String.valueOf(price) + getString(R.string.string_activity_vertigo_monetary_unit));
                                        }
                                        ((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(isCouponSelected(useyhq.getId()) ? R.drawable.btn_selo : R.drawable.btn_unselo);
                                    }
                                }
                            }
                        });

                        mMayUseCouponLayout.addView(tcdemo);
                    }
                } else {
                    mMayUseCouponViewMoney.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_GET_RECEIPT_ADDR:
                ShAddress address = (ShAddress) result;
                mAddresseeNameView.setText(address.getName() + "      " + address.getMobile());
                mAddresseeAddressView.setText(address.getArea() + address.getDetailAddr());
                break;
            case REQUEST_ADDRESS_CODE:
                List<ShAddress> list1 = (List<ShAddress>) result;
                if (list1.size() > 0) {
                    for (ShAddress address1 : list1) {
                        // The first address with isDefault 1 is shown and stored, and onSuccess
                        // returns at once; otherwise the first entry is used. An empty list leaves
                        // mAddressId unchanged.
                        if (address1.getIsDefault() == 1) {
                            mAddresseeNameView.setText(address1.getName() + "      " + address1.getMobile());
                            mAddresseeAddressView.setText(address1.getArea() + address1.getDetailAddr());
                            mAddressId = address1.getAddrId();
                            return;
                        }
                    }
                    mAddresseeNameView.setText(list1.get(0).getName() + "      " + list1.get(0).getMobile());
                    mAddresseeAddressView.setText(list1.get(0).getArea() + list1.get(0).getDetailAddr());
                    mAddressId = list1.get(0).getAddrId();
                }
                break;
            case REQUEST_ADD_ORDER:
                OrderInfo jsonData1 = (OrderInfo) result;
                // An order counts as created only when a non-empty id comes back; otherwise a
                // failure toast is shown.
                if (jsonData1.getId() != null && !"".equals(jsonData1.getId())) {
                    Intent intent = new Intent();
                    intent.putExtra("order_id", jsonData1.getId());
                    intent.putExtra("goods_name", jsonData1.getName());
                    intent.putExtra("style", style);
                    // The creation date is passed twice: once formatted by getStrTimeByS and once
                    // as received.
                    intent.putExtra("order_crate_date", getStrTimeByS(jsonData1.getCreateDate()));
                    intent.putExtra("order_crate_date_string", jsonData1.getCreateDate());
                    // The amount passed on is the shown label with the unit removed, so a negative
                    // total reaches the payment screen as 0.01.
                    intent.putExtra("order_price", String.valueOf(mPaymentMoneyView.getText().toString().replace(getString(R.string.string_activity_vertigo_monetary_unit), "")));
                    intent.putExtra("good_icon_url", mGoodsIconUrl);
                    intent.setClass(VertigoOnlineBuyConfirmationOfOrderActivity.this, VertigoOnlinePaymentActivity.class);
                    startActivity(intent);
                } else {
                    SystemUtil.showToast("提交失败！");
                }
                break;
        }
    }

    /**
     * Rebuilds the usable coupon rows from uselist and subtracts each selected coupon, both listed
     * stackable ones and the single one, from price, then refreshes the payable label. Callers
     * must reset price to mOrderPrice first, as both single-coupon handlers do. Example: price 100
     * with stackable 10 and single 30 chosen gives 60.
     */
    public void checkView() {
        mMayUseCouponLayout.removeAllViews();
        if (uselist.size() > 0) {
            mMayUseCouponView.setVisibility(View.GONE);
            for (final Useyhq bean : uselist) {
                final YhqInfo yhbean = new JsonParser<YhqInfo>().parserJsonBean(bean.getCoupon(), YhqInfo.class);
                final LinearLayout tcdemo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sdos_usedemo,
                        null);
                ((TextView) tcdemo.findViewById(R.id.tv_name)).setText(yhbean.getName());
                if (myCouponIds != null && !"".equals(myCouponIds) && isCouponSelected(bean.getId())) {
                    price = price.subtract(new BigDecimal(yhbean.getPrice()));
                    ((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_selo);
                }
                if (myCouponId.equals(bean.getId())) {
                    price = price.subtract(new BigDecimal(yhbean.getPrice()));
                    ((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_selo);
                }
                tcdemo.findViewById(R.id.ll_usedemo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same selection rules as the handler built in onSuccess:
                        // single-choice for isOverlay "0", toggling otherwise.
                        if ("0".equals(yhbean.getIsOverlay())) {
                            if (bean.getId().equals(myCouponId)) {
                                myCouponId = "";
                                price = price.add(new BigDecimal(yhbean.getPrice()));
                                if (price != null && price.signum() < 0) {
                                    mPaymentMoneyView.setText("0.01" + getString(R.string.string_activity_vertigo_monetary_unit));
                                } else {
                                    mPaymentMoneyView.setText(String.valueOf(price) + getString(R.string.string_activity_vertigo_monetary_unit));
                                }
                                ((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(R.drawable.btn_unselo);
                            } else {
                                myCouponId = bean.getId();
                                price = mOrderPrice;
                                // The recursive call rebuilds all rows, so the tick on the
                                // previous single coupon disappears.
                                checkView();
                            }

                        } else {
                            if (isCouponSelected(bean.getId())) {
                                myCouponIds = ("," + myCouponIds).replace("," + bean.getId() + ",", ",").substring(1);
                                price = price.add(new BigDecimal(yhbean.getPrice()));
                                if (price != null && price.signum() < 0) {
                                    mPaymentMoneyView.setText("0.01" + getString(R.string.string_activity_vertigo_monetary_unit));
                                } else {
                                    mPaymentMoneyView.setText(String.valueOf(price) + getString(R.string.string_activity_vertigo_monetary_unit));
                                }
                                ((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(isCouponSelected(bean.getId()) ? R.drawable.btn_selo : R.drawable.btn_unselo);
                            } else {
                                myCouponIds += bean.getId()+",";
                                price = price.subtract(new BigDecimal(yhbean.getPrice()));
                                if (price != null && price.signum() < 0) {
                                    mPaymentMoneyView.setText("0.01" + getString(R.string.string_activity_vertigo_monetary_unit));
                                } else {
                                    mPaymentMoneyView.setText(String.valueOf(price) + getString(R.string.string_activity_vertigo_monetary_unit));
                                }
                                ((ImageView) tcdemo.findViewById(R.id.iv_sel)).setBackgroundResource(isCouponSelected(bean.getId()) ? R.drawable.btn_selo : R.drawable.btn_unselo);
                            }
                        }
                    }
                });

                mMayUseCouponLayout.addView(tcdemo);

            }
        } else {
            // With no usable coupons, the tv_usew view is shown instead of rows.
            findViewById(R.id.tv_usew).setVisibility(View.VISIBLE);
        }
        // Shows the recomputed total, with negative totals displayed as 0.01.
        if (price != null && price.signum() < 0) {
            mPaymentMoneyView.setText("0.01" + getString(R.string.string_activity_vertigo_monetary_unit));
        } else {
            mPaymentMoneyView.setText(String.valueOf(price) + getString(R.string.string_activity_vertigo_monetary_unit));
        }
    }
}
