package com.template.util.uriprovider;

/*
 * 用于接收更换环境的消息
 * 使用：
 * 1.实现以下接口
 * 2.在onCreate或者onResume中注册环境更新
 * RepositoryEnvMgr.addListener(this);
 * 3.在onDestroy或者onPause中移除环境更新
 * RepositoryEnvMgr.removeListener(this);
 */

public interface ChangeEnvListener {
    /**
     * Runs on the caller's thread, once per registration, duplicates included.
     */
    void changeEnvHost(Env envEnum);
}
