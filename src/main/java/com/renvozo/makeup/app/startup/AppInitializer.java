package com.renvozo.makeup.app.startup;

/**
 * 应用启动时的初始化任务（数据、native、其余）
 */
public interface AppInitializer {

    void loadDataBeans();

    void initNative();

    void initAll();

}
