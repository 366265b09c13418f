/*
 * Final class with no members, so it defines no constants.
 */
package com.template.list.music.audiotranscode;

public final class MediaConstants {
}
