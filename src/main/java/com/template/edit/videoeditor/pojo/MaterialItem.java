/*
 * Describes one template material read from JSON and derives what the app needs from it: preview
 * URLs, the localized share text from the lazily parsed extendInfo, the video to download with its
 * local cache path, and the payment, watermark and subscription state. The download path is built
 * in steps: getVideoSource picks the normal or low-quality URL, resourceURL strips its query, and
 * resourcePath names the cached file after the MD5 of that URL. Payment checks consult the billing
 * service found through Axis and remote config flags, so their answers can change at run time.
 */
package com.template.edit.videoeditor.pojo;

import android.content.res.AssetManager;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.template.edit.videoeditor.TemplateKeys;
import com.template.edit.videoeditor.util.DevicePerformance;
import com.template.util.AppCacheFileUtil;
import com.template.util.AppConfigHelper;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.GsonUtil;
import com.template.util.MD5;
import com.template.util.StringUtil;
import com.template.util.StringsKt;
import com.template.util.pref.CommonPref;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

import mt.service.billing.IBillingProxyService;

import tv.athena.config.manager.AppConfig;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

@Keep
public class MaterialItem implements MaterialInfo, Serializable {

    /**
     * The AD_* and EXTERNAL_AD_* pairs share the values 1 and 2.
     */
    public static final int AD_JUMP = 1;
    public static final int AD_DOWNLOAD = 2;
    public static final int EXTERNAL_AD_JUMP = 1;
    public static final int EXTERNAL_AD_DOWNLOAD = 2;
    public static final int AI_TYPE_NORMAL = 0;
    public static final int AI_TYPE_AI_TEMPLATE = 1;
    public static final int AI_TYPE_AI_VIDEOTEMPLATE = 2;
    public static final int AI_TYPE_AI_FACE = 4;
    public int id;
    public String biId;
    public String biName;
    public String type;
    public String smallType;
    public String biCateType;

    public String blStrategy;

    public String biSubmitName;
    public String dispatchId;

    /**
     * One or more preview image URLs separated by '|', read through getPreViewImgUrls.
     */
    public String biPreviewImg;

    private String biPreviewVideo;

    public List<MaterialFormItem> biForm;

    @Keep
    public FreeConfig freeConfig;

    @Keep
    public PlayWithoutPayConfig playWithoutPayConfig;

    public List<InputBean> inputList;
    public VideoInputBean videoInput;
    public VideoOutputBean videoOutput;

    public MultiVideoBean multiVideo;

    public MultiCoverBean multiCover;

    public String strategy;


    /**
     * TYPE_POSITION is compared with biCateType in getItemType.
     */
    public static String TYPE_AD = "ad";
    public static String TYPE_EXTERNAL_AD = "external_ad";
    public static String TYPE_POSITION = "position";

    public boolean selected = false;

    public String videoSource;
    /**
     * A lower-quality alternative to videoSource, chosen by getVideoSource on poor devices or
     * through a debug preference.
     */
    private String lowVideoSource;


    public String biPreviewH5url;

    /**
     * 列表显示的图片
     */
    public String imgUrl() {
        return biImg;
    }

    public String lowBiImg() {
        return lowBiImg;
    }

    public String coverDescription;

    public String biImg;

    public String biBackground;

    public String lowBiImg;

    public String lowBiPreviewImg;

    public List<String> keywords;
    public String tag;

    /**
     * Raw JSON for MaterialExtend; an empty value is replaced by "{}" before it is parsed.
     */
    public String extendInfo;

    public String actionUrl;
    public String authorName;
    public int aiType;
    public float score;

    /**
     * The parsed form of extendInfo, filled once by getExtendModel and reused after that.
     */
    private MaterialExtend extendInfoModel;

    @Override
    public List<String> keywords() {
        return keywords;
    }

    @Override
    public String imgDesc() {
        return biName;
    }

    @Override
    public String coverDesc() {
        return coverDescription;
    }

    @Override
    public String tag() {
        return tag;
    }

    @Override
    public String cateType() {
        return biCateType;
    }

    public int iconType;

    public String iconUrl;

    public int iconType() {
        return iconType;
    }

    public String iconUrl() {
        return iconUrl;
    }

    public int subscrip;

    /**
     * Paid materials show 3 when the shell_home_show_pro remote flag is on or the subscription
     * model is UNPAY_PAY_ONLY, and 0 otherwise; free materials return the subscrip value from the
     * data.
     */
    @Override
    public int subscript() {
        if (needPay()) {
            return AppConfig.INSTANCE.getBoolean("shell_home_show_pro", false) ? 3 : (getSubscriptionModel() == SubscriptionModel.UNPAY_PAY_ONLY ? 3 : 0);
        } else {
            return subscrip;
        }
    }

    /**
     * Only the value 1 makes isMvMaster report true.
     */
    public int mvMaster = 0;

    @Override
    public boolean isMvMaster() {
        return mvMaster == 1;
    }

    /**
     * Returns the first preview URL, or "" when there is none; for example, "a.jpg|b.jpg" gives
     * "a.jpg".
     */
    public String getPreviewImgUrl() {
        String[] preViewImgUrls = getPreViewImgUrls();
        if (preViewImgUrls == null || preViewImgUrls.length == 0) {
            return "";
        }

        return preViewImgUrls[0];
    }

    public String[] getPreViewImgUrls() {
        if (TextUtils.isEmpty(biPreviewImg)) {
            return null;
        }

        // The bar is escaped because split takes a regex, and split drops any trailing empty
        // pieces.
        return biPreviewImg.split("\\|");
    }

    public String getExtendInfo() {

        // Normalizes an empty value in place, so later reads of the field also see "{}".
        if (StringUtil.isEmpty(extendInfo)) {
            extendInfo = "{}";
        }

        return extendInfo;
    }

    public MaterialExtend getExtendModel() {

        if (StringUtil.isEmpty(extendInfo)) {
            extendInfo = "{}";
        }

        // Parsed only on the first call; a later change to extendInfo does not refresh this cached
        // model.
        if (extendInfoModel == null) {
            extendInfoModel = GsonUtil.fromJson(extendInfo, MaterialExtend.class);
        }

        return extendInfoModel;
    }

    /**
     * Joins the title for the device language and the share link with a newline; for example,
     * title "Hi" and link "u" give "Hi\nu". With no title the result starts with the newline, and
     * with neither part it is empty.
     */
    public String getShareTitle() {
        MaterialExtend materialExtend = getExtendModel();

        String shareTitle = "";

        if (materialExtend != null) {
            shareTitle = materialExtend.shareTitle != null ? materialExtend.shareTitle.stringByLanguage() : "";
            shareTitle = shareTitle + (materialExtend.shareLink != null ? '\n' + materialExtend.shareLink : "");
        }

        return shareTitle;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 视频 封面预览相关
    ///////////////////////////////////////////////////////////////////////////

    public String getPreviewVideo() {
        return biPreviewVideo;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 以下 是资源相关的内容
    ///////////////////////////////////////////////////////////////////////////

    public int pay = 0;

    /**
     * A non-zero value asks for a watermark; needWatermark decides how the purchase state changes
     * this.
     */
    private int watermark;

    public String server;

    /**
     * Falls back to the materialId query parameter of actionUrl when biId is empty; for example,
     * "?a=1&materialId=42" yields "42". Pairs that do not split into exactly two parts on '=' are
     * skipped, and biId is returned, possibly empty, when nothing matches.
     */
    public String getBiIdOrMateriaId() {
        if (TextUtils.isEmpty(biId) && actionUrl != null) {
            Uri uri = Uri.parse(actionUrl);
            String query = uri.getQuery();
            String[] split = query == null ? null : query.split("&");
            if (split != null && split.length > 0) {
                for (String s : split) {
                    String[] item = s.split("=");
                    if (item != null && item.length == 2 && item[0].equals("materialId")) {
                        return item[1];
                    }
                }

            }
        }
        return biId;
    }

    /**
     * Adds source_from with the caller's value and from_flag=26 to actionUrl through
     * StringsKt.addQueryParams.
     */
    public String getNavigationUrl(String source) {
        String navigationUrl = actionUrl;
        navigationUrl = StringsKt.addQueryParams(navigationUrl, "source_from", source);
        navigationUrl = StringsKt.addQueryParams(navigationUrl, "from_flag", "26");
        return navigationUrl;
    }

    @Override
    public String toString() {
        return " MaterialItem {biName = " + biName + ", keywords = " + keywords + "}";
    }

    public int sourceFrom;

    public int shareFrom;

    /**
     * Maps sourceFrom values 23, 999 and 21 to the statistic codes "1", "2" and "3"; every other
     * value gives "".
     */
    public String getSourceFromStatistic() {
        if (sourceFrom == 23) {
            return "1";
        }
        if (sourceFrom == 999) {
            return "2";
        }
        if (sourceFrom == 21) {
            return "3";
        }
        return "";
    }

    /**
     * 源资源url
     */
    public String resourceURL() {
        // Dropping the query gives the same cache name whatever parameters follow the '?'.
        return removeSizeFromUrl(getVideoSource());
    }


    /**
     * Builds <LOCALVIDEO cache dir>/<id>_<biId>/<md5 of resourceURL>; for example, id 7 and biId
     * "abc" put the file in folder "7_abc". An empty URL leaves the file name empty, so the path
     * ends with the separator.
     */
    public String resourcePath() {

        return AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEO) + "/" + id + "_" + biId + File.separator + videoFileNameFromUrl(resourceURL());
    }

    public String resourceFileName() {

        return videoFileNameFromUrl(resourceURL());
    }

    /**
     * Only checks that a file exists at resourcePath, and logs the path and the result.
     */
    public Boolean isDownloaded() {
        String path = resourcePath();
        KLog.d("MaterialItem", "isDownloaded resource path=" + path);
        if (path == null) {
            return false;
        }
        File file = new File(path);
        KLog.d("MaterialItem", "isDownloaded file exists?=" + file.exists());
        return file.exists();
    }

    /**
     * Cuts the URL at the last '?', so "v.mp4?w=720" becomes "v.mp4"; empty or null input is
     * returned as it is.
     */
    private String removeSizeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int index = url.lastIndexOf("?");
        if (index > -1) {
            return url.substring(0, index);
        }
        return url;
    }

    /**
     * Names the cached file by the MD5 of the URL, or "" for an empty URL.
     */
    private String videoFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return MD5.md5(url);
    }

    /**
     * Both merge flags are read by serverMake.
     */
    public boolean openServerMerge;
    public boolean onlyServerMerge;

    public int progress = 0;

    public String description;

    /**
     * Poor devices get lowVideoSource when it is set. In debuggable builds the debugUseLower
     * preference forces lowVideoSource even when it is empty, so the result may be null.
     */
    public String getVideoSource() {
        if (!TextUtils.isEmpty(lowVideoSource) && DevicePerformance.isDevicePoor()) {
            KLog.i("MaterialItem", "use lowVideoSource");
            return lowVideoSource;
        }

        String source = videoSource;

        if (BasicConfig.getInstance().isDebuggable()
                && CommonPref.instance().getBoolean(TemplateKeys.debugUseLower, false)) {
            KLog.i("MaterialItem", "debug set lowVideoSource");
            source = lowVideoSource;
        }

        return source;
    }

    public long hashTag;

    /**
     * True when any input has the type "camera"; a null or empty inputList gives false.
     */
    public boolean containCameraType() {
        if (inputList == null || inputList.isEmpty()) {
            return false;
        }
        for (InputBean inputBean : inputList) {
            if (inputBean.type.equals("camera"))
                return true;
        }
        return false;
    }

    /**
     * 读取本地配置
     */
    static public MaterialItem localMaterial() {
        // Loads a bundled material definition from an assets JSON file; a failed read passes null
        // content to GsonUtil.
        String content = contentsOfFileFromAssets("MusicAlbumLocalMaterialConfig.json");
        return GsonUtil.fromJson(content, MaterialItem.class);
    }

    static public MaterialItem localMaterial2() {
        String content = contentsOfFileFromAssets("ai_face.json");
        return GsonUtil.fromJson(content, MaterialItem.class);
    }

    /**
     * Reads the asset as UTF-8 and joins its lines with no separator. Any Throwable is logged and
     * yields null, and the reader is closed in finally either way.
     */
    private static String contentsOfFileFromAssets(String fileName) {
        BufferedReader bf = null;
        try {

            AssetManager assetManager = BasicConfig.getInstance().getAppContext().getAssets();
            InputStream inputStream = assetManager.open(fileName);
            bf = new BufferedReader(new InputStreamReader(
                    inputStream, "utf-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (Throwable e) {
            KLog.e("MaterialItem", "contentsOfFileFromAssets", e);
            return null;
        } finally {
            FileUtil.safeClose(bf);
        }
    }

    /**
     * 是否需要重新匹配
     *
     * @param item
     * @return true 需要重新匹配
     */
    public boolean needReload(MaterialItem item) {
        // Takes the first camera input of each item, or else the type of its last input. Returns
        // true at once when this item ends on a non-camera type; otherwise it returns whether the
        // other item's type fails endsWith(this type). An empty list keeps "camera", so two empty
        // lists give false. Both lists must be non-null, and each camera input it reaches needs at
        // least one multiCameraInfo entry.
        String type1 = "camera";
        String type11 = "camera";
        int width = 0;
        int height = 0;
        int width1 = 0;
        int height1 = 0;
        for (InputBean inputBean : inputList) {
            type1 = inputBean.type;
            width = inputBean.width;
            height = inputBean.height;
            if (inputBean.type.equals("camera")) {
                width1 = inputBean.multiCameraInfo.get(0).outputWidth;
                height1 = inputBean.multiCameraInfo.get(0).outputHeight;
                break;
            }
        }
        if (!type1.equals("camera")) return true;

        for (InputBean inputBean : item.inputList) {
            type11 = inputBean.type;
            width = inputBean.width;
            height = inputBean.height;
            if (inputBean.type.equals("camera")) {
                width1 = inputBean.multiCameraInfo.get(0).outputWidth;
                height1 = inputBean.multiCameraInfo.get(0).outputHeight;
                break;
            }
        }
        return !type11.endsWith(type1);
    }

    /**
     * Returns 2 for the "position" category and 1 for any other value, including null, because the
     * constant is the receiver of equals.
     */
    public int getItemType() {
        if (TYPE_POSITION.equals(biCateType)) {
            return 2;
        } else {
            return 1;
        }
    }

    public int action;

    /**
     * URL choice is left to the given MultSelectConfig, which receives this item.
     */
    @Override
    public String getMultPreImg(MultSelectConfig multImageUrl) {
        return multImageUrl.getMultImageUrl(this);
    }

    public String getMultPreVideo(MultSelectConfig multImageUrl) {
        return multImageUrl.getMultVideoUrl(this);
    }

    /**
     * 当前信息流视频是否无需下载 并且支持服务器合成
     */
    public boolean serverMake() {
        // With the device_make_without_download flag on, either merge flag is enough; otherwise
        // only onlyServerMerge counts.
        if(AppConfig.INSTANCE.getBoolean("device_make_without_download", false)){
            if(openServerMerge || onlyServerMerge){
                return true;
            }
        }
        return onlyServerMerge;
    }

    /**
     * @return 当前素材需要付费
     */
    public boolean needPay() {
        // Paid status needs a registered billing service; without one every material is treated as
        // free.
        IBillingProxyService service = Axis.Companion.getService(IBillingProxyService.class);
        if (service != null)
            return pay > 0;
        return false;
    }

    /**
     * @return 当前素材需要加水印
     */
    public boolean needWatermark() {
        // With a billing service, a purchase removes the watermark and any non-zero value,
        // negative included, requires it; without a service only positive values do.
        IBillingProxyService service = Axis.Companion.getService(IBillingProxyService.class);
        return service != null ? (!service.isPurchased() && watermark != 0) : watermark > 0;
    }

    /**
     * Runs the instance calculation on a throwaway item that holds just these three inputs.
     */
    public static SubscriptionModel getSubscriptionModel(int pay, FreeConfig config,PlayWithoutPayConfig playWithoutPayConfig) {
        MaterialItem item = new MaterialItem();
        item.pay = pay;
        item.freeConfig = config;
        item.playWithoutPayConfig = playWithoutPayConfig;
        return item.getSubscriptionModel();
    }

    /**
     * 计算素材的订阅模式
     */
    public SubscriptionModel getSubscriptionModel() {
        // Without freeConfig: with no ad config, pay 0 gives 1 or 0 from the
        // show_material_intro_dialog flag (default true), and any other pay gives 4. With an ad
        // config whose ad is non-zero, the result is 2 when lockExport is 1, else 3, whatever pay
        // is. With ad 0 the result is the same as in the no-config case. For example, pay 0, ad 1
        // and lockExport 0 give 3.
        int forPay = 0;
        if (freeConfig == null) {
            if(playWithoutPayConfig == null){
                if (pay == 0) {
                    forPay = AppConfigHelper.INSTANCE.getBoolean("show_material_intro_dialog", true)? 1 : 0;
                }else {
                    forPay = 4;
                }
            }else {
                if (pay == 0) {
                    if (playWithoutPayConfig.ad == 0){
                        forPay = AppConfigHelper.INSTANCE.getBoolean("show_material_intro_dialog", true)? 1 : 0;
                    }else {
                        if (playWithoutPayConfig.lockExport == 1){
                            forPay = 2;
                        }else {
                            forPay = 3;
                        }
                    }
                }else {
                    if (playWithoutPayConfig.ad == 0){
                        forPay = 4;
                    }else {
                        if (playWithoutPayConfig.lockExport == 1){
                            forPay = 2;
                        }else {
                            forPay = 3;
                        }
                    }
                }
            }
        }else {
            // With freeConfig, pay 0 gives 1 when video is non-zero and 0 otherwise, whatever the
            // ad config says. A paid item with no ad config gives 3 or 4 by the same video test;
            // with an ad config it follows the ad and lockExport rules above.
            if(playWithoutPayConfig == null){
                if(pay == 0){
                    forPay = (freeConfig.video == 0 ? 0 : 1);
                }else {
                    forPay = (freeConfig.video == 0 ? 4 : 3);
                }
            }else {
                if (pay == 0) {
                    forPay = (freeConfig.video == 0 ? 0 : 1);
                }else {
                    if (playWithoutPayConfig.ad == 0){
                        forPay = 4;
                    }else {
                        if (playWithoutPayConfig.lockExport == 1){
                            forPay = 2;
                        }else {
                            forPay = 3;
                        }
                    }
                }
            }
        }

        // The chosen number becomes a model through SubscriptionModel.Companion.fromOrdinal.
        SubscriptionModel subscriptionModel = SubscriptionModel.Companion.fromOrdinal(forPay);
        return subscriptionModel;
    }
    /**
     * Both state getters return 0 whatever the fields hold.
     */
    public int getPayState(){
        return 0;
    }
    public int getWaterPayState(){
        return 0;
    }
}
