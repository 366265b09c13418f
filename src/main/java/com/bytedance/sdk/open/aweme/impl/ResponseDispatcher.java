/*
 * Routes incoming result intents to a handler by their type code and sends share requests to an
 * installed host app. handleIntent reads the type from the extras, with a second key as fallback.
 * Types 3 and 4 go to the share handler, and every other value goes to the authorize handler.
 * isAvailable and shareRequest both branch on shareMode: mode 1 checks a new TikTokChannel, and
 * any other mode takes the first available entry of the channel list. Shares are launched through
 * the ShareActivityStarter passed to the constructor.
 */
package com.bytedance.sdk.open.aweme.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.AuthorizeRequest;
import com.bytedance.sdk.open.aweme.authorize.handler.AuthorizeHandler;
import com.bytedance.sdk.open.aweme.api.ApiEventHandler;
import com.bytedance.sdk.open.aweme.api.ApiInterface;
import com.bytedance.sdk.open.aweme.common.channel.DirectChannel;
import com.bytedance.sdk.open.aweme.common.channel.FallbackChannel;
import com.bytedance.sdk.open.aweme.common.channel.TikTokChannel;
import com.bytedance.sdk.open.aweme.common.handler.ResponseHandler;
import com.bytedance.sdk.open.aweme.core.ChannelChecker;
import com.bytedance.sdk.open.aweme.share.ShareActivityStarter;
import com.bytedance.sdk.open.aweme.share.ShareHandler;
import com.bytedance.sdk.open.aweme.share.ShareModels;

import java.util.HashMap;
import java.util.Map;

public class ResponseDispatcher implements ApiInterface {
    private Context mContext;
    private ShareActivityStarter shareStarter;
    private AuthorizeRequest authorizeRequest;
    /**
     * Both arrays hold a DirectChannel and then a FallbackChannel, so array order sets the
     * priority: the direct channel wins when both pass the check.
     */
    private final ChannelChecker[] directChannels;
    private final ChannelChecker[] fallbackChannels;

    private int shareMode;

    /**
     * Keys are handler slots, not intent types: key 1 holds the authorize handler and key 2 the
     * share handler, and handleIntent maps types onto these keys.
     */
    private Map<Integer, ResponseHandler> handlerMap = new HashMap<>(2);

    public ResponseDispatcher(Context ctx, AuthorizeRequest authorizeRequest, ShareActivityStarter starter, int shareMode) {
        this.mContext = ctx;
        this.shareStarter = starter;
        this.authorizeRequest = authorizeRequest;
        handlerMap.put(1, new AuthorizeHandler());
        handlerMap.put(2, new ShareHandler());

        directChannels = new ChannelChecker[]{
                new DirectChannel(ctx),
                new FallbackChannel(ctx)
        };
        fallbackChannels = new ChannelChecker[]{
                new DirectChannel(ctx),
                new FallbackChannel(ctx)
        };

        this.shareMode = shareMode;
    }

    @Override
    public boolean handleIntent(Intent data, ApiEventHandler handler) {
        if (handler == null) {
            return false;
        }

        // A null intent, like missing extras below, is reported through onError with the intent as
        // given, which may be null, before returning false.
        if (data == null) {
            handler.onError(data);
            return false;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null) {
            handler.onError(data);
            return false;
        }

        // 未取到类型时改读 aweme 的类型参数
        int type = bundle.getInt("_bytedance_params_type");
        if (type == 0) {
            type = bundle.getInt("_aweme_open_sdk_params_type");
        }

        // For example, a bundle with 4 stored only under the second key reads 0 from the first key
        // and 4 from the second, so the share handler receives it.
        switch (type) {
            case 1:
            case 2:
                return handlerMap.get(1).handleShare(type, bundle, handler);

            case 3:
            case 4:
                return handlerMap.get(2).handleShare(type, bundle, handler);
            default:
                break;
        }

        // A bundle with neither type key reads as 0 and reaches the authorize handler here, along
        // with any other unrecognised type.
        return handlerMap.get(1).handleShare(type, bundle, handler);
    }

    public boolean isAvailable() {
        // Mode 1 creates a new TikTokChannel on each call. Every other mode value runs the
        // isAvailable scan over fallbackChannels, so a null result means neither channel passed.
        switch (shareMode) {
            case 1:
                TikTokChannel channel = new TikTokChannel(mContext);
                return channel.isAvailable();
            default:
                ChannelChecker availableChannel = findAvailableChannel(1);
                return availableChannel != null;
        }
    }


    // channelType 0 按 isDirectAvailable 查找，1 按 isAvailable 查找
    private ChannelChecker findAvailableChannel(int channelType) {
        ChannelChecker result = null;
        // Both branches stop at the first match in array order, and a channelType other than 0 or
        // 1 leaves result null.
        switch (channelType) {
            case 0:
                ChannelChecker[] channels = directChannels;
                int count = channels.length;

                for (int index = 0; index < count; ++index) {
                    ChannelChecker possibleChannel = channels[index];
                    if (possibleChannel.isDirectAvailable()) {
                        result = possibleChannel;
                        break;
                    }
                }
                break;
            case 1:
                channels = fallbackChannels;
                count = channels.length;

                for (int index = 0; index < count; ++index) {
                    ChannelChecker possibleChannel = channels[index];
                    if (possibleChannel.isAvailable()) {
                        result = possibleChannel;
                        break;
                    }
                }
        }

        return result;
    }

    @Override
    public boolean shareRequest(ShareModels.ShareRequest request) {
        if (request == null) {
            return false;
        }

        switch (shareMode) {
            case 1:
                TikTokChannel channel = new TikTokChannel(mContext);
                // In mode 1, a null context or an unavailable channel breaks out to return false
                // without calling the starter.
                if (mContext != null && channel.isAvailable()) {
                    return shareStarter.sendShare("tiktokapi.TikTokEntryActivity", channel.getPackageName(), "share.SystemShareActivity", request, channel.getSdkVersion());
                }
                break;
            default:
                // isAvailable runs the same fallbackChannels scan, and each
                // findAvailableChannel(1) call below scans again, so the package name and the SDK
                // version come from separate lookups.
                if (isAvailable()) {
                    String pkg = findAvailableChannel(1).getPackageName();
                    return shareStarter.sendShare("tiktokapi.TikTokEntryActivity", pkg, "share.SystemShareActivity", request, findAvailableChannel(1).getSdkVersion());
                }
                break;
        }

        return false;
    }
}
