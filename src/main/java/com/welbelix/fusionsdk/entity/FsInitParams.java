package com.welbelix.fusionsdk.entity;

import com.welbelix.common.utils.tool.CommonLog;

/**
 * 融合SDK初始化参数
 */
public class FsInitParams {
    /**
     * LOG打印级别, 见CommonLog.LV_*
     */
    public int logLevel = CommonLog.LV_DEBUG;
}
