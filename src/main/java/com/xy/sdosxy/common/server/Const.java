/*
 * Holds the app's fixed settings: server address strings, local cache directories, a default
 * screen size, two request-code integers and short string keys. Each server string is built once,
 * when the class initializes, by appending a path to the base returned by
 * AppApplication.getBaseApi(), so that base must be settled before any non-literal field here is
 * first read. Most endpoints extend SERVERIP and fall into /portal/, /user/ and /doctor/ groups,
 * while a few extend SERVER directly or point at bundled assets. The cache paths also need an
 * application context from ContextUtils at that same moment.
 */
package com.xy.sdosxy.common.server;

import com.xy.sdosxy.common.AppApplication;
import com.xy.sdosxy.common.utils.ContextUtils;
import com.xy.sdosxy.common.utils.UrlUtil;

import java.io.File;

/**
 * Fields set from plain literals, such as MUSIC, DOUHAO or defaultHeight, are compile-time
 * constants copied into callers, so reading them never runs this class's initializer. Reading any
 * field built from a method call, such as SERVER or CACHE, runs the whole initializer in textual
 * order, which calls getBaseApi() and then getContext().
 */
public class Const {
    /**
     * Kept as a height/width pair of 800 by 480, so height is the larger side.
     */
    public static final int defaultHeight = 800;
    public static final int defaultWidth = 480;
    /**
     * TAKEPH is 0x111 (273) and ALBUM at the end is 0x110 (272); they differ only in the lowest
     * bit, so code comparing a returned int against them can tell the two apart.
     */
    public static final int TAKEPH = 0x111;

    /**
     * A single comma kept as one shared separator string.
     */
    public static final String DOUHAO = ",";

    /**
     * Evaluated once during class initialization and stored in a final String, so a later change
     * in what getBaseApi() returns does not reach SERVER or any string derived from it for the
     * life of the loaded class.
     */
    public final static String SERVER = AppApplication.getBaseApi();
    /**
     * Worked example: with a base B, SERVERIP is B + "/mobile", so GET_TOKEN becomes B +
     * "/mobile/portal/token.shtml"; every constant built on SERVERIP carries that /mobile segment.
     */
    public final static String SERVERIP = AppApplication.getBaseApi()+"/mobile";
    /**
     * The constants whose names end in _RES are built on this prefix instead of SERVERIP, so their
     * addresses have /static/file/ in place of the /mobile segment.
     */
    public final static String SERVER_RES = AppApplication.getBaseApi()+"/static/file/";
    public static final String SERVER_KANGFU_Local = "file:///android_asset/h5/";
    /**
     * Ends with an open sourceId= parameter, so a caller appends the id directly; it is a complete
     * absolute address and does not depend on getBaseApi().
     */
    public static final String SERVER_XY_RES = "https://api.qrserver.com/v1/create-qr-code/?size=120x120&bgcolor=FFDEAD&data=http://app.example/main/register2.wx?sourceId=";
    /**
     * The dot is included, so the value is appended straight to a bare file name.
     */
    public static final String PHOTOTYPE = ".jpg";

    /**
     * Endpoints from here to GET_TRAINING_VIDEO_LIST, apart from the _RES ones, share one shape:
     * SERVERIP, then a /portal/, /user/ or /doctor/ segment, then a name ending in .shtml;
     * changing SERVERIP moves them all together.
     */
    public static final String GET_TOKEN = SERVERIP + "/portal/token.shtml";
    public static final String GET_TOKEN_INFO = SERVERIP + "/portal/tokeninfo.shtml";
    public static final String GET_AD_LIST = SERVERIP + "/portal/advertList.shtml";
    public static final String GET_AD_LIST_RES = SERVER_RES + "/轮播广告文件主键.shtml";
    public static final String GET_AD_INFO = SERVERIP + "/portal/advertInfo.shtml";
    public static final String GET_MEMBER_INFO = SERVERIP + "/portal/orderedList.shtml";
    public static final String GET_DICT_LIST = SERVERIP + "/portal/dictList.shtml";
    public static final String GET_AUDITION_MUSIC_LIST = SERVERIP + "/portal/getAuditionMusicList.shtml";
    public static final String CHECK_AUDITION_MUSIC = SERVERIP + "/user/checkAuditionMusic.shtml";
    public static final String CHECK_AUDITION_MUSIC_RES = SERVER_RES + "/在线试听音乐文件.shtml";
    public static final String GET_MODULAR_LIST = SERVERIP + "/portal/getModularList.shtml";
    public static final String GET_PAGE = SERVERIP + "/portal/getPage.shtml";
    public static final String GET_SITE = SERVERIP + "/portal/getSite.shtml";
    public static final String GET_SITE_RES = SERVER_RES + "/启动页图片主键.shtml";
    public static final String LOGIN_FOR_PASSWORD = SERVERIP + "/portal/loginForPass.shtml";
    public static final String LOGIN_FOR_CAPTCHA = SERVERIP + "/portal/loginForCaptcha.shtml";
    public static final String LOGIN_FOR_QUICK = SERVERIP + "/portal/loginForQuick.shtml";
    public static final String BIND_FOR_MOBILE = SERVERIP + "/portal/bindingForMobile.shtml";
    public static final String LOGOUT = SERVERIP + "/portal/logout.shtml";
    public static final String REGISTER = SERVERIP + "/portal/register.shtml";
    public static final String SEND_MOBILE_CAPTCHA = SERVERIP + "/portal/toSendMobileCaptcha.shtml";
    public static final String SEND_MOBILE_CAPTCHA_NEW = SERVERIP + "/portal/toSendMobileCaptchaNew.shtml";
    public static final String ONLINE_BUY = SERVERIP + "/portal/onlineBuy.shtml";
    public static final String PRODUCT_INFO = SERVERIP + "/portal/productInfo.shtml";
    public static final String GET_USERABLE_COUPONLIST_FOR_PRODUCT = SERVERIP + "/portal/getUserableCouponListForProduct.shtml";
    public static final String GET_COUPONLIST_FOR_PRODUCT = SERVERIP + "/portal/getCouponListForProduct.shtml";
    public static final String GET_MEMBER_FOR_PRODUCT = SERVERIP + "/portal/getMemberForProduct.shtml";
    /**
     * From here on most addresses sit under /user/, while the /portal/ ones above cover token,
     * login, registration, captcha and product lookups.
     */
    public static final String GET_COUPON_LIST = SERVERIP + "/user/getCouponList.shtml";
    public static final String USE_MY_COUPON_LIST = SERVERIP + "/user/useMyCouponList.shtml";
    public static final String GET_COUPON = SERVERIP + "/user/getCoupon.shtml";
    public static final String ADD_ORDER_FOR = SERVERIP + "/user/addOrderFor.shtml";
    public static final String UNION_PAY = SERVERIP + "/user/unionpay.shtml";
    public static final String CONFIRM_PRODUCT = SERVERIP + "/user/confirmProduct.shtml";
    public static final String UNFINISH_ORDER_LIST = SERVERIP + "/user/unFinishOrderList.shtml";
    public static final String CHECK_FOR_TINNITUS = SERVERIP + "/user/checkForTinnitus.shtml";
    public static final String COPY_TINNITUS = SERVERIP + "/user/copyTinnitus.shtml";
    public static final String GET_USERINFO_FOR_TINNITUS = SERVERIP + "/user/getUserInfoForTinnitus.shtml";
    public static final String FORM = SERVERIP + "/user/form.shtml";
    public static final String GET_TINNITUS_LIST = SERVERIP + "/user/getTinnitusList.shtml";
    public static final String ADD_TINNITUS_MATCH_LIST = SERVERIP + "/user/addTinnitusMatchingList.shtml";
    public static final String GET_TINNITUS_MATCH_LIST_FOR_TINNITUS = SERVERIP + "/user/getTinnitusMatchingListForTinnitus.shtml";
    public static final String DELETE_TINNITUS_MATCH = SERVERIP + "/user/deleteTinnitusMatching.shtml";
    public static final String ADD_TINNITUS_TEST_FOR_UPLOAD = SERVERIP + "/user/addTinnitusTestForUpload.shtml";
    public static final String DELETE_TINNITUS_TEST = SERVERIP + "/user/deleteTinnitusTest.shtml";
    public static final String ADD_TINNITUS_TEST_FOR_INPUT = SERVERIP + "/user/addTinnitusTestForInput.shtml";
    public static final String GET_TINNITUS_TEST_FOR_TINNITUS = SERVERIP + "/user/getTinnitusTestForTinnitus.shtml";
    public static final String GET_TINNITUS_ASSESSLIST_FOR_TINNITUS = SERVERIP + "/user/getTinnitusAssessListForTinnitus.shtml";
    public static final String GET_TINNITUS_ASSESS_FORM = SERVERIP + "/user/getTinnitusAssessForm.shtml";
    public static final String GET_ANSWER_LIST = SERVERIP + "/user/getAnswerList.shtml";
    public static final String SAVE_TINNITUS_ASSESS_ANSWER_LIST = SERVERIP + "/user/saveTinnitusAssessAnswerList.shtml";
    public static final String CHECK_TINNITUS_ASSESS_FOR_LAST_UNFINISH = SERVERIP + "/user/checkTinnitusAssessForLastUnFinish.shtml";
    public static final String GET_TINNITUS_FOR_STATUS = SERVERIP + "/user/getTinnitusForStatus.shtml";
    public static final String SAVE_RECEIPT_ADDR = SERVERIP + "/user/saveReceiptAddr.shtml";
    public static final String UPDATE_RECEIPT_ADDR = SERVERIP + "/user/updateReceiptAddr.shtml";
    public static final String DELETE_RECEIPT_ADDR = SERVERIP + "/user/deleteReceiptAddr.shtml";
    public static final String GET_RECEIPT_ADDR_LIST = SERVERIP + "/user/getReceiptAddrList.shtml";
    public static final String GET_RECEIPT_ADDR = SERVERIP + "/user/getReceiptAddr.shtml";
    public static final String SET_DEFAULT_RECEIPT_ADDR = SERVERIP + "/user/setDefaultReceiptAddr.shtml";
    public static final String GET_MY_CUST_SERVICE =  SERVERIP + "/user/getMyCustService.shtml";
    public static final String GET_MY_CUST_SERVICE_RES =  SERVER_RES + "/专属客服微信二维码.shtml";
    public static final String GET_USE_MY_COUPON_LIST = SERVERIP + "/user/getUseMyCouponList.shtml";
    public static final String GET_DISABLE_MY_COUPON_LIST = SERVERIP + "/user/getDisableMyCouponList.shtml";
    public static final String GET_EXPIRE_MY_COUPON_LIST = SERVERIP + "/user/getExpireMyCouponList.shtml";
    public static final String GET_NO_COUPON_LIST = SERVERIP + "/user/getNoCouponList.shtml";
    public static final String SAVE_MY_COUPON = SERVERIP + "/user/saveMyCoupon.shtml";
    public static final String GET_MY_ORDER_LIST = SERVERIP + "/user/getMyOrderList.shtml";
    public static final String GET_ORDER_INFO = SERVERIP + "/user/getOrderInfo.shtml";
    public static final String DELETE_MY_ORDER = SERVERIP + "/user/delMyOrder.shtml";
    public static final String GET_MY_MUSIC_LIST = SERVERIP + "/user/getMyMusicList.shtml";
    public static final String GET_MUSIC_LIST = SERVERIP + "/user/getMusicList.shtml";
    /**
     * GET_ALL_MUSIC_FOR_MY_RES further down holds exactly the same text as this one, yet the two
     * are separate fields, so editing one leaves the other unchanged.
     */
    public static final String GET_MUSIC_LIST_RES = SERVER_RES + "/音乐文件主键.shtml";
    public static final String GET_MUSIC_TIME_LIST = SERVERIP + "/user/getMusicTimeList.shtml";
    public static final String GET_ORDER_LIST_FOR_STYLE = SERVERIP + "/user/getOrderListForStyle.shtml";
    public static final String GET_ORDER_LIST_FOR_MY_TRACKING = SERVERIP + "/user/getOrderListForMyTracking.shtml";
    public static final String GET_ORDER_LIST_FOR_MY_REPORT = SERVERIP + "/user/getOrderListForMyReport.shtml";
    public static final String IS_MEMBER_SERVICE = SERVERIP + "/user/isMemberService.shtml";
    public static final String GET_MY_SURVEY_LIST_FOR_UNFINISHED = SERVERIP + "/user/getMySurveyListForUnfinished.shtml";
    public static final String SAVE_MY_SURVEY_ANSWER_LIST = SERVERIP + "/user/saveMySurveyAnswerList.shtml";
    public static final String GET_SURVEY_LIST_FOR_GRAPH = SERVERIP + "/user/getSurveyListForGraph.shtml";
    public static final String GET_MY_SURVEY_LIST_FOR_HISTORY = SERVERIP + "/user/getMySurveyListForHistory.shtml";
    public static final String GET_TINNITUS_MATCH_LIST = SERVERIP + "/user/getTinnitusMatchingList.shtml";
    public static final String GET_TINNITUS_TEST = SERVERIP + "/user/getTinnitusTest.shtml";
    public static final String GET_TINNITUS_ASSESS_LIST = SERVERIP + "/user/getTinnitusAssessList.shtml";
    public static final String CHECK_FOR_REPORT = SERVERIP + "/user/checkForReport.shtml";
    public static final String GET_DOCTOR_LIST = SERVERIP + "/user/getDoctorList.shtml";
    public static final String GET_DOCTOR_INFO = SERVERIP + "/user/getDoctorInfo.shtml";
    public static final String GET_FREE_CONSULTING_COUNT = SERVERIP + "/user/getFreeConsultingCount.shtml";
    public static final String SAVE_DOCTOR_CONSULTING = SERVERIP + "/user/saveDoctorConsulting.shtml";
    public static final String GET_MY_CONSULTING_LIST = SERVERIP + "/user/getMyConsultingList.shtml";
    public static final String DELETE_MY_CONSULTING_LIST = SERVERIP + "/user/delMyConsulting.shtml";
    public static final String GET_CONSULTING_LIST_ = SERVERIP + "/user/getConsultingList.shtml";
    public static final String REMIND_MEMBER = SERVERIP + "/user/remindMember.shtml";
    public static final String REMIND_SMS = SERVERIP + "/user/remindSms.shtml";
    public static final String GET_ORDER_LIST_FOR_UNPAY = SERVERIP + "/user/getOrderListForUnpay.shtml";
    public static final String GET_TINNITUS_FOR_UNFINISHED = SERVERIP + "/user/getTinnitusForUnfinished.shtml";
    public static final String GET_TINNITUS_ASSESS_LIST_FOR_UNFINISHED = SERVERIP + "/user/getTinnitusAssessListForUnfinished.shtml";
    public static final String GET_MY_MUSIC_LIST_FOR_UNDOWNLOAD = SERVERIP + "/user/getMyMusicListForUnDownload.shtml";
    public static final String GET_MY_SURVEY_LIST_FOR_UN = SERVERIP + "/user/getMySurveyListForUn.shtml";
    public static final String GET_MY_TAKEN_NUM = SERVERIP + "/user/getMyTakenNum.shtml";
    public static final String GET_MY_TAKEN_COUNT = SERVERIP + "/user/getMyTakenCount.shtml";
    public static final String GET_ARTICLE_LIST = SERVERIP + "/user/getArticleList.shtml";
    public static final String GET_ARTICLE_INFO = SERVERIP + "/user/getArticleInfo.shtml";
    public static final String UPDATE_MOBILE = SERVERIP + "/user/updateMobile.shtml";
    public static final String UPDATE_PASSWORD = SERVERIP + "/user/updatePassword.shtml";
    public static final String GET_USER_INFO = SERVERIP + "/user/getUserInfo.shtml";
    public static final String UPDATE_USER_INFO = SERVERIP + "/user/updateUserInfo.shtml";
    public static final String IS_USER_INFO_UNFINISHED = SERVERIP + "/user/isUserInfoUnfinished.shtml";
    public static final String SET_MUSIC_TIME = SERVERIP + "/user/setMusicTime.shtml";
    public static final String GET_MUSIC_TIME_LIST_FOR_NOW = SERVERIP + "/user/getMusicTimeListForNow.shtml";
    public static final String GET_ALL_MUSIC_FOR_MY = SERVERIP + "/user/getAllMusicForMy.shtml";
    public static final String GET_ALL_MUSIC_FOR_MY_RES = SERVER_RES + "/音乐文件主键.shtml";
    /**
     * The /doctor/ group starts here; these and the four recommendUser and solutionOrder addresses
     * further down are the only constants under /doctor/.
     */
    public static final String GET_CONSULTING_LIST_FOR_NOREPLY = SERVERIP + "/doctor/getConsultingListForNoReply.shtml";
    public static final String GET_CONSULTING_LIST_FOR_NOREPLY_COUNT = SERVERIP + "/doctor/getConsultingListForNoReplyCount.shtml";
    public static final String UPDATE_CONSULTING_FOR_NOREPLY = SERVERIP + "/doctor/updateConsultingForReply.shtml";
    public static final String GET_CONSULTING_LIST_FOR_REPLY = SERVERIP + "/doctor/getConsultingListForReply.shtml";
    public static final String GET_MY_QRCODE_FOR_DOCTOR = SERVERIP + "/doctor/getMyQrcodeForDoctor.shtml";
    public static final String GET_MY_QRCODE_FOR_DOCTOR_RES = SERVER_RES + "/二维码图片主键.shtml";
    /**
     * UPDATE_PASSWPRD sits under /doctor/ while UPDATE_PASSWORD above sits under /user/; the names
     * differ by one letter, so choose by the path segment you need.
     */
    public static final String UPDATE_PASSWPRD= SERVERIP + "/doctor/updatePassword.shtml";
    public static final String GET_TRIAL_VIDEO_LIST = SERVERIP + "/portal/getTrialVideoList.shtml";

    /**
     * Built on SERVER with /mobile spelled into the literal, so it lands under the same prefix as
     * SERVERIP; with base B it is B + "/mobile/portal/app-section.shtml".
     */
    public static final String SWITCH_MODULE= SERVER + "/mobile/portal/app-section.shtml";

    /**
     * getExternalFilesDir(null) gives the app-specific folder on external storage, which needs no
     * storage permission and is removed when the app is uninstalled. The trailing slash after
     * sdosCaches lets subpaths such as the one in TRAININGVIDEOCACHE be appended without a
     * separator.
     */
    public static final String CACHE = ContextUtils.getContext().getExternalFilesDir(null) + File.separator + "sdosCaches/";
    //音乐缓存
    public static final String MUSICCACHE = UrlUtil.getSDMusiPath();
    //隐藏文件，不被扫描到本地视频
    public static final  String HIDDENCACHE =".nomedia";
    //视频缓存
    public static final String TRAININGVIDEOCACHE = CACHE + "vertigo/trainingVideo/";

    //训练版Api
    public static final String GET_MY_VIDEO_LIST = SERVERIP + "/user/getOrderListForVideo.shtml";
    /**
     * These training addresses keep the SERVERIP + /user/ shape, but constant names and server
     * paths often differ, for example GET_TRAINING_VIDEO_LIST maps to getAllMyVideoList.shtml and
     * GET_MY_VIDEO_LIST to getOrderListForVideo.shtml, so trace a server call by its path rather
     * than by its field name.
     */
    public static final String GET_VIDEO_TO_DOWNLOAD_LIST = SERVERIP + "/user/getMyVideoListByOrder.shtml";
    public static final String GET_TRAINING_VIDEO_LIST = SERVERIP + "/user/getAllMyVideoList.shtml";
    /**
     * The POST prefix lives only in the name; this class stores addresses, and the request method
     * is chosen wherever the string is used.
     */
    public static final String POST_TRAINING_VIDEO_SIGN = SERVERIP + "/user/videoClockIn.shtml";
    public static final String GET_MY_VIDEO_LIST_FOR_UNDOWNLOAD = SERVERIP + "/user/getOrderListForUnDownloadVideo.shtml";
    public static final String GET_MY_VIDEO_LIST_FOR_UNCLOCK_IN = SERVERIP + "/user/getOrderListForNotClockInVideo.shtml";

    public static final String GET_TRAINING_recommendUser = SERVERIP + "/doctor/recommendUser.shtml";
    /**
     * The count variants add a nested /count segment, turning recommendUser.shtml into
     * recommendUser/count.shtml, unlike GET_CONSULTING_LIST_FOR_NOREPLY_COUNT, which uses a
     * separately named file.
     */
    public static final String GET_TRAINING_recommendUser_count = SERVERIP + "/doctor/recommendUser/count.shtml";
    public static final String GET_TRAINING_solutionOrder = SERVERIP + "/doctor/solutionOrder.shtml";
    public static final String GET_TRAINING_solutionOrder_count = SERVERIP + "/doctor/solutionOrder/count.shtml";

    //注销账户
    public static final String CANCELUSER = SERVER + "/v2/user/cancelUser";
    /**
     * Both account-cancellation addresses are built on SERVER rather than SERVERIP, under a /v2/
     * path with no .shtml suffix; with base B, CANCELUSER is B + "/v2/user/cancelUser".
     */
    public static final String CANCELUSERAUTHCODE = SERVER + "/v2/smsAuthCode/cancelUser";

    /**
     * Plain lowercase keys matched by exact text; MUSICEMY keeps its own spelling, so a key
     * assembled as MUSIC + "my" gives "musicmy" and would not equal it.
     */
    public final static String MUSIC = "music";
    public final static String VIDEO = "video";

    public final static String MUSICEMY = "musicemy";
    public final static String VIDEOMY = "videomy";

    public final static String MUSICPLAY = "musicplay";
    public final static String VIDEOPLAY = "videoplay";

    /**
     * With TRAINING and MUSICTIME there are eight such keys, all distinct, so none can collide
     * with another when they are used as map keys or switch cases.
     */
    public final static String TRAINING = "training";
    public final static String MUSICTIME = "musictime";
    /**
     * A plain literal, so it is copied into every class that reads it; changing it requires
     * recompiling those classes, not just this one.
     */
    public static final String TENCENTAPPID = "YOUR_TENCENT_APP_ID";
    /**
     * 0X110 with a capital X is the same value as 0x110, namely 272, one below TAKEPH.
     */
    public static final int ALBUM= 0X110;

}
