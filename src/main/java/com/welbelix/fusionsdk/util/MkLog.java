package com.welbelix.fusionsdk.util;

import com.welbelix.common.utils.tool.CommonLog;

/**
 * 融合SDK日志, 级别为ComConstant.LOG_LEVEL
 */
public class MkLog extends CommonLog {
}
