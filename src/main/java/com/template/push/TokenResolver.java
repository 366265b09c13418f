package com.template.push;

/**
 * Finds the push token of a channel when PushManager has none cached: the token that the push
 * receiver got from the push SDK for that channel.
 */
final class TokenResolver {
    static final TokenResolver resolver = new TokenResolver();

    private TokenResolver() {
    }

    /** @param channelType the channel in lower case, e.g. "fcm"; null when no token came yet */
    String resolveToken(String channelType) {
        return PushReceiver.getInstance().getReceivedToken(channelType);
    }
}
