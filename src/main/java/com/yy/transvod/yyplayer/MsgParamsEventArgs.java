package com.yy.transvod.yyplayer;

/**
 * One player message: type says what happened, the params carry its values (param3 is the url
 * it concerns).
 */
public class MsgParamsEventArgs {
    public int type = 0;
    public long param1 = 0;
    public long param2 = 0;
    public String param3 = null;
    public Object paramObj = null;
}
