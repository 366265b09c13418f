package com.template.share.util;

import kotlin.Metadata;

/**
 * 本类是用于回调facebook分享的结果
 * */
@Metadata(mv = {1, 1, 15}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\"\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00052\b\u0010\u0007\u001a\u0004\u0018\u00010\bH&\u00a8\u0006\t", d2 = {"Lcom/template/share/util/IFacebookShareOnActivityResultCallback;", "", "facebookShareOnActivityResult", "", "requestCode", "", "resultCode", "data", "Landroid/content/Intent;", "share_release"})
public interface FacebookShareResultCallback {
}
