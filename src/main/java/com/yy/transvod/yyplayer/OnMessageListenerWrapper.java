/*
 * Callback that receives each player message as one MsgParamsEventArgs.
 */
package com.yy.transvod.yyplayer;

public interface OnMessageListenerWrapper {
    void handleMsg(MsgParamsEventArgs msg);
}
