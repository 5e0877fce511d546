package org.cocos2dx.lib;

class Function$3$1 implements Runnable {
    private final int luaFunctionId;

    Function$3$1(int luaFunctionId) {
        this.luaFunctionId = luaFunctionId;
    }

    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.luaFunctionId, "completed");
        Cocos2dxLuaJavaBridge.releaseLuaFunction(this.luaFunctionId);
    }
}
