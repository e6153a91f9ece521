package com.renvozo.makeup.push.store;

/**
 * The push token store under the name some callers import; all of it is
 * {@link com.renvozo.makeup.push.token.PushTokenStore}.
 */
public class PushTokenStore extends com.renvozo.makeup.push.token.PushTokenStore {
}
