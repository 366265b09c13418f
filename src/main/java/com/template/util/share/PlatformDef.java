/*
 * Share destinations. getShareReportType maps ten constants to codes 1 to 10 in the switch's
 * order, not the declaration order, so Biugo is 9 and Download is 10. The other eleven, including
 * None, Messanger and Line, fall through to 0, as would any new constant without a case.
 */
package com.template.util.share;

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
    Biugo;

    public int getShareReportType() {
        int type = 0;
        switch (this) {
            case Instagram:
                type = 1;
                break;
            case Twitter:
                type = 2;
                break;
            case Facebook:
                type = 3;
                break;
            case WhatsApp:
                type = 4;
                break;
            case Youtube:
                type = 5;
                break;
            case COPY_URL:
                type = 6;
                break;
            case SystemShare:
                type = 7;
                break;
            case Snapchat:
                type = 8;
                break;
            case Biugo:
                type = 9;
                break;
            case Download:
                type = 10;
                break;
        }
        return type;
    }
}
