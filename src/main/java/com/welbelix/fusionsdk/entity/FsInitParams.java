package com.welbelix.fusionsdk.entity;

/**
 * 融合SDK初始化参数
 */
public class FsInitParams {
    /**
     * LOG打印级别, 见CommonLog.LV_*
     */
    public int logLevel = 1;
}
