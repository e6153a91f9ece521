package com.renvozo.makeup.push.util;

/**
 * The push token store under the name some callers import; all of it is
 * {@link com.renvozo.makeup.push.token.PushTokenStore}.
 */
public class PushTokenStore extends com.renvozo.makeup.push.token.PushTokenStore {
}
