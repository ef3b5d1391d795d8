/*
 * Sends form-encoded POST and plain GET requests over HTTP, making up to three attempts each and
 * stopping at the first status 200. postRequest loops over doHttpResult, and getRequest loops over
 * doHttpResult4Get. Each attempt returns a ComNetResult holding a success flag and either the
 * UTF-8 body or a failure text. The last result goes to the optional callback on the calling
 * thread, and its text is returned. POST calls run one at a time under one lock and share the
 * static connection and attempt counter with disconnect, which can end a running POST loop early.
 */
package com.welbelix.common.utils.net;

import com.welbelix.common.utils.inf.ComRequestCallback;
import com.welbelix.common.utils.tool.CommonLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class ComNetUtil {

    /**
     * Holds the connection of the latest POST attempt, kept static so disconnect can close it from
     * another thread.
     */
    private static HttpURLConnection urlConnection;
    /**
     * POST attempt counter shared by postRequest and disconnect: values 1 to 3 let an attempt run,
     * and 4 or more end the loop.
     */
    private static Integer times = 1;
    private static final Object POST_LOCK = new Object();
    /**
     * Counts GET attempts for the retry loop in getRequest and is printed in the failure log of
     * doHttpResult4Get.
     */
    private static int getRequestTimes = 1;

    /**
     * Setting times to 4 before closing ends a POST loop running on another thread after its
     * current attempt, because times++ then makes it 5 and the times < 4 check fails.
     */
    public static void disconnect() {
        if (urlConnection != null) {
            times = 4;
            urlConnection.disconnect();
        }
    }

    /**
     * 第一个参数：请求的接口，第二个参数：处理后的回调，第三个参数：请求类型，第四个参数：请求发送的参数
     */
    public static String postRequest(String url, ComRequestCallback requestCallback,
                                        int requestType, String parames) {
        ComNetResult netResult = new ComNetResult();

        // Only one POST runs at a time, so two callers' attempts do not interleave on
        // urlConnection and times.
        synchronized (POST_LOCK) {
            // Closes any leftover connection, and only then resets the counter, because disconnect
            // has just set it to 4.
            disconnect();
            times = 1;
            // Attempts run with times 1, 2 and 3. For example, a 500, then a timeout, then a 200
            // return the 200 body after three attempts, while three failures return the third
            // failure text.
            while (times < 4) {
                netResult = doHttpResult(url, requestCallback, requestType, parames, times);
                times++;
                if (netResult.isNetworkSucc) {
                    break;
                }
            }
        }


        // The callback runs outside the lock on the caller's thread and receives the same text
        // that is returned.
        if (requestCallback != null) {
            requestCallback.onRequestCallback(requestType, netResult.isNetworkSucc, netResult.resultContent);
        }
        return netResult.resultContent;

    }


    /**
     * Makes one POST attempt and always returns a result: success only for status 200 with the
     * body fully read, otherwise a status text or a generic failure text.
     */
    private static ComNetResult doHttpResult(String url, ComRequestCallback requestCallback,
                                             int requestType, String parames, int times) {
        ComNetResult netResult = new ComNetResult();
        netResult.isNetworkSucc = false;
        URL mUrl;
        InputStream ins = null;
        ByteArrayOutputStream bos = null;
        try {
            mUrl = new URL(url);
            // Stored in the shared field before use so that disconnect can abort this attempt.
            urlConnection = (HttpURLConnection) mUrl.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            urlConnection
                    .setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
            OutputStream os = urlConnection.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");

            // parames is written unchanged as the form body, so callers must encode it first, for
            // example with PostParamesUtil; a null value ends in the generic failure text.
            osw.write(parames);
            osw.flush();

            // getResponseCode sends the request and waits for the status line, and the writer is
            // closed only after that exchange.
            int responseCode = urlConnection.getResponseCode();
            osw.close();

            if (responseCode == HttpStatus.SC_OK) {
                netResult.isNetworkSucc = true;
            } else {
                // A non-200 status returns early with the code in the text; the finally block
                // still disconnects.
                CommonLog.e("request net error,times" + times + "响应吗：" + responseCode);
                netResult.resultContent = "响应码：" + responseCode;
                return netResult;
            }


            // Bytes are copied one at a time until read returns -1 and are decoded as UTF-8 in one
            // step, so multi-byte characters are never split.
            ins = urlConnection.getInputStream();
            bos = new ByteArrayOutputStream();
            while (true) {
                int data = ins.read();
                if (data != -1) {
                    bos.write(data);
                } else {
                    break;
                }
            }

            netResult.resultContent = new String(bos.toByteArray(), "UTF-8");
        } catch (Exception e) {
            // Any exception, such as a bad URL or a timeout, becomes a failed result instead of
            // propagating to the retry loop.
            CommonLog.e("request connect fail:" + e.getMessage(), e);
            netResult.resultContent = "网络请求失败";
        } finally {
            // Runs on every path, including the early non-200 return, so each attempt releases its
            // connection.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (ins != null) {
                    ins.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                CommonLog.e(e.getMessage(), e);
            }
        }
        return netResult;
    }


    /**
     * 第一个参数：请求的接口，第二个参数：处理后的回调，第三个参数：请求类型
     */
    public static String getRequest(String url, ComRequestCallback requestCallback,
                                       int requestType) {
        ComNetResult netResult = new ComNetResult();

        // Unlike POST, this loop holds no lock and uses its own counter; it makes at most three
        // attempts and ends at the first success.
        getRequestTimes = 1;
        while (getRequestTimes < 4) {
            netResult = doHttpResult4Get(url);
            getRequestTimes++;
            if (netResult.isNetworkSucc) {
                break;
            }
        }


        if (requestCallback != null) {
            requestCallback.onRequestCallback(requestType, netResult.isNetworkSucc, netResult.resultContent);
        }
        return netResult.resultContent;

    }

    private static ComNetResult doHttpResult4Get(String url) {
        ComNetResult netResult = new ComNetResult();
        try {
            HttpGet getMethod = new HttpGet(url);
            // Creates a new client for each attempt, with 5-second connect and socket timeouts,
            // half those used for POST.
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            HttpResponse httpResponse = httpClient.execute(getMethod);

            int status_code = httpResponse.getStatusLine().getStatusCode();
            if (status_code == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

                netResult.isNetworkSucc = true;
                netResult.resultContent = result;

            } else {
                netResult.resultContent = "响应码：" + status_code;
                CommonLog.e("request net error,times" + getRequestTimes + "响应码：" + status_code);
            }


        } catch (ClientProtocolException e) {
            // Unlike POST, GET failure texts append the exception message after the fixed prefix.
            CommonLog.e("request connect fail:" + e.getMessage(), e);
            netResult.resultContent = "网络请求失败" + e.getMessage();
        } catch (IOException e) {
            CommonLog.e("request connect fail:" + e.getMessage(), e);
            netResult.resultContent = "网络请求失败" + e.getMessage();
        } catch (Exception e) {
            CommonLog.e("request connect fail:" + e.getMessage(), e);
            netResult.resultContent = "网络请求失败" + e.getMessage();
        }

        return netResult;
    }


}
