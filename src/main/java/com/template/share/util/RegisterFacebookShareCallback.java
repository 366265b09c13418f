package com.template.share.util;

import kotlin.Metadata;

/**
 * 本类是对用于回调facebook分享结果的结口实现类进行管理
 */
@Metadata(mv = {1, 1, 15}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0010\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0006H&\u00a8\u0006\u0007", d2 = {"Lcom/template/share/util/IRegisterFacebookShareOnActivityResultCallback;", "", "removeFaceBookShareOnActivityResult", "", "setFaceBookShareOnActivityResult", "faceBookShareOnActivityResultCallback", "Lcom/template/share/util/IFacebookShareOnActivityResultCallback;", "share_release"})
public interface RegisterFacebookShareCallback {
}
