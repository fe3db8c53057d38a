package com.mivaren.context;

import android.content.Context;

/**
 * The AuthMgr Engine.Init builds from the user's credentials. EngineManager injects the context
 * and api key before the engine starts.
 */
class DefaultAuthMgr implements Engine.AuthMgr {
    private final String userId;
    final String password;
    Context ctx;
    String apiKey;

    DefaultAuthMgr(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    void InjectCtxApi(Context ctx, String apiKey) {
        this.ctx = ctx;
        this.apiKey = apiKey;
    }

    @Override
    public String UserId() {
        return userId;
    }
}
