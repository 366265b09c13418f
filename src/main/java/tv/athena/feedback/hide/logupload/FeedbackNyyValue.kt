/*
 * Builds the request body for a user feedback upload. createFeedbackNyyValue copies the fields of
 * a FeedbackData into a Data object, serializes it with JsonParser and pairs the JSON with the
 * appId. toString then joins appId, sign and data into one JSON object. Data's constructors read
 * version, device and network details from the app context when the object is built, and put
 * defaults in place of null arguments.
 */
package tv.athena.feedback.hide.logupload

import tv.athena.annotation.KeepClass
import tv.athena.feedback.api.FeedbackData
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts
import tv.athena.util.JsonParser
import tv.athena.util.NetworkUtil2
import tv.athena.util.VersionUtil

/**
 * <b>功    能：</b>用户反馈的参数类 <br/>
 */
@KeepClass
class FeedbackNyyValue(appId:String,data:String) {
    internal var appId:String = ""
    /**
     * Starts empty and is only read in toString, so anything that assigns it must do so before
     * toString is called.
     */
    internal var sign:String = ""
    internal var data:String = ""

    init {
        this.appId = appId
        this.data = data
    }


    override fun toString(): String{
        val stringBuilder = StringBuilder()
        // The data value is appended without quotes because it already holds serialized JSON, so
        // it nests as an object: appId "a" and data {"uid":"0"} give
        // {"appId":"a","sign":"","data":{"uid":"0"}}.
        stringBuilder.append("{").
            append("\"appId\":").
            append("\"").
            append(this.appId).
            append("\",").
            append("\"sign\":").
            append("\"").
            append(this.sign).
            append("\",").
            append("\"data\":").
            append(this.data).
            append("}")
        // Each call logs the whole body at debug level, then builds the string a second time for
        // the return value.
        KLog.d(TAG, "FeedbackNyyValue:${stringBuilder.toString()}")
        return stringBuilder.toString()
    }

    companion object {
        internal val TAG = "feedback_FeedbackNyyValue"

        fun createFeedbackNyyValue(feedbackData: FeedbackData): FeedbackNyyValue {
            val data = Data(feedback = feedbackData.getFeedbackContent(),
                            contactInfo = feedbackData.contactInfo,
                            yyId = feedbackData.yyId,
                            uid = feedbackData.uid,
                            guid = feedbackData.guid,
                            marketChannel = feedbackData.marketChannel
            )
            // The !! throws a NullPointerException if JsonParser returns null, so no value is
            // created without a data string.
            return FeedbackNyyValue(feedbackData.appId,JsonParser.toJson(data)!!)
        }
    }

    @KeepClass
    class Data{
        /**
         * Every Data object starts with this report type, since no constructor changes it.
         */
        var reportType: String = "UFB" //反馈来源固定为UFB（用户反馈）
        var productVer: String     //版本名
        var uid: String
        /**
         * This value and osVer are read from Build once, when the object is created.
         */
        var phoneType = android.os.Build.MODEL
        var osVer = android.os.Build.VERSION.RELEASE
        var guid: String
        var networkState: String
        var marketChannel: String
        var serviceProvider: String
        var yyId: String
        var feedback: String //反馈内容
        var contactInfo: String //用户备注的联系方式，不是必填选项

        /**
         * 无用户信息传参的构造函数
         * @param feedback 反馈的内容
         * @param contactInfo 反馈用户的联系方式
         */
        constructor(feedback: String?,contactInfo: String?){
            // Every context lookup uses !!, so building a Data before the app context exists
            // throws a NullPointerException.
            productVer = VersionUtil.getVersion(AppContexts.getContext()!!).feedbackVersionName(AppContexts.getContext()!!)
            uid = "0"
            guid = ""
            networkState = NetworkUtil2.getNetworkName(AppContexts.getContext()!!)
            marketChannel = ""
            serviceProvider = NetworkUtil2.getOperator(AppContexts.getContext()!!)
            yyId = "0"
            this.feedback = ""
            this.contactInfo = ""
            if (feedback!=null){
                this.feedback = feedback
            }
            if (contactInfo!=null){
                this.contactInfo = contactInfo
            }
        }

        /**
         * 有用户传参构造函数
         * @param feedback 反馈的内容
         * @param contactInfo 反馈用户的联系方式
         * @param yyId yyId
         * @param uid 用户的uid
         * @param guid 用户的guid
         * @param marketChannel 发布应用的渠道
         */
        constructor(feedback: String?,contactInfo: String?,yyId: String?,uid: String?,guid: String?,marketChannel: String?){
            productVer = VersionUtil.getVersion(AppContexts.getContext()!!).feedbackVersionName(AppContexts.getContext()!!)
            // The ids start at "0" and guid and channel start empty; each is replaced below only
            // if its argument is not null, so a null uid gives "0".
            this.uid = "0"
            this.guid = ""
            networkState = NetworkUtil2.getNetworkName(AppContexts.getContext()!!)
            this.marketChannel = ""
            serviceProvider = NetworkUtil2.getOperator(AppContexts.getContext()!!)
            this.yyId = "0"
            this.feedback = ""
            this.contactInfo = ""
            if (feedback!=null){
                this.feedback = feedback
            }
            if (contactInfo!=null){
                this.contactInfo = contactInfo
            }
            if (yyId!=null){
                this.yyId = yyId
            }
            if (uid!=null){
                this.uid = uid
            }
            if (guid!=null){
                this.guid = guid
            }
            if (marketChannel!=null){
                this.marketChannel = marketChannel
            }
        }
    }
}
