package com.bradator.youlibao.framework;

import com.bradator.youlibao.framework.model.UserQuery;

public class Caches {
    /** The signed-in user, from the session in Settings. */
    public static UserQuery getUserQuery() {
        return new UserQuery(Settings.getUserPhone());
    }
}
