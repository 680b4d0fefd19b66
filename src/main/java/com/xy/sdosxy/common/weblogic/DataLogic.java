/*
 * Client-side gateway to the app's HTTP back end, reached through a single lazily created
 * DataLogic object. Nearly every public method follows the same path: it fills a map of form
 * fields, sends it through HttpUtil.post (a few use get or uploadMedia), and passes the reply text
 * to parseObject, which returns a JsonVOM envelope. The envelope's data part is then turned into a
 * bean or list with JsonParser, with an empty object or list substituted when something is
 * missing. A handful of endpoints built from SERVERIP plus a bare path are read differently: their
 * raw body is parsed directly as a list, compared with the literal "true", or returned as is.
 * parseObject is also where shared state changes: on a reply code of -1 it fetches a new token and
 * writes it, with a logged-out flag, to the "sdosCache" preferences and to LoginHelper, so any
 * call can reset the login state.
 */
package com.xy.sdosxy.common.weblogic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.bean.DoctorInfo;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.bean.OrderInfo;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.bean.UserInfo;
import com.xy.sdosxy.common.bean.Video;
import com.xy.sdosxy.common.bean.WebPageContentInfo;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.doctor.bean.DoctorUserBean;
import com.xy.sdosxy.doctor.bean.RecommondCountBean;
import com.xy.sdosxy.doctor.bean.SolutionOrderBean;
import com.xy.sdosxy.tinnitus.bean.Advert;
import com.xy.sdosxy.tinnitus.bean.Answer;
import com.xy.sdosxy.tinnitus.bean.Article;
import com.xy.sdosxy.tinnitus.bean.DaibanInfo;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.DeptInfo;
import com.xy.sdosxy.tinnitus.bean.EmcsInfo;
import com.xy.sdosxy.tinnitus.bean.EmkfInfo;
import com.xy.sdosxy.tinnitus.bean.EmtlcsInfo;
import com.xy.sdosxy.tinnitus.bean.EmyInfo;
import com.xy.sdosxy.tinnitus.bean.EmzdInfo;
import com.xy.sdosxy.tinnitus.bean.EwmInfo;
import com.xy.sdosxy.tinnitus.bean.HfwjInfo;
import com.xy.sdosxy.tinnitus.bean.HunYu;
import com.xy.sdosxy.tinnitus.bean.IsEmcsInfo;
import com.xy.sdosxy.tinnitus.bean.IstlcsInfo;
import com.xy.sdosxy.tinnitus.bean.JuZhuInfo;
import com.xy.sdosxy.tinnitus.bean.KfhisInfo;
import com.xy.sdosxy.tinnitus.bean.LocationInfo;
import com.xy.sdosxy.tinnitus.bean.MapPoint;
import com.xy.sdosxy.tinnitus.bean.MemberInfo;
import com.xy.sdosxy.tinnitus.bean.MicDetail;
import com.xy.sdosxy.tinnitus.bean.MicInfo;
import com.xy.sdosxy.tinnitus.bean.MicShowInfo;
import com.xy.sdosxy.tinnitus.bean.Modular;
import com.xy.sdosxy.tinnitus.bean.Music;
import com.xy.sdosxy.tinnitus.bean.MusicInfo;
import com.xy.sdosxy.tinnitus.bean.MyKfStatus;
import com.xy.sdosxy.tinnitus.bean.MyServiceInfo;
import com.xy.sdosxy.tinnitus.bean.MySurvey;
import com.xy.sdosxy.tinnitus.bean.OlBuy;
import com.xy.sdosxy.tinnitus.bean.ParamBean;
import com.xy.sdosxy.tinnitus.bean.ProductInfo;
import com.xy.sdosxy.tinnitus.bean.Qdy;
import com.xy.sdosxy.tinnitus.bean.RichText;
import com.xy.sdosxy.tinnitus.bean.ShAddress;
import com.xy.sdosxy.tinnitus.bean.SystemInfo;
import com.xy.sdosxy.tinnitus.bean.TinStatus;
import com.xy.sdosxy.tinnitus.bean.Useyhq;
import com.xy.sdosxy.tinnitus.bean.WenjuanDetail;
import com.xy.sdosxy.tinnitus.bean.WenjuanInfo;
import com.xy.sdosxy.tinnitus.bean.YhjDetail;
import com.xy.sdosxy.tinnitus.bean.YhjInfo;
import com.xy.sdosxy.tinnitus.bean.YhqInfo;
import com.xy.sdosxy.tinnitus.bean.ZiXunInfo;
import com.xy.sdosxy.tinnitus.bean.ZxInfo;
import com.xy.sdosxy.vertigo.bean.UnClockInVideoBean;
import com.xy.sdosxy.vertigo.bean.VertigoDownMineVoideo;
import com.xy.sdosxy.vertigo.bean.VertigoTrainingVideoListBean;
import com.xy.sdosxy.vertigo.bean.VideoInfo;
import com.xy.sdosxy.vertigo.bean.VideoShowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLogic {
    /**
     * Log tag used by the debug output in the taken-count, video and trial-video methods.
     */
    private static final String TAG = "DataLogic";
    /**
     * Single shared instance handed out by getInstance; the class keeps no other mutable fields,
     * so every request method works only from its arguments and HttpUtil.
     */
    private static DataLogic datalogic;

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * since DataLogic holds no request state, callers can keep the reference as long as they like.
     */
    public static DataLogic getInstance()
    {
        if(datalogic==null)
        {
            datalogic=new DataLogic();
        }
        return datalogic;
    }

    /**
     * Turns a reply body into an object of clazz, and for a JsonVOM.class request never returns
     * null: a reply that parses comes back as is, and any exception (bad JSON, an HTML error page,
     * a null parse result whose getCode fails) produces a fresh JsonVOM instead. Every caller in
     * this class passes JsonVOM.class, which is why they read getData() on the result without a
     * null check.
     */
    private static Object parseObject(String content,Class clazz)
    {
        Object ret;
        try
        {
            // fastjson maps the body's fields onto clazz; the cast on the next line assumes clazz
            // is JsonVOM, and for any other class it throws into the catch, which then returns
            // null.
            ret=JSONObject.parseObject(content,clazz);
            //设置code=-1的情况 重新设置token
            JsonVOM jvom= (JsonVOM) ret;
            // A code of -1 triggers a token refresh, but the envelope that carried -1 is still
            // what gets returned, so the caller sees the failed reply and must retry with the new
            // token itself.
            if(jvom.getCode()==-1)
            {
                // The refresh request goes out with an empty map, so it carries no old token; a
                // null body skips the refresh and leaves the stored token untouched.
                String tokenBody=HttpUtil.post(Const.GET_TOKEN, new HashMap<String, Object>());
                if(tokenBody!=null)
                {
                    JsonVOM tokenReply = JSONObject.parseObject(tokenBody, JsonVOM.class);
                    // The new token is the string form of the refresh reply's data; if that data
                    // is null the toString call throws, the catch takes over, and the caller
                    // receives an empty fallback JsonVOM rather than the -1 envelope.
                    String token=tokenReply.getData().toString();
                    // Two separate edits each commit synchronously: "token" gets the new value and
                    // "islogin" is set to false, marking the user as logged out until a later
                    // login writes it again.
                    SharedPreferences cache=SystemUtil.getAppApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                    cache.edit().putString("token",token).commit();
                    cache.edit().putBoolean("islogin",false).commit();
                    // LoginHelper receives the same token and the same logged-out flag, so code
                    // that reads login state through LoginHelper agrees with the preferences file.
                    LoginHelper.getInstance().saveToken(token);
                    LoginHelper.getInstance().saveIsLogin(false);

                }

            }

        }
        catch(Exception ex)
        {
            // Only a JsonVOM request gets a fallback envelope; any other class yields null, so a
            // non-JsonVOM caller would have to handle null itself.
            if(clazz==JsonVOM.class)
            {
                JsonVOM jvom=new JsonVOM();
                // A body that is not JSON but contains a body element, such as a server error
                // page, contributes the text of that element as the envelope's message; without
                // both tags msg stays unset.
                if(content!=null&&content.contains("<body>")&&content.contains("</body>"))
                {
                    // The offset 6 skips the six characters of the opening tag, and lastIndexOf
                    // uses the last pair; for "<html><body>\r\nNot Found\r\n</body></html>" the
                    // slice is "\r\nNot Found\r\n".
                    String msg=content.substring(content.lastIndexOf("<body>")+6,content.lastIndexOf("</body>"));
                    // Removing CR and LF turns the example into "Not Found", so the message fits
                    // on one line when shown.
                    msg=msg.replaceAll("\r","").replaceAll("\n","");
                    jvom.setMsg(msg);
                }
                // Null data sends callers down their "no data" branches, so list methods return
                // empty lists and Boolean checks return false or null.
                jvom.setData(null);
                ret=jvom;
            }
            else
                ret=null;
        }
        return ret;
    }
    /*******************************************************************************************************
     * 登录
     ******************************************************************************************************/
    public JsonVOM VerifyLogin(String token,String username,String password,int type) {
        // Password or captcha login for a mobile number; type 0 sends the third string as
        // "password" to the password path, and every other type sends the same string as "captcha"
        // to the captcha path. The result is the parsed envelope, or an empty JsonVOM when post
        // returns null.
        JsonVOM onj = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        StringBuilder urlbf = new StringBuilder();
        urlbf.append(Const.SERVERIP);
        parameter.put("mobile",username);
        parameter.put("token",token);
        // Only the value 0 selects password login; for example type 1 or 2 both go to
        // loginForCaptcha with the password argument reused as the captcha.
        if(type==0)
        {
            parameter.put("password",password);
            urlbf.append("/portal/loginForPass.shtml");
        }
        else {
            parameter.put("captcha",password);
            urlbf.append("/portal/loginForCaptcha.shtml");
        }

        // When post returns null, onj stays the empty JsonVOM created at the top, and the null
        // check below covers any other null.
        String ret = HttpUtil.post(urlbf.toString(), parameter);

        if (ret != null) {
            onj = (JsonVOM) parseObject(ret,JsonVOM.class);

        }
        if (null == onj) {
            onj = new JsonVOM();
        }
        return onj;
    }
    /**
     * Copies each HunYu getter into a form field of the same name, posting to SERVERIP +
     * "/addHunYu"; the raw response text is returned without parsing, so a null from post reaches
     * the caller unchanged. hunYuInfo must be non-null because every field is read from it.
     */
    public String addHunYu( HunYu hunYuInfo) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("userid", hunYuInfo.getUserid());
        parameter.put("hname", hunYuInfo.getHname());
        parameter.put("pname", hunYuInfo.getPname());
        parameter.put("hbirth", hunYuInfo.getHbirth());
        parameter.put("pbirth", hunYuInfo.getPbirth());
        parameter.put("haddress", hunYuInfo.getHaddress());
        parameter.put("paddress", hunYuInfo.getPaddress());
        parameter.put("hzhiwu", hunYuInfo.getHzhiwu());
        parameter.put("pzhiwu", hunYuInfo.getPzhiwu());
        parameter.put("hxzhi", hunYuInfo.getHxzhi());
        parameter.put("pxzhi", hunYuInfo.getPxzhi());
        parameter.put("hmarry", hunYuInfo.getHmarry());
        parameter.put("pmarry", hunYuInfo.getPmarry());
        parameter.put("hcardno", hunYuInfo.getHcardno());
        parameter.put("pcardno", hunYuInfo.getPcardno());
        parameter.put("cname1", hunYuInfo.getCname1());
        parameter.put("cname2", hunYuInfo.getCname2());
        parameter.put("csex1", hunYuInfo.getCsex1());
        parameter.put("csex2", hunYuInfo.getCsex2());
        parameter.put("cbirth1", hunYuInfo.getCbirth1());
        parameter.put("cbirth2", hunYuInfo.getCbirth2());
        parameter.put("cno1", hunYuInfo.getCno1());
        parameter.put("cno2", hunYuInfo.getCno2());
        parameter.put("jieyun", hunYuInfo.getJieyun());
        parameter.put("fyf", hunYuInfo.getFyf());
        parameter.put("outinfo", hunYuInfo.getOutinfo());

        // Plain path without the ".shtml" suffix and without a token field, unlike the JsonVOM
        // endpoints; the caller interprets the body.
        String ret = HttpUtil.post(Const.SERVERIP+"/addHunYu", parameter);

        return ret;
    }
    /**
     * Copies every JuZhuInfo getter into a same-named form field and posts to SERVERIP +
     * "/addJuZhu", returning the raw body or null; field names are sent exactly as the getters
     * spell them.
     */
    public String addJuZhu( JuZhuInfo juZhuInfo) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("userid", juZhuInfo.getUserid());
        parameter.put("lid", juZhuInfo.getLid());
        parameter.put("name", juZhuInfo.getName());
        parameter.put("mingzu", juZhuInfo.getMingzu());
        parameter.put("sex", juZhuInfo.getSex());
        parameter.put("lxphone", juZhuInfo.getLxphone());
        parameter.put("shengao", juZhuInfo.getShengao());
        parameter.put("birth", juZhuInfo.getBirth());
        parameter.put("politics", juZhuInfo.getPolitics());
        parameter.put("fuby", juZhuInfo.getFuby());
        parameter.put("marriage", juZhuInfo.getMarriage());
        parameter.put("cardno", juZhuInfo.getCardno());
        parameter.put("wllxfs", juZhuInfo.getWllxfs());
        parameter.put("culture", juZhuInfo.getCulture());
        parameter.put("haddress", juZhuInfo.getHaddress());
        parameter.put("vehicle", juZhuInfo.getVehicle());
        parameter.put("carno", juZhuInfo.getCarno());
        parameter.put("jaddress", juZhuInfo.getJaddress());
        parameter.put("fznane", juZhuInfo.getFznane());
        parameter.put("bzqk", juZhuInfo.getBzqk());
        parameter.put("addressadd", juZhuInfo.getAddressadd());
        parameter.put("fzcardno", juZhuInfo.getFzcardno());
        parameter.put("fzphone", juZhuInfo.getFzphone());
        parameter.put("fwno", juZhuInfo.getFwno());
        parameter.put("jztype", juZhuInfo.getJztype());
        parameter.put("fwsource", juZhuInfo.getFwsource());
        parameter.put("zftype", juZhuInfo.getZftype());
        parameter.put("season", juZhuInfo.getSeason());
        parameter.put("cdate", juZhuInfo.getCdate());
        parameter.put("jzqx", juZhuInfo.getJzqx());
        parameter.put("djdate", juZhuInfo.getDjdate());
        parameter.put("fwname", juZhuInfo.getFwname());
        parameter.put("fwaddress", juZhuInfo.getFwaddress());
        parameter.put("dwphone", juZhuInfo.getDwphone());
        parameter.put("cytype", juZhuInfo.getCytype());
        parameter.put("jydate", juZhuInfo.getJydate());
        parameter.put("contract", juZhuInfo.getContract());

        parameter.put("znnun", juZhuInfo.getZnnun());
        parameter.put("insurance", juZhuInfo.getInsurance());
        parameter.put("insurancetype", juZhuInfo.getInsurancetype());
        parameter.put("hyprove", juZhuInfo.getHyprove());
        parameter.put("hyproveno", juZhuInfo.getHyproveno());
        parameter.put("relationship", juZhuInfo.getRelationship());
        parameter.put("gname", juZhuInfo.getGname());
        parameter.put("gsex", juZhuInfo.getGsex());
        parameter.put("gbirth", juZhuInfo.getGbirth());
        parameter.put("gcardno", juZhuInfo.getGcardno());
        parameter.put("gaddress", juZhuInfo.getGaddress());
        parameter.put("remarks", juZhuInfo.getRemarks());

        // Like addHunYu, no envelope parsing happens here, so the token-refresh logic in
        // parseObject never runs for this request.
        String ret = HttpUtil.post(Const.SERVERIP+"/addJuZhu", parameter);

        return ret;
    }
    /**
     * Creates or updates a phone user's profile by posting the eight arguments as form fields to
     * "/addOrUpdatePhoneUserInfo"; the raw response text is returned, or null, for the caller to
     * interpret.
     */
    public String addOrUpdatePhoneUserInfo( String cname,String sex,String phone,String mingzu, String cardno, String haddress,String laddress, String cid) {
        UserInfo userInfo=new UserInfo();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("cname",cname);
        parameter.put("sex", sex);
        parameter.put("phone", phone);
        parameter.put("mingzu", mingzu);
        parameter.put("cardno", cardno);
        parameter.put("haddress", haddress);
        parameter.put("laddress", laddress);
        parameter.put("cid", cid);

        String ret = HttpUtil.post(Const.SERVERIP + "/addOrUpdatePhoneUserInfo", parameter);

        return ret;
    }
    /**
     * Posts a consultation entry (cid, deptid, content, phone, flag) to "/addOrUpdateZixunInfo"
     * and hands back the raw body; no JSON envelope is read, so a -1 code here does not refresh
     * the token.
     */
    public String addOrUpdateZixunInfo( String cid,String deptid,String zxcontent,String phone,String flag) {
        UserInfo userInfo=new UserInfo();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("cid",cid);
        parameter.put("deptid", deptid);
        parameter.put("zxcontent", zxcontent);
        parameter.put("phone", phone);
        parameter.put("flag", flag);

        String ret = HttpUtil.post(Const.SERVERIP + "/addOrUpdateZixunInfo", parameter);

        return ret;
    }
    /**
     * Places an order and returns the server's OrderInfo; an empty OrderInfo comes back when post
     * returns null, the envelope has no data, or JsonParser yields null, so callers never get
     * null.
     */
    public OrderInfo addOrderFor(String token, String radioSelectId,
                                 String multiSelectIds, String productId, Long addrId,String payStyle) {
        OrderInfo orderInfo = new OrderInfo();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token",token);
        parameter.put("radioSelectId", radioSelectId);
        parameter.put("multiSelectIds", multiSelectIds);
        parameter.put("productId", productId);
        // addrId is a Long and may be null; it is placed in the map as given.
        parameter.put("addrId", addrId);
        parameter.put("payStyle", payStyle);

        String ret = HttpUtil.post(Const.ADD_ORDER_FOR, parameter);
        if (ret != null) {
            JsonVOM onj =(JsonVOM)parseObject(ret, JsonVOM.class);

            // parseObject never returns null for JsonVOM.class, so onj can be read directly; only
            // the data part can be missing.
            if (onj.getData() != null) {
                JsonParser<OrderInfo> jsonParser = new JsonParser<OrderInfo>();
                orderInfo = jsonParser.parserJsonBean(onj.getData().toString(), OrderInfo.class);
            }
        }
        if (orderInfo == null) {
            orderInfo = new OrderInfo();
        }
        return orderInfo;
    }
    /**********************************************************************************************
     * 新增耳鸣匹配列表
     **********************************************************************************************/
    public JsonVOM addTinnitusMatchingList(String token, String orderId,
                                           List<EmcsInfo> tinnitusMatchingList) {
        // Submits a batch of matching entries for one order and returns the envelope, or an empty
        // JsonVOM when post returns null.
        JsonVOM json = new JsonVOM();

        // The entries go into a fastjson JSONArray, and that array object, not a string, is put in
        // the map under "tinnitusMatchingJson"; a null list fails at addAll before any request is
        // sent.
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(tinnitusMatchingList);
        jsonArray.toJSONString();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);
        parameter.put("tinnitusMatchingJson", jsonArray);

        String ret = HttpUtil.post(Const.ADD_TINNITUS_MATCH_LIST, parameter);

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }
    /**********************************************************************************************
     * 新增通过录入的耳鸣检测
     **********************************************************************************************/
    public JsonVOM addTinnitusTestForInput(String token, String orderId,
                                           EmtlcsInfo tinnitusTestInfo, String type) {
        // Sends a typed-in test as sixteen separate fields, left_1 to left_8 and right_1 to
        // right_8, plus token, orderId and type; tinnitusTestInfo must be non-null since all
        // sixteen values are read from it.
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);
        parameter.put("type", type);
        parameter.put("left_1", tinnitusTestInfo.getLeft_1());
        parameter.put("left_2", tinnitusTestInfo.getLeft_2());
        parameter.put("left_3", tinnitusTestInfo.getLeft_3());
        parameter.put("left_4", tinnitusTestInfo.getLeft_4());
        parameter.put("left_5", tinnitusTestInfo.getLeft_5());
        parameter.put("left_6", tinnitusTestInfo.getLeft_6());
        parameter.put("left_7", tinnitusTestInfo.getLeft_7());
        parameter.put("left_8", tinnitusTestInfo.getLeft_8());
        parameter.put("right_1", tinnitusTestInfo.getRight_1());
        parameter.put("right_2", tinnitusTestInfo.getRight_2());
        parameter.put("right_3", tinnitusTestInfo.getRight_3());
        parameter.put("right_4", tinnitusTestInfo.getRight_4());
        parameter.put("right_5", tinnitusTestInfo.getRight_5());
        parameter.put("right_6", tinnitusTestInfo.getRight_6());
        parameter.put("right_7", tinnitusTestInfo.getRight_7());
        parameter.put("right_8", tinnitusTestInfo.getRight_8());

        // Result handling matches the other envelope methods: parsed JsonVOM, or an empty one when
        // post returns null.
        String ret = HttpUtil.post(Const.ADD_TINNITUS_TEST_FOR_INPUT, parameter);

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }
    /**********************************************************************************************
     * 新增通过文件上传的耳鸣检测
     **********************************************************************************************/
    public JsonVOM addTinnitusTestForUpload(String token, String uploadUrl,
                                            String orderId) {
        // Uploads a test result through HttpUtil.uploadMedia instead of post; the extra fields
        // travel in a String-to-String map, so only text values fit here.
        JsonVOM json = new JsonVOM();

        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        // uploadUrl is passed as the second argument of uploadMedia next to the token and orderId
        // fields; the reply is parsed into the same envelope as the form posts.
        String ret = HttpUtil.uploadMedia(Const.ADD_TINNITUS_TEST_FOR_UPLOAD,
                uploadUrl, parameter);

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }
    /**********************************************************************************************
     * 绑定手机
     **********************************************************************************************/
    public Object bindingForMobile(String uuid, String unionid,
                                   String channelId,String mobile,String captcha,boolean isTinnitus,boolean isDizziness) {
        // Binds a mobile number to an account; note the field mapping: uuid goes out as "token"
        // and channelId as "type". Although declared to return Object, the value is a JsonVOM in
        // every path.
        JsonVOM json = new JsonVOM();

        String ret = null;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", uuid);
        parameter.put("unionid", unionid);
        parameter.put("mobile", mobile);
        parameter.put("captcha", captcha);
        parameter.put("type", channelId);
        // The two booleans are put in the map as Boolean objects; how they become text is up to
        // HttpUtil.post.
        parameter.put("tinnitus", isTinnitus);
        parameter.put("dizziness", isDizziness);

        ret = HttpUtil.post(Const.BIND_FOR_MOBILE, parameter);

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }
    /**********************************************************************************************
     * 切换默认收货地址
     **********************************************************************************************/
    public JsonVOM changeDefultAddress(String token, Long addrId) {
        // Marks one receipt address as the default; returns the parsed envelope, or an empty
        // JsonVOM when post returns null.
        JsonVOM json = new JsonVOM();

        String ret = null;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("addrId", addrId);

        ret = HttpUtil.post(Const.SET_DEFAULT_RECEIPT_ADDR, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }
    /**********************************************************************************************
     * 修改密码
     **********************************************************************************************/
    public JsonVOM changePwd(String token, String newPwd, boolean isDoctor) {
        // Changes the password through one of two endpoints chosen by isDoctor; the reply envelope
        // is returned, never null.
        JsonVOM json = new JsonVOM();

        String ret = null;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("password", newPwd);

        StringBuilder fullUrl = new StringBuilder();
        fullUrl.append(Const.SERVERIP);

        // Doctors use /doctor/updatePassword.shtml and every other account
        // /user/updatePassword.shtml; both receive the same token and password fields.
        if (isDoctor) {
            ret = HttpUtil.post(Const.SERVERIP + "/doctor/updatePassword.shtml",parameter);
        } else {
            ret = HttpUtil.post(Const.SERVERIP + "/user/updatePassword.shtml",parameter);
        }

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }
    /**********************************************************************************************
     * 检查是否有报告单
     **********************************************************************************************/
    public Boolean checkForReport(String token, String orderId) {
        // Reports whether an order has a report by returning the data value as a Boolean; false
        // when post returns null or data is missing.
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.CHECK_FOR_REPORT, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null || "".equals(json) || json.getData() == null) {
            return false;
        } else {
            // The data must be a JSON boolean; any other type, such as the string "true", throws
            // ClassCastException to the caller.
            return (Boolean) json.getData();
        }
    }
    /**********************************************************************************************
     * 检查耳鸣
     **********************************************************************************************/
    public Boolean checkForTinnitus(String token, String orderId) {
        // Same pattern as checkForReport against CHECK_FOR_TINNITUS: missing data yields false,
        // otherwise data must be a Boolean.
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.CHECK_FOR_TINNITUS, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null || "".equals(json) || json.getData() == null) {
            return false;
        } else {
            return (Boolean) json.getData();
        }
    }
    /**********************************************************************************************
     * 验证码校验
     **********************************************************************************************/
    public boolean checkMobile(String phone, String code) {
        // Checks an SMS code against the plain "/checkCode" endpoint; the body itself is the
        // answer, with no JSON envelope.
        boolean ret = false;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("phone", phone);
        parameter.put("code", code);

        String retStr = null;
        retStr = HttpUtil.post(Const.SERVERIP+"/checkCode",parameter);
        // Only the exact body "true" passes; "TRUE", "true\n", a JSON object or a null body all
        // give false.
        if ("true".equals(retStr)) {
            ret = true;
        }
        return ret;
    }
    /**********************************************************************************************
     * 校验耳鸣评估是否完成
     **********************************************************************************************/
    public Boolean checkTinnitusAssessForLastUnFinish(String token,
                                                      String orderId) {
        // Returns the data flag from CHECK_TINNITUS_ASSESS_FOR_LAST_UNFINISH, falling back to
        // false when there is no reply or no data.
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.CHECK_TINNITUS_ASSESS_FOR_LAST_UNFINISH, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null || "".equals(json) || json.getData() == null) {
            return false;
        } else {
            return (Boolean) json.getData();
        }
    }
    /**********************************************************************************************
     * 检查当前订单是否耳鸣匹配
     **********************************************************************************************/
    public Boolean checkTinnitusMatching(String token, String orderId) {
        // Unlike the check methods above, this one answers null when the reply or its data is
        // missing, so the result has three states: true, false, or unknown; unboxing it into a
        // boolean without a null check throws.
        JsonVOM json = new JsonVOM();

        String ret = null;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        ret = HttpUtil.post(Const.SERVERIP + "/user/checkTinnitusMatching.shtml", parameter);

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null || "".equals(json) || json.getData() == null) {
            return null;
        } else {
            return (Boolean) json.getData();
        }
    }
    /**********************************************************************************************
     * 检查耳鸣检测
     **********************************************************************************************/
    public Boolean checkTinnitusTest(String token, String orderId) {
        JsonVOM json = new JsonVOM();

        String ret = null;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        // Same three-state Boolean as checkTinnitusMatching: null signals no reply or no data,
        // otherwise the data is cast to Boolean.
        ret = HttpUtil.post(Const.SERVERIP + "/user/checkTinnitusTest.shtml", parameter);

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null || "".equals(json) || json.getData() == null) {
            return null;
        } else {
            return (Boolean) json.getData();
        }
    }

    /**********************************************************************************************
     * 检查用户信息
     **********************************************************************************************/
    public Boolean checkUser(String token) {
        // Asks /user/checkUser.shtml about the token's user; returns null when nothing usable
        // comes back and otherwise the data cast to Boolean.
        JsonVOM json = new JsonVOM();

        String ret = null;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        ret = HttpUtil.post(Const.SERVERIP + "/user/checkUser.shtml", parameter);

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null || "".equals(json) || json.getData() == null) {
            return null;
        } else {
            return (Boolean) json.getData();
        }
    }
    /**********************************************************************************************
     * 下单查看产品
     **********************************************************************************************/
    public String confirmProduct(String token, String productId) {
        // Fetches product details for the order screen as a string; the empty string stands for no
        // reply or no data, so "" and a missing product look the same to the caller.
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token",token);
        parameter.put("productId", productId);


        String ret = HttpUtil.post(Const.CONFIRM_PRODUCT, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null || "".equals(json) || json.getData() == null) {
            return "";
        } else {
            // The data must be a JSON string; an object or array here throws ClassCastException.
            return (String) json.getData();
        }
    }
    /**********************************************************************************************
     * 复制耳鸣检测和耳鸣匹配到订单
     **********************************************************************************************/
    public Boolean copyTinnitus(String token, String orderId) {
        // Copies test and matching results onto an order; null means no reply or no data,
        // otherwise the Boolean data is returned.
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.COPY_TINNITUS, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null || "".equals(json) || json.getData() == null) {
            return null;
        } else {
            return (Boolean) json.getData();
        }
    }
    /**********************************************************************************************
     * 我的咨询--删除提问
     **********************************************************************************************/
    public JsonVOM delMyConsulting(String token, String consultingId) {
        // Deletes one consultation question by id and returns the reply envelope, or an empty
        // JsonVOM when post returns null.
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("consultingId", consultingId);
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.DELETE_MY_CONSULTING_LIST, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }
    /**********************************************************************************************
     * 我的订单--删除订单
     **********************************************************************************************/
    public JsonVOM delMyOrder(String token, String orderId) {
        // Deletes an order by id; the envelope's code and message tell the caller whether it
        // worked.
        JsonVOM json = new JsonVOM();

        String ret = null;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        ret = HttpUtil.post(Const.DELETE_MY_ORDER, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }
    /**********************************************************************************************
     * 根据收货地址Id 删除收货地址
     **********************************************************************************************/
    public JsonVOM deleteAddress(String token, Long addrId) {
        // Removes a receipt address by addrId; result handling matches the other delete methods.
        JsonVOM json = new JsonVOM();

        String ret = null;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("addrId", addrId);

        ret = HttpUtil.post(Const.DELETE_RECEIPT_ADDR, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }
    /**********************************************************************************************
     * 删除指定的耳鸣匹配
     **********************************************************************************************/
    public JsonVOM deleteTinnitusMatching(String token, String tinnitusMatchingId,String orderId) {
        // Deletes one matching entry of the given order; returns the parsed envelope or an empty
        // one.
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("tinnitusMatchingId", tinnitusMatchingId);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.DELETE_TINNITUS_MATCH, parameter);

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }
    /**********************************************************************************************
     * 删除指定耳鸣检测
     **********************************************************************************************/
    public JsonVOM deleteTinnitusTest(String token, String tinnitusTestId,
                                      String orderId) {
        // Deletes one test entry of the given order; same envelope result as
        // deleteTinnitusMatching.
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("tinnitusTestId", tinnitusTestId);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.DELETE_TINNITUS_TEST, parameter);

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }
    /**********************************************************************************************
     * 字典--根据字典类型查询字典列表
     **********************************************************************************************/
    public List<SystemInfo> dictList(String token, String type) {
        // Loads the dictionary entries of one type as SystemInfo beans; an empty list stands for
        // no reply, no data, or a parser result of null.
        List<SystemInfo> list = new ArrayList<SystemInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("type", type);

        String ret = HttpUtil.post(Const.GET_DICT_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<SystemInfo> jsonParser = new JsonParser<SystemInfo>();
                // The data is turned back into JSON text with toString before JsonParser reads it,
                // the same round trip every list method here uses.
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        SystemInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<SystemInfo>();
        }
        return list;
    }
    /**********************************************************************************************
     * 新增/修改收货地址
     **********************************************************************************************/
    public JsonVOM editShAddress(String token, Long addrId, String name,
                                 String mobile, String area, String detailAddr, String zipCode,
                                 int isDefault, boolean isNew) {
        // Creates or edits a receipt address; isNew picks the save endpoint and leaves addrId out,
        // otherwise the update endpoint gets addrId so the server knows which record to change.
        JsonVOM json = new JsonVOM();

        String ret = null;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        // Omitting addrId for a new address means a null or stale id passed by the caller is never
        // sent on a save.
        if (!isNew) {
            parameter.put("addrId", addrId);
        }
        parameter.put("name", name);
        parameter.put("mobile", mobile);
        parameter.put("area", area);
        parameter.put("detailAddr", detailAddr);
        parameter.put("zipCode", zipCode);
        // isDefault is an int, sent as its number; its meaning is set by the server.
        parameter.put("isDefault", isDefault);

        StringBuilder fullUrl = new StringBuilder();
        fullUrl.append(Const.SERVERIP);

        if (isNew) {
            fullUrl.append("/user/saveReceiptAddr.shtml");
        } else {
            fullUrl.append("/user/updateReceiptAddr.shtml");
        }

        ret = HttpUtil.post(fullUrl.toString(), parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret,JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }
    /**********************************************************************************************
     * 表单录入
     **********************************************************************************************/
    public JsonVOM form(String token, String orderId, String name, String sex,
                        String birth, String tinnitusAge, String musicLove,
                        boolean isTinnitus, boolean isDizziness, String dizzinessMonths) {
        // Submits the intake form for an order, with the two condition flags as Booleans and the
        // remaining values as strings; returns the envelope, never null.
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);
        parameter.put("name", name);
        parameter.put("sex", sex);
        parameter.put("birth", birth);
        parameter.put("tinnitusAge", tinnitusAge);
        parameter.put("musicLove", musicLove);
        parameter.put("tinnitus", isTinnitus);
        parameter.put("dizziness", isDizziness);
        parameter.put("dizzinessMonths", dizzinessMonths);

        String ret = HttpUtil.post(Const.FORM, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }
    /**********************************************************************************************
     * 查询用户所有收货地址
     **********************************************************************************************/
    public List<ShAddress> getAddressList(String token) {
        // Lists all of the user's receipt addresses; empty when the request or parsing yields
        // nothing.
        List<ShAddress> list = new ArrayList<ShAddress>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_RECEIPT_ADDR_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<ShAddress> jsonParser = new JsonParser<ShAddress>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        ShAddress.class);
            }
        }
        if (list == null) {
            list = new ArrayList<ShAddress>();
        }
        return list;
    }
    /**********************************************************************************************
     * 首页广告
     **********************************************************************************************/
    public List<Advert> getAdvert(String token) {
        // Loads the home-screen adverts; an empty list when post returns null, data is missing, or
        // parsing yields null.
        List<Advert> list = new ArrayList<Advert>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_AD_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<Advert> jsonParser = new JsonParser<Advert>();
                list = jsonParser.parserJsonList(onj.getData().toString(),Advert.class);
            }
        }
        if (list == null) {
            list = new ArrayList<Advert>();
        }
        return list;
    }

     /**********************************************************************************************
     * 我的音乐库--查询所有音乐
     **********************************************************************************************/
    public List<Music> getAllMusicForMy(String token, int pn, int ps) {
        // Pages through the user's music; pn and ps go out as pageNo and pageSize, for example pn
        // 2 and ps 10 ask the server for the second block of ten.
        List<Music> list = new ArrayList<Music>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("pageNo", pn);
        parameter.put("pageSize", ps);
        String ret = HttpUtil.post(Const.GET_ALL_MUSIC_FOR_MY, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            JsonParser<Music> jsonParser = new JsonParser<Music>();
            if (onj.getData() != null) {
                list = jsonParser.parserJsonList(onj.getData().toString(), Music.class);
            }
        }
        if (list == null) {
            list = new ArrayList<Music>();
        }
        return list;
    }
    /**********************************************************************************************
     * 根据问卷Id 查询问卷所有问题的答案
     **********************************************************************************************/
    public Object getAnswerList(String token, Long mySurveyId) {
        // Fetches the answers of one questionnaire, identified by mySurveyId; declared as Object,
        // but the value is a List of Answer in every path, empty when nothing usable arrives.
        List<Answer> list = new ArrayList<Answer>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("mySurveyId", mySurveyId);
        String ret = HttpUtil.post(Const.GET_ANSWER_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            JsonParser<Answer> jsonParser = new JsonParser<Answer>();
            if (onj.getData() != null) {
                list = jsonParser.parserJsonList(onj.getData().toString(), Answer.class);
            }
        }
        if (list == null) {
            return new ArrayList<Answer>();
        } else {
            return list;
        }
    }
    /**********************************************************************************************
     * 首页--教育文章
     **********************************************************************************************/
    public List<Article> getAritcle (String token, int pn, int ps) {
        // Pages through the education articles using pageNo and pageSize; empty list on any
        // missing step.
        List<Article> list = new ArrayList<Article>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("pageNo", pn);
        parameter.put("pageSize", ps);

        String ret = HttpUtil.post(Const.GET_ARTICLE_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<Article> jsonParser = new JsonParser<Article>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        Article.class);
            }
        }
        if (list == null) {
            list = new ArrayList<Article>();
        }
        return list;
    }
    /**********************************************************************************************
     * 获取验证码
     **********************************************************************************************/
    public boolean getCode (String token, String mobile) {
        // Requests an SMS captcha; the response body is not read, so the result is true whenever
        // post returns without throwing, and a delivery failure on the server side does not show
        // up here.
        boolean res = false;
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("mobile", mobile);

        HttpUtil.post(Const.SEND_MOBILE_CAPTCHA, parameter);
        res = true;
        return res;
    }
    /**********************************************************************************************
     * 获取验证码（带签名参数）
     **********************************************************************************************/
    public boolean getNewCode (String token, String mobile,String timestamp,String signtxt,boolean flag) {
        // Requests an SMS captcha with a signature: timestamp goes out as "signedTime", signtxt as
        // "sign" and flag as "isPreview". As in getCode, true is returned once post returns,
        // whatever the body says.
        boolean res = false;
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("mobile", mobile);
        parameter.put("signedTime", timestamp);
        parameter.put("sign", signtxt);
        parameter.put("isPreview", flag);

        HttpUtil.post(Const.SEND_MOBILE_CAPTCHA, parameter);
        res = true;
        return res;
    }
    /**********************************************************************************************
     * 咨询列表
     **********************************************************************************************/
    public List<ZxInfo> getConsultingList (String token, int pn, int ps) {
        // Pages through the consultation list; the endpoint constant has a trailing underscore in
        // its name, used as it stands.
        List<ZxInfo> list = new ArrayList<ZxInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("pageNo", pn);
        parameter.put("pageSize", ps);

        String ret = HttpUtil.post(Const.GET_CONSULTING_LIST_, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<ZxInfo> jsonParser = new JsonParser<ZxInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        ZxInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<ZxInfo>();
        }
        return list;
    }
    /**********************************************************************************************
     * 待我回复--我的咨询
     **********************************************************************************************/
    public List<ZxInfo> getConsultingListForNoReply(String token,int pn,int ps) {
        // Pages through consultations still waiting for a reply; empty list when nothing usable
        // arrives.
        List<ZxInfo> list = new ArrayList<ZxInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("pageNo", pn);
        parameter.put("pageSize", ps);

        String ret = HttpUtil.post(Const.GET_CONSULTING_LIST_FOR_NOREPLY, parameter);

        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<ZxInfo> jsonParser = new JsonParser<ZxInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        ZxInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<ZxInfo>();
        }
        return list;
    }
    /**********************************************************************************************
     * 待我回复--未回复咨询的数量
     **********************************************************************************************/
    public Object getConsultingListForNoReplyCount(String token) {
        // Returns the number of unanswered consultations as text; the declared type is Object but
        // the value is always a String.
        String res = "";
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        String ret = HttpUtil.post(Const.GET_CONSULTING_LIST_FOR_NOREPLY_COUNT, parameter);
        if(ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if(json == null || "".equals(json) || json.getData() == null) {
            res = "";
        }else{
            // String.valueOf keeps whatever JSON type the data had, so a numeric 3 becomes "3"; ""
            // stands for no reply or no data.
            res = String.valueOf(json.getData());
        }
        return res;
    }
    /**********************************************************************************************
     * 已回复
     **********************************************************************************************/
    public List<ZxInfo> getConsultingListForReply(String token, int pn, int ps) {
        // Pages through consultations that already have a reply, handled the same way as the
        // no-reply list.
        List<ZxInfo> list = new ArrayList<ZxInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("pageNo", pn);
        parameter.put("pageSize", ps);

        String ret = HttpUtil.post(Const.GET_CONSULTING_LIST_FOR_REPLY, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<ZxInfo> jsonParser = new JsonParser<ZxInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        ZxInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<ZxInfo>();
        }
        return list;
    }
    /**********************************************************************************************
     * 优惠券领取
     **********************************************************************************************/
    public JsonVOM getCoupon (String token, String couponId) {
        // Claims a coupon by couponId; the envelope reports the outcome and is never null.
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("couponId", couponId);
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_COUPON, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }
    /**********************************************************************************************
     * 优惠券列表
     **********************************************************************************************/
    public List<YhqInfo> getCouponList (String token, String productId) {
        // Lists coupons for a product as YhqInfo beans; empty when the request or parsing yields
        // nothing.
        List<YhqInfo> list = new ArrayList<YhqInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("productId", productId);

        String ret =HttpUtil.post(Const.GET_COUPON_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<YhqInfo> jsonParser = new JsonParser<YhqInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        YhqInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<YhqInfo>();
        }
        return list;
    }
    /**********************************************************************************************
     * 产品可用的优惠券
     **********************************************************************************************/
    public List<List<String>> getCouponListForProduct (String token, String productId) {
        // Returns the data untouched as a list of string lists, without JsonParser.
        List<List<String>> list = new ArrayList<List<String>>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("productId", productId);

        String ret = HttpUtil.post(Const.GET_COUPONLIST_FOR_PRODUCT, parameter);

        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                // The cast is unchecked: only the outer List type is verified at this point, so
                // element types are not checked until the caller reads them.
                list = (List<List<String>>) onj.getData();
            }
        }
        if (list == null) {
            list = new ArrayList<List<String>>();
        }
        return list;
    }

    /**
     * Lists departments flagged for display, sending showflag "1"; the raw body is parsed straight
     * into DeptInfo beans with no JsonVOM envelope and no token.
     */
    public List<DeptInfo> getDeptShow() {
        List<DeptInfo> list = new ArrayList<DeptInfo>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("showflag", "1");
        String ret = HttpUtil.post(Const.SERVERIP + "/getDeptShow", map);
        if (ret != null) {
            JsonParser<DeptInfo> jsonParser = new JsonParser<DeptInfo>();
            // Because the envelope is skipped, a -1 code cannot trigger a token refresh here, and
            // the body must be a JSON array of department objects.
            list = jsonParser.parserJsonList(ret.toString(), DeptInfo.class);
        }
        if (list == null) {
            list = new ArrayList<DeptInfo>();
        }
        return list;
    }

    /**
     * Lists the user's unusable coupons; empty list on any missing step.
     */
    public List<YhjInfo> getDisableMyCouponList(String token) {
        List<YhjInfo> list = new ArrayList<YhjInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_DISABLE_MY_COUPON_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<YhjInfo> jsonParser = new JsonParser<YhjInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), YhjInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<YhjInfo>();
        }
        return list;
    }

    /**
     * Loads one doctor's profile; an empty DoctorInfo stands for no reply, no data, or a null
     * parse result.
     */
    public DoctorInfo getDoctorInfo(String token, String doctorId) {
        DoctorInfo doctorInfo = new DoctorInfo();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("doctorId", doctorId);

        String ret = HttpUtil.post(Const.GET_DOCTOR_INFO, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<DoctorInfo> jsonParser = new JsonParser<DoctorInfo>();
                doctorInfo = jsonParser.parserJsonBean(onj.getData().toString(), DoctorInfo.class);
            }
        }
        if (doctorInfo == null) {
            doctorInfo = new DoctorInfo();
        }
        return doctorInfo;
    }

    /**
     * Searches doctors with a free-text param plus pageNo and pageSize; empty list when nothing
     * usable arrives.
     */
    public List<DoctorInfo> getDoctorList(String token, String param, int pn, int ps) {
        List<DoctorInfo> list = new ArrayList<DoctorInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("param", param);
        parameter.put("pageNo", pn);
        parameter.put("pageSize", ps);

        String ret = HttpUtil.post(Const.GET_DOCTOR_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<DoctorInfo> jsonParser = new JsonParser<DoctorInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), DoctorInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<DoctorInfo>();
        }
        return list;
    }

    /**
     * Lists the user's expired coupons; same handling as the unusable-coupon list.
     */
    public List<YhjInfo> getExpireMyCouponList(String token) {
        List<YhjInfo> list = new ArrayList<YhjInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_EXPIRE_MY_COUPON_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<YhjInfo> jsonParser = new JsonParser<YhjInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), YhjInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<YhjInfo>();
        }
        return list;
    }

    /**
     * Asks how many free consultations remain with a doctor; the count stays inside the envelope's
     * data for the caller to read.
     */
    public JsonVOM getFreeConsultingCount(String token, String doctorId) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("doctorId", doctorId);

        String ret = HttpUtil.post(Const.GET_FREE_CONSULTING_COUNT, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Loads the module list from GET_MODULAR_LIST as Modular beans; empty list on any missing
     * step.
     */
    public List<Modular> getKFYL(String token){
        List<Modular> list = new ArrayList<Modular>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_MODULAR_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<Modular> jsonParser = new JsonParser<Modular>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        Modular.class);
            }
        }

        if (list == null) {
            list = new ArrayList<Modular>();
        }
        return list;
    }

    /**
     * Loads location entries under a parent id pid; like getDeptShow, the raw body is parsed
     * directly as a JSON array without an envelope.
     */
    public List<LocationInfo> getLocationInfo(String pid) {
        List<LocationInfo> list = new ArrayList<LocationInfo>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pid", pid);
        String ret = HttpUtil.post(Const.SERVERIP + "/getLocationInfo", map);
        if (ret != null) {
            JsonParser<LocationInfo> jsonParser = new JsonParser<LocationInfo>();
            list = jsonParser.parserJsonList(ret.toString(), LocationInfo.class);
        }
        if (list == null) {
            list = new ArrayList<LocationInfo>();
        }
        return list;
    }

    /**
     * Pages map points filtered by kind, area and street, using page and rows fields rather than
     * pageNo and pageSize; the raw body must be a JSON array.
     */
    public List<MapPoint> getMapPoint(String kind, String area, String street, int page, int rows) {
        List<MapPoint> list = new ArrayList<MapPoint>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("rows", rows);
        map.put("kind", kind);
        map.put("area", area);
        map.put("street", street);
        String ret = HttpUtil.post(Const.SERVERIP + "/getPointList", map);
        if (ret != null) {
            JsonParser<MapPoint> jsonParser = new JsonParser<MapPoint>();
            list = jsonParser.parserJsonList(ret.toString(), MapPoint.class);
        }
        if (list == null) {
            list = new ArrayList<MapPoint>();
        }
        return list;
    }

    /**
     * Loads membership offer details for a product as one YhqInfo bean, empty when nothing usable
     * arrives.
     */
    public YhqInfo getMemberForProduct(String token, String productId) {
        YhqInfo yhqInfo = new YhqInfo();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("productId", productId);

        String ret = HttpUtil.post(Const.GET_MEMBER_FOR_PRODUCT, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<YhqInfo> jsonParser = new JsonParser<>();
                yhqInfo = jsonParser.parserJsonBean(onj.getData().toString(),
                        YhqInfo.class);
            }
        }
        if (yhqInfo == null) {
            yhqInfo = new YhqInfo();
        }
        return yhqInfo;
    }

    /**
     * Lists the tracks inside one of the user's music entries, identified by myMusicId.
     */
    public List<MicDetail> getMusicList(String token, String myMusicId) {
        List<MicDetail> list = new ArrayList<MicDetail>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        map.put("myMusicId", myMusicId);

        String ret = HttpUtil.post(Const.GET_MUSIC_LIST, map);

        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<MicDetail> jsonParser = new JsonParser<MicDetail>();
                list = jsonParser.parserJsonList(onj.getData().toString(), MicDetail.class);
            }
        }
        if (list == null) {
            list = new ArrayList<MicDetail>();
        }
        return list;
    }

    /**
     * Returns the raw response for the card endpoint as it is, which can be null; there is no
     * envelope parsing and no fallback object.
     */
    public Object getMyCard(String userid, String flag) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userid);
        map.put("flag", flag);
        return HttpUtil.post(Const.SERVERIP + "/getMyCard", map);
    }

    /**
     * Pages through the current user's own consultations; empty list on any missing step.
     */
    public List<ZxInfo> getMyConsultingList(String token, int pn, int ps) {
        List<ZxInfo> list = new ArrayList<ZxInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("pageNo", pn);
        parameter.put("pageSize", ps);

        String ret = HttpUtil.post(Const.GET_MY_CONSULTING_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<ZxInfo> jsonParser = new JsonParser<ZxInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), ZxInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<ZxInfo>();
        }
        return list;
    }

    /**
     * Loads the user's customer-service details as one MyServiceInfo, empty when nothing usable
     * arrives.
     */
    public MyServiceInfo getMyCustService(String token) {
        MyServiceInfo service  = new MyServiceInfo();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);

        String ret = HttpUtil.post(Const.GET_MY_CUST_SERVICE, map);
        if (ret != null) {
            JsonVOM onj = (JsonVOM)parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<MyServiceInfo> jsonParser = new JsonParser<>();
                service = jsonParser.parserJsonBean(onj.getData().toString(), MyServiceInfo.class);
            }

        }
        if (service == null) {
            service = new MyServiceInfo();
        }

        return service;
    }

    /**
     * Pages the user's music library; unlike the list methods, the data is one MicShowInfo bean
     * that wraps the page, empty when nothing usable arrives.
     */
    public MicShowInfo getMyMusicList(String token, int pno, int pize) {
        MicShowInfo musicList = new MicShowInfo();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("pageNo", pno);
        parameter.put("pageSize", pize);

        String ret = HttpUtil.post(Const.GET_MY_MUSIC_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<MicShowInfo> jsonParser = new JsonParser<MicShowInfo>();
                musicList = jsonParser.parserJsonBean(onj.getData().toString(), MicShowInfo.class);
            }
        }
        if (musicList == null) {
            musicList = new MicShowInfo();
        }
        return musicList;
    }

    /**
     * Lists music not yet downloaded; the request carries just the token, so pno and pize do not
     * reach the server.
     */
    public List<MicInfo> getMyMusicListForUnDownload(String token, int pno, int pize) {
        List<MicInfo> list = new ArrayList<MicInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_MY_MUSIC_LIST_FOR_UNDOWNLOAD, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<MicInfo> jsonParser = new JsonParser<MicInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), MicInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<MicInfo>();
        }
        return list;
    }

    /**
     * Pages through the user's orders as DdInfo beans; empty list on any missing step.
     */
    public List<DdInfo> getMyOrderList(String token, int pn, int ps) {
        List<DdInfo> list = new ArrayList<DdInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("pageNo", pn);
        parameter.put("pageSize", ps);

        String ret = HttpUtil.post(Const.GET_MY_ORDER_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<DdInfo> jsonParser = new JsonParser<DdInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), DdInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<DdInfo>();
        }
        return list;
    }

    /**
     * Loads the QR-code details of a doctor account; an empty EwmInfo stands for no reply or no
     * data.
     */
    public EwmInfo getMyQrcodeForDoctor(String token) {
        EwmInfo myQrcodeForDoctor = new EwmInfo();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_MY_QRCODE_FOR_DOCTOR, parameter);

        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<EwmInfo> jsonParser = new JsonParser<EwmInfo>();
                myQrcodeForDoctor = jsonParser.parserJsonBean(onj.getData().toString(), EwmInfo.class);
            }
        }
        if (myQrcodeForDoctor == null) {
            myQrcodeForDoctor = new EwmInfo();
        }
        return myQrcodeForDoctor;
    }

    /**
     * Loads the assessment list for an order and swaps the envelope's data for the parsed List of
     * MySurvey, so the caller gets code and message plus a typed list; when data is missing the
     * envelope is returned as parsed.
     */
    public JsonVOM getMySurvey(String token, String orderId) {
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_TINNITUS_ASSESS_LIST, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (json.getData() != null) {
                JsonParser<MySurvey> jsonParser = new JsonParser<MySurvey>();
                List<MySurvey> list = jsonParser.parserJsonList(json.getData().toString(),
                        MySurvey.class);

                // After this call getData() holds a Java list rather than JSON, so code that
                // expects the original JSON text must not reuse this envelope.
                json.setData(list);
            }
        }

        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Same data-swapping pattern as getMySurvey, against the unfinished-survey endpoint; declared
     * Object, but the value is a JsonVOM.
     */
    public Object getMySurveyForUnfinished(String token, String orderId) {
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_MY_SURVEY_LIST_FOR_UNFINISHED, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (json.getData() != null) {
                JsonParser<MySurvey> jsonParser = new JsonParser<MySurvey>();
                List<MySurvey> list = jsonParser.parserJsonList(json.getData()
                                .toString(), MySurvey.class);
                json.setData(list);
            }
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }

    /**
     * Loads the history of surveys for one order as KfhisInfo beans; empty when nothing usable
     * arrives.
     */
    public List<KfhisInfo> getMySurveyListForHistory(String token, String orderId) {
        List<KfhisInfo> list = new ArrayList<KfhisInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_MY_SURVEY_LIST_FOR_HISTORY,
                parameter);
        if (ret != null) {
            JsonVOM onj =(JsonVOM)parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<KfhisInfo> jsonParser = new JsonParser<KfhisInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), KfhisInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<KfhisInfo>();
        }
        return list;
    }

    /**
     * Lists pending follow-up surveys for the user; empty list on any missing step.
     */
    public List<HfwjInfo> getMySurveyListForUn(String token) {
        List<HfwjInfo> list = new ArrayList<HfwjInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_MY_SURVEY_LIST_FOR_UN, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<HfwjInfo> jsonParser = new JsonParser<HfwjInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(),HfwjInfo.class);
            }
        }

        if (list == null) {
            list = new ArrayList<HfwjInfo>();
        }

        return list;
    }

    /**
     * Loads the to-do counters as one DaibanInfo; the raw data is logged before parsing, and an
     * empty DaibanInfo stands for no reply, no data, or a null parse.
     */
    public DaibanInfo getMyTakenCount(String token) {
        DaibanInfo daibanInfo = new DaibanInfo();
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("token",token);
        String ret = HttpUtil.post(Const.GET_MY_TAKEN_COUNT, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM)parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                Log.d(TAG, "getMyTakenCount: " + onj.getData().toString());
                JsonParser<DaibanInfo> jsonParser = new JsonParser<>();
                daibanInfo = jsonParser.parserJsonBean(onj.getData().toString(), DaibanInfo.class);
            }

        }
        if (daibanInfo == null) {
            daibanInfo = new DaibanInfo();
        }

        return daibanInfo;
    }

    /**
     * Returns the to-do number as text; "" when the reply or data is missing, otherwise the data's
     * string form, e.g. 5 becomes "5". Declared Object, the value is always a String.
     */
    public Object getMyTakenNum(String token) {
        String res = "";
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_MY_TAKEN_NUM,parameter);
        if(ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if(json == null || "".equals(json) || json.getData() == null) {
            res = "";
        }else{
            res = String.valueOf(json.getData());
        }
        return res;
    }

    /**
     * Lists coupons with no claim yet as YhjDetail beans; empty list on any missing step.
     */
    public List<YhjDetail> getNoCouponList(String token) {
        List<YhjDetail> list = new ArrayList<YhjDetail>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_NO_COUPON_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<YhjDetail> jsonParser = new JsonParser<YhjDetail>();
                list = jsonParser.parserJsonList(onj.getData().toString(), YhjDetail.class);
            }
        }
        if (list == null) {
            list = new ArrayList<YhjDetail>();
        }
        return list;
    }

    /**
     * Loads online-buy entries for a style; besides non-null data it requires a non-empty string
     * form, so data "" leaves the empty list in place instead of reaching the parser.
     */
    public List<OlBuy> getOlBuy(String token, String style) {
        List<OlBuy> list = new ArrayList<OlBuy>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("style", style);
        String ret = HttpUtil.post(Const.ONLINE_BUY, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null && onj.getData().toString() != null && !"".equals(onj.getData().toString())) {
                JsonParser<OlBuy> jsonParser = new JsonParser<OlBuy>();
                list = jsonParser.parserJsonList(onj.getData().toString(),OlBuy.class);
            }
        }
        if (list == null) {
            list = new ArrayList<OlBuy>();
        }
        return list;
    }

    /**
     * Loads one order's details as DdInfo, empty when nothing usable arrives.
     */
    public DdInfo getOrderInfo(String token, String orderId) {
        DdInfo orderInfo = new DdInfo();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_ORDER_INFO, parameter);

        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<DdInfo> jsonParser = new JsonParser<DdInfo>();
                orderInfo = jsonParser.parserJsonBean(onj.getData().toString(), DdInfo.class);
            }
        }
        if (orderInfo == null) {
            orderInfo = new DdInfo();
        }
        return orderInfo;
    }

    /**
     * Fetches order data grouped for the recovery screen as one EmkfInfo bean; an empty bean
     * stands for no reply, no data, or a null parse.
     */
    public EmkfInfo getOrderListForStyle(String token) {
        EmkfInfo result = new EmkfInfo();
        HashMap<String,Object> map=new HashMap<String,Object>();
        map.put("token", token);
        String response = HttpUtil.post(Const.GET_ORDER_LIST_FOR_STYLE, map);
        if(response!=null)
        {
            JsonParser<EmkfInfo> jp=new JsonParser<EmkfInfo>();
            JsonVOM json = (JsonVOM) parseObject(response, JsonVOM.class);
            if(json.getData() != null) {
                result = jp.parserJsonBean(json.getData().toString(), EmkfInfo.class);
            }
        }
        if (result == null) {
            result = new EmkfInfo();
        }
        return result;
    }

    /**
     * Tells whether the user holds a member service; false when there is no reply or no data,
     * otherwise the data parsed as a Boolean.
     */
    public boolean isMemberService(String token){
        boolean isVip = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("token",token);
        String ret = HttpUtil.post(Const.IS_MEMBER_SERVICE,params);
        if(ret != null){
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<Boolean > jsonParser = new JsonParser<>();
                isVip = jsonParser.parserJsonBean(onj.getData().toString(), Boolean.class);
            }
        }
        return isVip;
    }

    /**
     * Lists the orders shown on the report screen; empty list on any missing step.
     */
    public List<DdInfo> getOrderListForMyReport(String token) {
        List<DdInfo> list = new ArrayList<DdInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        String ret = HttpUtil.post(Const.GET_ORDER_LIST_FOR_MY_REPORT,parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<DdInfo> jsonParser = new JsonParser<>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        DdInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Lists the orders shown on the tracking screen; same handling as the report list.
     */
    public List<DdInfo> getOrderListForMyTracking(String token) {
        List<DdInfo> list = new ArrayList<DdInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        String ret = HttpUtil.post(Const.GET_ORDER_LIST_FOR_MY_TRACKING, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<DdInfo> jsonParser = new JsonParser<>();
                list = jsonParser.parserJsonList(onj.getData().toString(), DdInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Lists unpaid orders; only the token is sent, so pn and ps do not reach the server.
     */
    public List<DdInfo> getOrderListForUnpay(String token, int pn, int ps) {
        List<DdInfo> list = new ArrayList<DdInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        String ret = HttpUtil.post(Const.GET_ORDER_LIST_FOR_UNPAY, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<DdInfo> jsonParser = new JsonParser<DdInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), DdInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<DdInfo>();
        }
        return list;
    }

    /**
     * Loads a content page by pageId as WebPageContentInfo, empty when nothing usable arrives.
     */
    public WebPageContentInfo getPage(String token, String pageId) {
        WebPageContentInfo pageInfo = new WebPageContentInfo();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("pageId", pageId);
        String ret = HttpUtil.post(Const.GET_PAGE, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<WebPageContentInfo> jsonParser = new JsonParser<WebPageContentInfo>();
                pageInfo = jsonParser.parserJsonBean(onj.getData().toString(), WebPageContentInfo.class);
            }
        }
        if (pageInfo == null) {
            pageInfo = new WebPageContentInfo();
        }
        return pageInfo;
    }

    /**
     * Starts from null instead of an empty list, so the closing check is what supplies the empty
     * list when there is no reply or no data.
     */
    public List<MemberInfo> getMemberinfo(String token) {
        List<MemberInfo> memberinfos = null;
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("token", token);
        String ret = HttpUtil.post(Const.GET_MEMBER_INFO, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<MemberInfo> jsonParser = new JsonParser<MemberInfo>();
                memberinfos = jsonParser.parserJsonList(onj.getData().toString(), MemberInfo.class);
            }
        }
        if (memberinfos == null) {
            memberinfos = new ArrayList<MemberInfo>();
        }
        return memberinfos;
    }

    /**
     * Loads system parameters by code, parentid and flag; the raw body is parsed directly as a
     * JSON array of ParamBean without a token or envelope.
     */
    public List<ParamBean> getParam(String code,String parentid,String flag) {
        List<ParamBean> result = new ArrayList<ParamBean>();
        HashMap<String,Object> map=new HashMap<String,Object>();
        map.put("code", code);
        map.put("parentid", parentid);
        map.put("flag", flag);
        String response = HttpUtil.post(Const.SERVERIP + "/getSysParamList", map);
        if(response!=null)
        {
            JsonParser<ParamBean> jp=new JsonParser<ParamBean>();
            result=jp.parserJsonList(response.toString(), ParamBean.class);
        }
        if (result == null) {
            result = new ArrayList<ParamBean>();
        }
        return result;
    }

    /**
     * Loads one product by id as ProductInfo, empty when nothing usable arrives.
     */
    public ProductInfo getProductInfo(String token, String id) {
        ProductInfo productInfo = new ProductInfo();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("id", id);
        String ret = HttpUtil.post(Const.PRODUCT_INFO, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<ProductInfo> jsonParser = new JsonParser<ProductInfo>();
                productInfo = jsonParser.parserJsonBean(onj.getData().toString(), ProductInfo.class);
            }
        }
        if (productInfo == null) {
            productInfo = new ProductInfo();
        }
        return productInfo;
    }

    /**
     * Loads site details from GET_SITE as a Qdy bean; declared Object, but the value is always a
     * Qdy, empty when nothing usable arrives.
     */
    public Object getQdy(String token) {
        Qdy qdy = new Qdy();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        String ret = HttpUtil.post(Const.GET_SITE, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<Qdy> jsonParser = new JsonParser<Qdy>();
                qdy = jsonParser.parserJsonBean(onj.getData().toString(), Qdy.class);
            }
        }
        if (qdy == null) {
            qdy = new Qdy();
        }
        return qdy;
    }

    /**
     * Fetches the assessment form for one survey; the Long id goes out as "mySurveyId", and the
     * envelope is returned with its data left as parsed.
     */
    public JsonVOM getQuestion(String token,Long id) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("mySurveyId", id);

        String ret = HttpUtil.post(Const.GET_TINNITUS_ASSESS_FORM,
                parameter);
        if (ret != null) {
            json = (JsonVOM)parseObject(ret,JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }

        return json;
    }

    /**
     * Loads one receipt address by addrId; an empty ShAddress stands for no reply or no data.
     */
    public ShAddress getReceiptAddr(String token, Long addrId) {
        ShAddress shAddress = new ShAddress();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("addrId", addrId);

        String ret = HttpUtil.post(Const.GET_RECEIPT_ADDR, parameter);

        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<ShAddress> jsonParser = new JsonParser<ShAddress>();
                shAddress = jsonParser.parserJsonBean(onj.getData().toString(),
                        ShAddress.class);
            }
        }
        if (shAddress == null) {
            shAddress = new ShAddress();
        }
        return shAddress;
    }

    /**
     * Pages rich-text items by kind and tagid with page and rows fields; the raw body is parsed
     * directly as a JSON array.
     */
    public List<RichText> getRichText(int page, int rows, String kind, String tagid) {
        List<RichText> list = new ArrayList<RichText>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("rows", rows);
        map.put("tagid", tagid);
        map.put("kind", kind);
        String ret = HttpUtil.post(Const.SERVERIP + "/getRichTextList", map);
        if (ret != null) {
            JsonParser<RichText> jsonParser = new JsonParser<RichText>();
            list = jsonParser.parserJsonList(ret.toString(), RichText.class);
        }
        if (list == null) {
            list = new ArrayList<RichText>();
        }
        return list;
    }

    /**
     * Loads the trial-listening music list as MusicInfo beans; empty list on any missing step.
     */
    public List<MusicInfo> getStMusic(String token) {
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_AUDITION_MUSIC_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<MusicInfo> jsonParser = new JsonParser<MusicInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        MusicInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<MusicInfo>();
        }
        return list;
    }

    /**
     * Loads the status points used for the progress chart of an order; empty when nothing usable
     * arrives.
     */
    public List<MyKfStatus> getSurveyListForGraph(String token, String orderId) {
        List<MyKfStatus> list = new ArrayList<MyKfStatus>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_SURVEY_LIST_FOR_GRAPH,
                parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<MyKfStatus> jsonParser = new JsonParser<MyKfStatus>();
                list = jsonParser.parserJsonList(onj.getData().toString(), MyKfStatus.class);
            }
        }
        if (list == null) {
            list = new ArrayList<MyKfStatus>();
        }
        return list;
    }

    /**
     * Same request and data swap as getMySurvey, both posting to GET_TINNITUS_ASSESS_LIST; the
     * envelope's data becomes a List of MySurvey when present.
     */
    public Object getTinnitusAssessList(String token, String orderId) {
        JsonVOM json = new JsonVOM();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_TINNITUS_ASSESS_LIST, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (json.getData() != null) {
                JsonParser<MySurvey> jsonParser = new JsonParser<MySurvey>();
                List<MySurvey> list = jsonParser.parserJsonList(json.getData().toString(),
                        MySurvey.class);
                json.setData(list);
            }
        }

        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Returns an order's status entries; declared Object, the value is a List of TinStatus in
     * every path.
     */
    public Object getTinnitusForStatus(String token, String orderId) {
        List<TinStatus> status = new ArrayList<TinStatus>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_TINNITUS_FOR_STATUS, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            JsonParser<TinStatus> jsonParser = new JsonParser<TinStatus>();
            // Missing data is replaced by the text "[]", so the parser still runs and yields an
            // empty list rather than being skipped.
            String data = "[]";
            if (onj.getData() != null) {
                data = onj.getData().toString();
            }
            status = jsonParser.parserJsonList(data, TinStatus.class);
        }
        if (status == null) {
            status = new ArrayList<TinStatus>();
        }
        return status;
    }

    /**
     * Lists the user's unfinished diagnosis entries; empty list on any missing step.
     */
    public List<EmzdInfo> getTinnitusForUnfinished(String token) {
        List<EmzdInfo> list = new ArrayList<EmzdInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_TINNITUS_FOR_UNFINISHED, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<EmzdInfo> jsonParser = new JsonParser<EmzdInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), EmzdInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<EmzdInfo>();
        }
        return list;
    }

    /**
     * Lists child entries under parentId as EmyInfo beans; empty when nothing usable arrives.
     */
    public List<EmyInfo> getTinnitusList(String token, String parentId) {
        List<EmyInfo> list = new ArrayList<EmyInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("parentId", parentId);

        String ret = HttpUtil.post(Const.GET_TINNITUS_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<EmyInfo> jsonParser = new JsonParser<EmyInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), EmyInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<EmyInfo>();
        }
        return list;
    }

    /**
     * Lists the matching entries of an order, the counterpart of addTinnitusMatchingList; empty
     * list on any missing step.
     */
    public List<EmcsInfo> getTinnitusMatchingList(String token, String orderId) {
        List<EmcsInfo> list = new ArrayList<EmcsInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_TINNITUS_MATCH_LIST, parameter);

        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<EmcsInfo> jsonParser = new JsonParser<EmcsInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        EmcsInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<EmcsInfo>();
        }
        return list;
    }

    /**
     * Loads the matching summary of an order as one IsEmcsInfo bean, empty when nothing usable
     * arrives.
     */
    public IsEmcsInfo getTinnitusMatchingListForTinnitus(String token, String orderId) {
        IsEmcsInfo info = new IsEmcsInfo();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_TINNITUS_MATCH_LIST_FOR_TINNITUS, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<IsEmcsInfo> jsonParser = new JsonParser<IsEmcsInfo>();
                info = jsonParser.parserJsonBean(onj.getData().toString(), IsEmcsInfo.class);
            }
        }
        if (info == null) {
            info = new IsEmcsInfo();
        }
        return info;
    }

    /**
     * Loads an order's test results as EmtlcsInfo, the same bean addTinnitusTestForInput reads its
     * sixteen values from.
     */
    public EmtlcsInfo getTinnitusTest(String token, String orderId) {
        EmtlcsInfo tinnitusTest = new EmtlcsInfo();

        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_TINNITUS_TEST,
                parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<EmtlcsInfo> jsonParser = new JsonParser<EmtlcsInfo>();
                tinnitusTest = jsonParser.parserJsonBean(onj.getData().toString(), EmtlcsInfo.class);
            }
        }
        if (tinnitusTest == null) {
            tinnitusTest = new EmtlcsInfo();
        }
        return tinnitusTest;
    }

    /**
     * Loads the test summary of an order as one IstlcsInfo bean, empty when nothing usable
     * arrives.
     */
    public IstlcsInfo getTinnitusTestForTinnitus(String token, String orderId) {
        IstlcsInfo info = new IstlcsInfo();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);

        String ret = HttpUtil.post(Const.GET_TINNITUS_TEST_FOR_TINNITUS, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<IstlcsInfo> jsonParser = new JsonParser<IstlcsInfo>();
                info = jsonParser.parserJsonBean(onj.getData().toString(), IstlcsInfo.class);
            }
        }
        if (info == null) {
            info = new IstlcsInfo();
        }
        return info;
    }

    /**
     * Requests a new token with an empty form and returns it without storing it; "" means no reply
     * or no data. If this reply itself carries code -1, parseObject sends one more GET_TOKEN
     * request and stores that result.
     */
    public String getToken() {
        String res = "";
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        String ret = HttpUtil.post(Const.GET_TOKEN, parameter);
        if(ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if(json == null || "".equals(json) || json.getData() == null) {
            res = "";
        }else{
            // The data must be a JSON string; any other type throws ClassCastException to the
            // caller.
            res = (String) json.getData();
        }
        return res;
    }

    /**
     * Lists the user's usable coupons as YhjInfo beans; empty list on any missing step.
     */
    public List<YhjInfo> getUseMyCouponList(String token) {
        List<YhjInfo> list = new ArrayList<YhjInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_USE_MY_COUPON_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<YhjInfo> jsonParser = new JsonParser<YhjInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), YhjInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<YhjInfo>();
        }
        return list;
    }

    /**
     * Loads the signed-in user's profile as UserBean; an empty UserBean stands for no reply, no
     * data, or a null parse.
     */
    public UserBean getUserInfo(String token) {
        UserBean user = new UserBean();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        String ret = HttpUtil.post(Const.GET_USER_INFO,  map);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<UserBean> jsonParser = new JsonParser<UserBean>();
                user = jsonParser.parserJsonBean(onj.getData().toString(), UserBean.class);
            }
        }
        if(user==null)
        {
            user=new UserBean();
        }
        return user;
    }

    /**
     * Lists coupons that can be applied to a product; empty when nothing usable arrives.
     */
    public List<YhqInfo> getUserableCouponListForProduct(String token, String productId) {
        List<YhqInfo> list = new ArrayList<YhqInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("productId", productId);

        String ret = HttpUtil.post(Const.GET_USERABLE_COUPONLIST_FOR_PRODUCT, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                JsonParser<YhqInfo> jsonParser = new JsonParser<YhqInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(), YhqInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<YhqInfo>();
        }
        return list;
    }

    /**
     * Loads the questions of one questionnaire by wid; the raw body is parsed directly as a JSON
     * array without a token or envelope.
     */
    public List<WenjuanDetail> getWebQuanDetail(String wid) {
        List<WenjuanDetail> list = new ArrayList<WenjuanDetail>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("wid", wid);

        String ret = HttpUtil.post(Const.SERVERIP+"/getWebQuanDetail",map);
        if (ret != null) {
            JsonParser<WenjuanDetail> jsonParser = new JsonParser<WenjuanDetail>();
            list = jsonParser.parserJsonList(ret.toString(), WenjuanDetail.class);
        }
        if (list == null) {
            list = new ArrayList<WenjuanDetail>();
        }
        return list;
    }

    /**
     * Pages questionnaires of one kind; pno and pize go out as page and rows, and the raw body
     * must be a JSON array.
     */
    public List<WenjuanInfo> getWebQuanList(String type, int pno, int pize) {
        List<WenjuanInfo> list = new ArrayList<WenjuanInfo>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("page", pno);
        map.put("rows", pize);
        map.put("kind", type);

        String ret = HttpUtil.post(Const.SERVERIP+"/getWebQuanList",map);
        if (ret != null) {
            JsonParser<WenjuanInfo> jsonParser = new JsonParser<WenjuanInfo>();
            list = jsonParser.parserJsonList(ret.toString(),
                    WenjuanInfo.class);
        }
        if (list == null) {
            list = new ArrayList<WenjuanInfo>();
        }
        return list;
    }

    /**
     * Requests payment data for an order from UNION_PAY; declared Object, the value is the parsed
     * envelope or an empty JsonVOM.
     */
    public Object getYinLian(String token, String orderId) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("orderId", orderId);
        String ret = HttpUtil.post(Const.UNION_PAY, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Pages consultations for a user and status through the plain "/getZiXunList" path; the raw
     * body is parsed directly as a JSON array.
     */
    public List<ZiXunInfo> getZiXunList(int page, int rows, String userid, String status) {
        List<ZiXunInfo> list = new ArrayList<ZiXunInfo>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("rows", rows);
        map.put("userid", userid);
        map.put("status", status);

        String ret = HttpUtil.post(Const.SERVERIP+"/getZiXunList",map);
        if (ret != null) {
            JsonParser<ZiXunInfo> jsonParser = new JsonParser<ZiXunInfo>();
            list = jsonParser.parserJsonList(ret.toString(), ZiXunInfo.class);
        }
        if (list == null) {
            list = new ArrayList<ZiXunInfo>();
        }
        return list;
    }

    /**
     * Third-party quick login using unionid, name, sex and type; declared Object, the value is
     * always a JsonVOM.
     */
    public Object loginForQuick(String token, String unionid, String name, String sex, String type) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("unionid", unionid);
        parameter.put("name", name);
        parameter.put("sex", sex);
        parameter.put("unionid", unionid);
        parameter.put("type", type);

        String ret = HttpUtil.post(Const.LOGIN_FOR_QUICK, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Logs the token out on the server; local token and flags are not touched here, so clearing
     * them is left to the caller.
     */
    public JsonVOM logout(String token) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.SERVERIP + "/portal/logout.shtml", parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Registers a mobile account with captcha, password, source id and the two condition flags;
     * returns the envelope, never null.
     */
    public JsonVOM regist(String token, String mobile, String password, String captcha, String sourceId,
                          boolean isTinnitus, boolean isDizziness) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("sourceId", sourceId);
        parameter.put("captcha", captcha);
        parameter.put("mobile", mobile);
        parameter.put("password", password);
        parameter.put("tinnitus", isTinnitus);
        parameter.put("dizziness", isDizziness);
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.REGISTER, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Sends a membership reminder request; declared Object, the value is the parsed envelope or an
     * empty JsonVOM.
     */
    public Object remindMember(String token) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.REMIND_MEMBER, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Sends an SMS reminder request; result handling matches remindMember.
     */
    public Object remindSms(String token) {
        JsonVOM json = new JsonVOM();

        String ret = null;
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        ret = HttpUtil.post(Const.REMIND_SMS, parameter);

        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Resets a password through the plain "/resetPwd" path; success is only the exact body "true",
     * any other body or null gives false.
     */
    public boolean resetPwd(String phone, String newpwd) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("phone", phone);
        parameter.put("newpwd", newpwd);

        String retStr = null;
        retStr = HttpUtil.post(Const.SERVERIP+"/resetPwd",parameter);
        return "true".equals(retStr);
    }

    /**
     * Reply variant of saveDoctorConsulting, told apart from the question variant by its three
     * arguments: it posts a doctor's answer to one consultation to UPDATE_CONSULTING_FOR_NOREPLY.
     */
    public JsonVOM saveDoctorConsulting(String token, String consultingId, String answer) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("consultingId", consultingId);
        parameter.put("answer", answer);

        String ret = HttpUtil.post(Const.UPDATE_CONSULTING_FOR_NOREPLY, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Question variant with four arguments: asks a doctor a question, with isFree sent as given as
     * a string; returns the envelope from SAVE_DOCTOR_CONSULTING.
     */
    public JsonVOM saveDoctorConsulting(String token, String doctorId, String isFree, String question) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("doctorId", doctorId);
        parameter.put("isFree", isFree);
        parameter.put("question", question);

        String ret = HttpUtil.post(Const.SAVE_DOCTOR_CONSULTING, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Saves a coupon to the user's account, with appointId sent next to couponId; returns the
     * envelope, never null.
     */
    public JsonVOM saveMyCoupon(String token, String couponId, String appointId) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("couponId", couponId);
        parameter.put("appointId", appointId);

        String ret = HttpUtil.post(Const.SAVE_MY_COUPON, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Saves the answers of a survey; jsonString must already be serialized JSON, since it is sent
     * as the plain field "paramsJson" next to the survey id and order id.
     */
    public Object saveMySurveyAnswerList(String token, Long id, String jsonString, String orderId) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("mySurveyId", id);
        parameter.put("paramsJson",jsonString);
        parameter.put("orderId",orderId);

        String ret = HttpUtil.post(Const.SAVE_MY_SURVEY_ANSWER_LIST, parameter);
        if (ret != null) {
            json = (JsonVOM)parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Same four fields as saveMySurveyAnswerList but sent to SAVE_TINNITUS_ASSESS_ANSWER_LIST;
     * declared Object, the value is a JsonVOM.
     */
    public Object saveTinnitusAssessAnswerList(String token, Long id, String jsonString, String orderId) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("mySurveyId", id);
        parameter.put("paramsJson",jsonString);
        parameter.put("orderId",orderId);

        String ret = HttpUtil.post(Const.SAVE_TINNITUS_ASSESS_ANSWER_LIST, parameter);
        if (ret != null) {
            json = (JsonVOM)parseObject(ret, JsonVOM.class);
        }

        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Submits feedback through the plain "/saveSuggest" path; only the exact body "true" counts as
     * success.
     */
    public boolean subSuggest(String cid,String type,String content) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("cid", cid);
        parameter.put("type", type);
        parameter.put("content", content);

        String retStr = null;
        retStr = HttpUtil.post(Const.SERVERIP+"/saveSuggest",parameter);
        return "true".equals(retStr);
    }

    /**
     * Stores a questionnaire result for cid via "/saveWenQuanResult"; true only when the body is
     * exactly "true".
     */
    public boolean subWenQuanResult(String result, String cid) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("result", result);
        parameter.put("cid", cid);

        String retStr = null;
        retStr = HttpUtil.post(Const.SERVERIP+"/saveWenQuanResult",parameter);
        return "true".equals(retStr);
    }

    /**
     * Lists the user's unfinished orders as DdInfo beans; empty list on any missing step.
     */
    public List<DdInfo> unFinishOrderList(String token) {
        List<DdInfo> list = new ArrayList<DdInfo>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.UNFINISH_ORDER_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);

            if (onj.getData() != null) {
                JsonParser<DdInfo> jsonParser = new JsonParser<DdInfo>();
                list = jsonParser.parserJsonList(onj.getData().toString(),
                        DdInfo.class);
            }
        }
        if (list == null) {
            list = new ArrayList<DdInfo>();
        }
        return list;
    }

    /**
     * Changes the account's mobile number with a captcha; declared Object, the value is always a
     * JsonVOM.
     */
    public Object updateMobile(String token, String mobile, String captcha) {
        JsonVOM json = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("mobile", mobile);
        parameter.put("captcha", captcha);

        String ret = HttpUtil.post(Const.UPDATE_MOBILE, parameter);
        if (ret != null) {
            json = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Updates the avatar value for cid through "/updateTouXiang"; true only when the body is
     * exactly "true".
     */
    public boolean updateTouXiang(String cid, String touxiang) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("cid", cid);
        parameter.put("touxiang", touxiang);

        String retStr = null;
        retStr = HttpUtil.post(Const.SERVERIP+"/updateTouXiang",parameter);
        return "true".equals(retStr);
    }

    /**
     * Updates the profile; the two duration fields fall back to "0" when null or empty, so the
     * server always receives a value for both.
     */
    public JsonVOM updateUserInfo(String token, String name, String sex, String birth, String tinnitusAge, boolean isTinnitus, boolean isDizziness, String dizzinessMonths) {
        JsonVOM userinfo = new JsonVOM();
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("token",token);
        parameter.put("name",name);
        parameter.put("sex",sex);
        parameter.put("birth",birth);
        // For example a tinnitusAge of "" or null is sent as "0", while "3" is sent unchanged; the
        // same rule applies to dizzinessMonths below.
        if (tinnitusAge!=null&&tinnitusAge.length()>0){
            parameter.put("tinnitusAge",tinnitusAge);
        }else{
            parameter.put("tinnitusAge","0");
        }
        parameter.put("tinnitus",isTinnitus);
        parameter.put("dizziness",isDizziness);
        if (dizzinessMonths!=null&&dizzinessMonths.length()>0){
            parameter.put("dizzinessMonths",dizzinessMonths);
        }else{
            parameter.put("dizzinessMonths","0");
        }
        String ret = HttpUtil.post(Const.UPDATE_USER_INFO, parameter);
        if(ret != null) {
            userinfo = (JsonVOM) parseObject(ret,JsonVOM.class);
        }

        if(userinfo == null) {
            userinfo = new JsonVOM();
        }
        return userinfo;
    }

    /**
     * Lists coupons that can be used for a product as Useyhq beans; empty when nothing usable
     * arrives.
     */
    public List<Useyhq> useMyCouponList(String token, String productId) {
        List<Useyhq> list = new ArrayList<Useyhq>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        map.put("productId",productId);

        String ret = HttpUtil.post(Const.USE_MY_COUPON_LIST, map);
        if (ret != null) {
            JsonVOM onj = (JsonVOM)parseObject(ret, JsonVOM.class);

            if  (onj.getData() != null) {
                JsonParser<Useyhq> jsonParser = new JsonParser<Useyhq>();
                list = jsonParser.parserJsonList(onj.getData().toString(), Useyhq.class);
            }
        }
        if (list == null) {
            list = new ArrayList<Useyhq>();
        }

        return list;
    }

    /**
     * Switches the app section on the server; selectType is sent as the integer field
     * "appSection", and the envelope is returned, never null.
     */
    public JsonVOM postModuleSelect(int selectType, String token) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("appSection", selectType);
        parameter.put("token", token);
        String ret = HttpUtil.post(Const.SWITCH_MODULE, parameter);
        JsonVOM onj = null;
        if (ret != null) {
            onj = (JsonVOM) parseObject(ret, JsonVOM.class);
        }
        if (onj == null) {
            onj = new JsonVOM();
        }
        return onj;
    }

    /**
     * Pages the user's videos as one VideoShowInfo bean, logging the raw data first; an empty bean
     * stands for no reply or no data.
     */
    public VideoShowInfo getMyVideoList(String token, int pno, int pize) {
        VideoShowInfo videoList = new VideoShowInfo();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);
        parameter.put("pageNo", pno);
        parameter.put("pageSize", pize);

        String ret = HttpUtil.post(Const.GET_MY_VIDEO_LIST, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                Log.d(TAG, "getMyVideoList: videoData: " + onj.getData());
                JsonParser<VideoShowInfo> jsonParser = new JsonParser<VideoShowInfo>();
                videoList = jsonParser.parserJsonBean(onj.getData().toString(), VideoShowInfo.class);
            }
        }
        if (videoList == null) {
            videoList = new VideoShowInfo();
        }
        return videoList;
    }

    /**
     * Pages the training videos; unlike most list methods this returns null, not an empty list,
     * when post returns null or data is missing, so callers must check for null.
     */
    public List<VertigoTrainingVideoListBean> getTrainingVideoList(String token, int pageNo, int pageSize) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("token", token);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        String ret = HttpUtil.post(Const.GET_TRAINING_VIDEO_LIST, map);
        if (ret != null) {
            JsonVOM json = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (json.getData() != null) {
                Log.d(TAG, "getMyVideoList: videoData: " + json.getData());
                JsonParser<VertigoTrainingVideoListBean> jsonParser = new JsonParser<>();
                List<VertigoTrainingVideoListBean> list = jsonParser.parserJsonList(json.getData().toString(),
                        VertigoTrainingVideoListBean.class);
                return list;
            }
        }
        return null;
    }

    /**
     * Records that a video was played on a given date; the reply is only logged and any exception
     * from post is printed, so the caller learns nothing about the outcome.
     */
    public void postTrainingSign(long date, long myVideoId, String token) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("playedDate", date);
        map.put("myVideoId", myVideoId);
        map.put("token", token);
        String result = null;
        try {
            result = HttpUtil.post(Const.POST_TRAINING_VIDEO_SIGN, map);
            Log.d(TAG, "postTrainingSign: result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as postTrainingSign but with the reply parsed, so the caller can read code and
     * message; never returns null.
     */
    public JsonVOM postTrainingSignNew(long date, long myVideoId, String token) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("playedDate", date);
        map.put("myVideoId", myVideoId);
        map.put("token", token);
        String result = HttpUtil.post(Const.POST_TRAINING_VIDEO_SIGN, map);
        JsonVOM json = null;
        if (result != null) {
            json = (JsonVOM) parseObject(result, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * Lists the videos to download for an order, adding the user id kept in LoginHelper; returns
     * null when there is no reply or no data.
     */
    public List<VertigoDownMineVoideo> getVideoList(String token, String orderId) {
        new ArrayList<VertigoDownMineVoideo>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",token);
        map.put("orderId",orderId);
        // The user id comes from LoginHelper rather than from an argument, so it reflects whatever
        // that helper holds at call time.
        map.put("userId",LoginHelper.getInstance().getUserId());
        Log.d(TAG, "getVideoList: userId: " + LoginHelper.getInstance().getUserId());
        String ret = HttpUtil.post(Const.GET_VIDEO_TO_DOWNLOAD_LIST,map);
        if(ret != null) {
            JsonVOM json = (JsonVOM)parseObject(ret, JsonVOM.class);
            if(json.getData() != null) {
                Log.d(TAG, "getVideoList: videoList: " + json.getData().toString());
                JsonParser<VertigoDownMineVoideo> jsonParser = new JsonParser<>();
                List<VertigoDownMineVoideo> videos = jsonParser.parserJsonList(json.getData().toString(), VertigoDownMineVoideo.class);
                return videos;
            }
        }
        return null;
    }

    /**
     * Loads the trial videos, logging the raw body and the data; an empty list stands for no
     * reply, no data, or a null parse.
     */
    public List<Video> getTrialVideoList(String token) {
        List<Video> videoList = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",token);

        String ret = HttpUtil.post(Const.GET_TRIAL_VIDEO_LIST, map);
        Log.i(TAG, "getTrialVideoInfo str = " + ret);
        if(ret != null) {
            JsonVOM onb = (JsonVOM)parseObject(ret, JsonVOM.class);
            if(onb.getData() != null) {
                Log.d(TAG, "Trial VideoInfo: " + onb.getData().toString() );
                JsonParser<Video> jsonParser = new JsonParser<>();
                videoList = jsonParser.parserJsonList(onb.getData().toString(), Video.class);
            }
        }

        if (videoList == null) {
            videoList = new ArrayList<>();
        }

        return videoList;
    }

    /**
     * Lists videos not yet downloaded; only the token is sent, and an empty list stands for any
     * missing step.
     */
    public List<VideoInfo> getMyVideoListForUnDownload(String token, int pno, int pize) {
        List<VideoInfo> videoList = new ArrayList<>();
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("token", token);

        String ret = HttpUtil.post(Const.GET_MY_VIDEO_LIST_FOR_UNDOWNLOAD, parameter);
        if (ret != null) {
            JsonVOM onj = (JsonVOM) parseObject(ret, JsonVOM.class);
            if (onj.getData() != null) {
                Log.d(TAG, "getMyVideoListForUnDownload: " + onj.getData().toString());
                JsonParser<VideoInfo> jsonParser = new JsonParser<>();
                videoList = jsonParser.parserJsonList(onj.getData().toString(), VideoInfo.class);
            }
        }
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        return videoList;
    }

    /**
     * Lists the videos not yet checked in; empty list on any missing step.
     */
    public List<UnClockInVideoBean> getMyVideoListForUnClockIn(String token) {
        List<UnClockInVideoBean> videoList = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",token);
        String ret = HttpUtil.post(Const.GET_MY_VIDEO_LIST_FOR_UNCLOCK_IN,map);
        if(ret != null) {
            JsonVOM json = (JsonVOM)parseObject(ret, JsonVOM.class);
            if(json.getData() != null) {
                Log.d(TAG, "getMyVideoListForUnClockIn: " + json.getData().toString());
                JsonParser<UnClockInVideoBean> jsonParser = new JsonParser<>();
                videoList = jsonParser.parserJsonList(json.getData().toString(), UnClockInVideoBean.class);
            }
        }

        if (videoList == null) {
            videoList = new ArrayList<>();
        }

        return videoList;
    }

    /**
     * The request is a GET, and the values are concatenated into the query string as given, so
     * they must already be URL-safe. The result is base +
     * "?token=T&registerDate.start=S&registerDate.end=E".
     */
    public RecommondCountBean getRecommendUserCount(String token, String startDate, String endDate){
        // An empty RecommondCountBean is returned when the GET reply, its data, or the parse
        // result is missing.
        RecommondCountBean recommondCountBean = new RecommondCountBean();
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",token);
        map.put("registerDate.start",startDate);
        map.put("registerDate.end",endDate);
        String ret = HttpUtil.get(Const.GET_TRAINING_recommendUser_count+"?token="+token+"&registerDate.start="+startDate+"&registerDate.end="+endDate);
        if(ret != null) {
            JsonVOM json = (JsonVOM) parseObject(ret, JsonVOM.class);
            if(json.getData() != null){
                JsonParser<RecommondCountBean> jsonParser = new JsonParser<>();
                recommondCountBean = jsonParser.parserJsonBean(json.getData().toString(), RecommondCountBean.class);
            }
        }
        if (recommondCountBean == null){
            recommondCountBean = new RecommondCountBean();
        }
        return recommondCountBean;
    }

    /**
     * Counts solution orders over a date range with the same GET query shape as
     * getRecommendUserCount: token, registerDate.start and registerDate.end appended to the base
     * as given, so the values must already be URL-safe.
     */
    public RecommondCountBean getSolutionOrderCount(String token, String startDate, String endDate){
        RecommondCountBean recommondCountBean = new RecommondCountBean();
        String ret = HttpUtil.get(Const.GET_TRAINING_solutionOrder_count+"?token="+token+"&registerDate.start="+startDate+"&registerDate.end="+endDate);
        if(ret != null) {
            JsonVOM json = (JsonVOM) parseObject(ret, JsonVOM.class);
            if(json.getData() != null){
                JsonParser<RecommondCountBean> jsonParser = new JsonParser<>();
                recommondCountBean = jsonParser.parserJsonBean(json.getData().toString(), RecommondCountBean.class);
            }
        }
        if (recommondCountBean == null){
            recommondCountBean = new RecommondCountBean();
        }
        return recommondCountBean;
    }

    /**
     * Lists the users a doctor recommended in a date range through the same GET query shape; empty
     * list when the reply, data or parse result is missing.
     */
    public List<DoctorUserBean> getRecommendUser(String token, String startDate, String endDate){
        List<DoctorUserBean> doctorUserBeanList = new ArrayList<>();
        String ret = HttpUtil.get(Const.GET_TRAINING_recommendUser+"?token="+token+"&registerDate.start="+startDate+"&registerDate.end="+endDate);
        if(ret != null) {
            JsonVOM json = (JsonVOM) parseObject(ret, JsonVOM.class);
            if(json.getData() != null){
                JsonParser<DoctorUserBean> jsonParser = new JsonParser<>();
                doctorUserBeanList = jsonParser.parserJsonList(json.getData().toString(), DoctorUserBean.class);
            }
        }
        if (doctorUserBeanList == null){
            doctorUserBeanList = new ArrayList<>();
        }
        return doctorUserBeanList;
    }

    /**
     * Lists solution orders in a date range, again filtering on registerDate.start and
     * registerDate.end in the query string; empty list on any missing step.
     */
    public List<SolutionOrderBean> getSolutionOrders(String token, String startDate, String endDate){
        List<SolutionOrderBean> solutionOrderBeanList = new ArrayList<>();
        String ret = HttpUtil.get(Const.GET_TRAINING_solutionOrder+"?token="+token+"&registerDate.start="+startDate+"&registerDate.end="+endDate);
        if(ret != null) {
            JsonVOM json = (JsonVOM) parseObject(ret, JsonVOM.class);
            if(json.getData() != null){
                JsonParser<SolutionOrderBean> jsonParser = new JsonParser<>();
                solutionOrderBeanList = jsonParser.parserJsonList(json.getData().toString(), SolutionOrderBean.class);
            }
        }
        if (solutionOrderBeanList == null){
            solutionOrderBeanList = new ArrayList<>();
        }
        return solutionOrderBeanList;
    }

    /**
     * 申请注销
     * @param token
     * @param smsAuthCode
     * @return
     */
    public JsonVOM postCancelUser(String token, String smsAuthCode) {
        // Sends the account-cancellation request with the SMS code; returns the envelope, or an
        // empty JsonVOM when post returns null.
        JsonVOM json = null;
        String url = Const.CANCELUSER;
        Map<String, Object> map = new HashMap<>(2);
        map.put("token", token);
        map.put("smsAuthCode", smsAuthCode);
        String result = HttpUtil.post(url, map);
        if (result != null) {
            json = (JsonVOM) parseObject(result, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }

    /**
     * 获取注销验证码
     * @param token
     * @param mobile
     * @param timestamp
     * @param signTxt
     * @return
     */
    public JsonVOM postCancelCode(String token, String mobile, String timestamp, String signTxt) {
        // Requests the cancellation code; the signing fields here are named "time" and "sign",
        // whereas getNewCode sends its timestamp as "signedTime", so each endpoint gets its own
        // field name.
        JsonVOM json = null;
        String url = Const.CANCELUSERAUTHCODE;
        Map<String, Object> map = new HashMap<>(4);
        map.put("token", token);
        map.put("mobile", mobile);
        map.put("time", timestamp);
        map.put("sign", signTxt);
        String result = HttpUtil.post(url, map);
        if (result != null) {
            json = (JsonVOM) parseObject(result, JsonVOM.class);
        }
        if (json == null) {
            json = new JsonVOM();
        }
        return json;
    }
}
