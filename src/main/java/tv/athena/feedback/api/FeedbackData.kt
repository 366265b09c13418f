package tv.athena.feedback.api

/**
 * One user feedback for sendNewLogUploadFeedback: the text, how to reach the user, the pictures
 * and the log file that go with it. Built with [Builder].
 */
class FeedbackData private constructor(builder: Builder) {
    val appId: String = builder.appId
    val feedback: String = builder.feedback
    val subject: String = builder.subject
    val contactInfo: String = builder.contactInfo
    val yyId: String = builder.yyId
    val uid: String = builder.uid
    val guid: String = builder.guid
    val marketChannel: String = builder.marketChannel
    val imagePaths: List<String> = ArrayList(builder.imagePaths)
    val logFilePath: String? = builder.logFilePath

    /** The text sent to the server: the subject, when there is one, before the feedback. */
    fun getFeedbackContent(): String = if (subject.isEmpty()) feedback else "[$subject] $feedback"

    class Builder(internal val appId: String, internal val feedback: String) {
        internal var subject = ""
        internal var contactInfo = ""
        internal var yyId = "0"
        internal var uid = "0"
        internal var guid = ""
        internal var marketChannel = ""
        internal var imagePaths: List<String> = emptyList()
        internal var logFilePath: String? = null

        fun setSubject(subject: String?) = apply { this.subject = subject ?: "" }
        fun setContactInfo(contactInfo: String?) = apply { this.contactInfo = contactInfo ?: "" }
        fun setImagePaths(paths: List<String>?) = apply { this.imagePaths = paths ?: emptyList() }
        fun setLogFilePath(path: String?) = apply { this.logFilePath = path }
        fun build() = FeedbackData(this)
    }
}
