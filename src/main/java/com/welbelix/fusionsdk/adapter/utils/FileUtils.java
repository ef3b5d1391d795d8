/*
 * Reads a text file from the app's assets in the given character encoding and returns its text,
 * with "\r\n" appended after every line, including the last. Errors are logged instead of thrown.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.content.Context;

import com.welbelix.fusionsdk.util.MkLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * 读取asset工程目录下文件
     *
     * @param pObjContext 上下文 对象
     * @param pStrFile    文件名
     * @param pStrEncode  文件编码
     * @return 文件内容
     */
    public static String getFileInfo4Assets(Context pObjContext, String pStrFile, String pStrEncode) {
        BufferedInputStream bufferedInputStream = null;
        BufferedReader bufferedReader = null;

        StringBuffer stringBuffer = new StringBuffer();
        try {
            bufferedInputStream = new BufferedInputStream(pObjContext.getResources().getAssets().open(pStrFile));
            bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream, pStrEncode));

            String line = null;
            // readLine strips the original line endings, so input "a\nb" returns "a\r\nb\r\n".
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line + "\r\n");
            }

        } catch (Exception e) {
            // A missing file or an unsupported encoding name ends up here, and the method returns
            // whatever was read so far, or an empty string.
            MkLog.e(e.getMessage(), e);
        } finally {
            // Failures while closing are logged and do not change the returned text.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                }

            } catch (IOException e) {
                MkLog.e(e.getMessage(), e);
            }
        }

        return stringBuffer.toString();
    }
}
