package com.template.util.share;

import java.io.Serializable;

/**
 * The author of a shared video: name and avatar.
 */
public class UserDto implements Serializable {
    public long uid;
    public String nickname;
    public String iconUrl;

    public String getIconResourceUrl() {
        return iconUrl;
    }
}
