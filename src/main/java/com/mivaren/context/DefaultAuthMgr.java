package com.mivaren.context;

import android.content.Context;

/**
 * The AuthMgr Engine.Init builds from the user's credentials; only the user id is read.
 */
class DefaultAuthMgr implements Engine.AuthMgr {
    private final String userId;

    DefaultAuthMgr(String userId, String password) {
        this.userId = userId;
    }

    /**
     * EngineManager injects the context and api key before the engine starts; nothing reads them.
     */
    void InjectCtxApi(Context ctx, String apiKey) {
    }

    @Override
    public String UserId() {
        return userId;
    }
}
