package com.template.util.share;

import java.io.Serializable;

/**
 * The music tag of a video: the music, or the user whose original sound it is.
 */
public class SimpleMusicTagView implements Serializable {
    public MusicDto musicDto;
    public UserDto userDto;
}
