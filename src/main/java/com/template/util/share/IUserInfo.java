/*
 * Read-only accessors for nickname, avatar URL, getBiugoId and uid.
 */
package com.template.util.share;

public interface IUserInfo {

    public String getNickName();
    public String getAvatarUrl();
    public String getBiugoId();
    public long   getUid();
}
