/*
 * Lists the share and output targets and maps each one to the numeric type used in share reports.
 */
package com.template.edit.videoeditor.pojo;

import com.template.util.DontProguardClass;

@DontProguardClass
public enum PlatformDef {

    None,
    Instagram,
    Twitter,
    Facebook,
    WhatsApp,
    Messanger,
    Youtube,
    COPY_URL,
    SystemShare,
    Snapchat,
    QQ,
    QZone,
    Wechat,
    WechatMoments,
    SinaWeibo,
    Publish,
    Google,
    Phone,
    Download,
    Line,
    Biugo,
    ;

    /**
     * Ten constants map to fixed codes 1 through 10, such as COPY_URL to 6, SystemShare to 7 and
     * Download to 10. The other eleven, None included, fall through to 0. The codes come from this
     * switch and not from declaration order, so reordering the constants leaves them unchanged.
     */
    public int getShareReportType() {
        int shareType = 0;
        switch (this) {
            case Instagram:
                shareType = 1;
                break;
            case Twitter:
                shareType = 2;
                break;
            case Facebook:
                shareType = 3;
                break;
            case WhatsApp:
                shareType = 4;
                break;
            case Youtube:
                shareType = 5;
                break;
            case COPY_URL:
                shareType = 6;
                break;
            case SystemShare:
                shareType = 7;
                break;
            case Snapchat:
                shareType = 8;
                break;
            case Biugo:
                shareType = 9;
                break;
            case Download:
                shareType = 10;
                break;
        }
        return shareType;
    }
}
