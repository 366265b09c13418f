/*
 * Clickable text span that holds a URL and a weak reference to a Context. onClick returns early
 * once that Context is gone, and otherwise branches on the URL's scheme prefix.
 */
package com.template.util.uriprovider;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

public class YYUrlSpan extends ClickableSpan {
    private String mUrl;
    /**
     * Held weakly so that a span kept inside text does not stop the Context from being garbage
     * collected.
     */
    private WeakReference<Context> context;

    public YYUrlSpan(Context context,String url) {
        mUrl = url;
        this.context = new WeakReference<>(context);

    }

    @Override
    public void onClick(View widget) {
        if(context == null || context.get() == null){
            return;
        }
        if(mUrl.startsWith("channel:")){
            // 8 is the length of "channel:", so "channel:123" yields "123".
            String channel = mUrl.substring(8);
            try {
                // Parses only to test that the id is numeric; a value such as "abc" is logged, not
                // thrown.
                Long.valueOf(channel);

            } catch (NumberFormatException e) {
                Log.e("YYUrlSpan","printStackTrace",e);
            }


        }else if(mUrl.startsWith("http://")){


        }else if(mUrl.startsWith("https://")){

        }
    }
}
