/*
 * Wraps the app's HTTP access. It picks a server base address and turns a service URL plus
 * name/value pairs into a GET, a form POST or a multipart POST. A retrying executor runs the
 * request and returns a JSON string even when every attempt fails. The DEBUG flag and the mutable
 * SERVER/DEBUG_SERVER statics are shared state that decide which base address getServer returns,
 * so enableDebug should run before setServer. The retry path reads main and backup addresses from
 * the application's PrefsManager, and separate helpers stream or download files with optional
 * Handler-posted progress callbacks.
 */
package cn.com.calvevan.anhuilvyou.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.BaseApplication;
import cn.com.calvevan.anhuilvyou.cache.CacheManager;
import cn.com.calvevan.anhuilvyou.data.DataType;
import cn.com.calvevan.anhuilvyou.data.JsonKeys;
import cn.com.calvevan.anhuilvyou.data.ResultConstants;
import cn.com.calvevan.anhuilvyou.data.base.Result;

import com.mitaro.library.FileInterface;
import com.mitaro.library.InputStreamHelper;
import com.mitaro.library.PrefsManager;
import com.mitaro.library.json.JSONUtils;
import com.mitaro.utils.FileHelper;
import com.mitaro.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi implements JsonKeys, ResultConstants, DataType, ServerType {
    private static final String TAG = "BaseApi";

    static final String DEFAULT_SERVER = "http://m.travel.example";
    static final String DEFAULT_DEBUG_SERVER = "http://m.travel.example";
    /**
     * Current base addresses, replaced at run time through setServer; which one is read depends on
     * DEBUG at the moment of the call.
     */
    static String SERVER = DEFAULT_SERVER;
    static String DEBUG_SERVER = DEFAULT_DEBUG_SERVER;

    static final HttpMethod DEFAULT_HTTP_METHOD = HttpMethod.HTTP_POST;
    static final AccessStrategy DEFAULT_ACCESS_STRATEGY = AccessStrategy.REMOTE;

    /**
     * Selects between the debug and release address in both setServer and getServer, and is global
     * to every caller of these APIs.
     */
    static boolean DEBUG = false;

    public static void enableDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Writes only the slot for the current DEBUG mode, so toggling debug afterwards makes
     * getServer return the other, untouched address.
     */
    protected static void setServer(String addr) {
        if (DEBUG) {
            DEBUG_SERVER = addr;
        } else {
            SERVER = addr;
        }
    }

    public static String getDefaultServer(Context context) {
        String server;
        if (DEBUG) {
        }
        server = DEFAULT_SERVER;
        return generateServer(context, server);
    }

    public static String getServer(Context context) {
        String server = DEBUG ? DEBUG_SERVER : SERVER;
        return generateServer(context, server);
    }

    /**
     * MAIN_SERVER and BACKUP_SERVER read stored addresses from preferences and return them as
     * stored, without the trailing slash generateServer adds. AUTOMATIC uses the current in-memory
     * address. An empty result, or any other type, falls back to the default address with its
     * slash.
     */
    public static String getServerByType(Context context, int serverType) {
        String server = null;

        if (serverType == MAIN_SERVER) {
            server = getPrefsManager(context).getMainServer();
        } else if (serverType == BACKUP_SERVER) {
            server = getPrefsManager(context).getBackupServer();
        } else if (serverType == AUTOMATIC) {
            server = getServer(context);
        }

        if (TextUtils.isEmpty(server)) {
            server = getDefaultServer(context);
        }

        return server;
    }

    static String generateServer(Context context, String server) {
        StringBuilder builder = new StringBuilder(server);
        builder.append("/");

        return builder.toString();
    }

    /**
     * 格式化服务串
     */
    static String appendParameters(String service,
                                   List<NameValuePair> parameters) {
        // Parameters become extra path segments, not a query string: service ".../cities/getCity"
        // with pair (id, "a b") becomes ".../cities/getCity/id:a%20b". Only values are encoded;
        // names are appended as given. A null or empty list returns the service unchanged.
        if (parameters != null && parameters.size() > 0) {
            StringBuilder builder = new StringBuilder(service);
            for (int i = 0; i < parameters.size(); i++) {
                NameValuePair pair = parameters.get(i);
                builder.append("/").append(pair.getName()).append(":")
                        .append(Uri.encode(pair.getValue()));
            }
            service = builder.toString();
        }

        return service;
    }

    public static JSONObject getJsonObject(Context context, String service,
                                           List<NameValuePair> parameters, HttpMethod method, ExtraParams params) {
        // When every attempt fails, getString returns synthetic {"result":{"code":...,"msg":...}}
        // text, so a failed request still yields JSON with an error code rather than an exception.
        // Null text comes only from a request that could not be built, an unmatched method, or a
        // non-positive retry count.
        String string = getString(context, service, parameters, method, params);
        return JSONUtils.toJsonObject(string);
    }

    public static String getString(Context context, String service,
                                   List<NameValuePair> parameters, HttpMethod method, ExtraParams params) {
        String string = null;

        // A null or unmatched method leaves the result null and sends no request.
        if (method == HttpMethod.HTTP_GET) {
            string = getStringByHttpGet(context, service, parameters, params);
        } else if (method == HttpMethod.HTTP_POST) {
            string = getStringByHttpPost(context, service, parameters, params);
        } else if (method == HttpMethod.HTTP_POST_FILE) {
            string = getStringByHttpPostFile(context, service, parameters, params);
        }

        return string;
    }

    static String getStringByHttpGet(Context context, String service,
                                     List<NameValuePair> parameters, ExtraParams extraParams) {
        // Logging defaults to on; when ExtraParams is given it controls logging here and in the
        // shared executor.
        boolean enableLogging = true;
        if (extraParams != null) {
            enableLogging = extraParams.enableLogging;
        }
        String string = null;
        try {
            if (enableLogging) {
                Utils.log(TAG, "getStringByHttpGet() [SERVICE] "
                        + (parameters != null ? appendParameters(service,
                        parameters) : service));
            }
            // The parameters are baked into the URL path by appendParameters. An invalid resulting
            // URI makes the HttpGet constructor throw IllegalArgumentException, which is caught
            // below and yields null.
            HttpGet httpRequest = new HttpGet(
                    parameters != null ? appendParameters(service, parameters)
                            : service);

            string = getString(context, httpRequest, extraParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return string;
    }

    /**
     * 不带文件的参数以字段串方式传送
     */
    static String getStringByHttpPost(Context context, String service,
                                      List<NameValuePair> parameters, ExtraParams extraParams) {
        boolean enableLogging = true;
        if (extraParams != null) {
            enableLogging = extraParams.enableLogging;
        }
        try {
            if (enableLogging) {
                Utils.log(TAG, "getString() [SERVICE] " + service);
            }
            HttpPost httpRequest = new HttpPost(service);
            if (parameters != null && parameters.size() > 0) {
                // Form-encodes the pairs as UTF-8 in the body; the service URL is sent unchanged.
                httpRequest.setEntity(new UrlEncodedFormEntity(parameters,
                        HTTP.UTF_8));
                if (enableLogging) {
                    // Reading the entity back for the log does not consume it, because the form
                    // entity holds its content in memory and is repeatable, so the same body is
                    // still sent afterwards.
                    Utils.log(TAG, "getString() [PARAMS] " + EntityUtils.toString(httpRequest.getEntity(), HTTP.UTF_8));
                }
            }

            return getString(context, httpRequest, extraParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 带文件的协议请求
     */
    static String getStringByHttpPostFile(Context context, String service,
                                          List<NameValuePair> parameters, ExtraParams extraParams) {
        boolean enableLogging = true;
        if (extraParams != null) {
            enableLogging = extraParams.enableLogging;
        }

        try {
            if (enableLogging) {
                Utils.log(TAG, "getString() [SERVICE] " + service);
            }

            HttpPost httpRequest = new HttpPost(service);
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            // Text parameters
            if (parameters != null && parameters.size() > 0) {
                for (int i = 0; i < parameters.size(); i++) {
                    NameValuePair pair = parameters.get(i);
                    // Each pair becomes its own text/plain UTF-8 part rather than a URL-encoded
                    // field.
                    multipartEntityBuilder.addTextBody(pair.getName(), pair.getValue(), ContentType.create("text/plain", HTTP.UTF_8));
                }
            }

            // Configured file parameter
            if (extraParams != null && extraParams.httpPostFile
                    && !TextUtils.isEmpty(extraParams.httpPostFileParameterName)
                    && !TextUtils.isEmpty(extraParams.httpPostFileParameterValue)) {
                // At most one file is attached, and only when httpPostFile is set and both the
                // part name and the value are non-empty; the value is treated as a local file
                // path.
                multipartEntityBuilder.addBinaryBody(extraParams.httpPostFileParameterName,
                        new File(extraParams.httpPostFileParameterValue));
            }

            // The entity is built even when it has no parts, so this request is always sent as
            // multipart.
            httpRequest.setEntity(multipartEntityBuilder.build());

            return getString(context, httpRequest, extraParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 实现协议访问
     */
    static String getString(Context context, HttpRequestBase httpRequest, ExtraParams params) {
        // Without ExtraParams the executor logs, falls back to the backup server, and makes three
        // attempts in total.
        boolean enableLogging = true;
        boolean checkConnectivityOnly = false;
        boolean useBackupServerIfFailed = true;
        int retryTimesOnError = 3;
        if (params != null) {
            enableLogging = params.enableLogging;
            checkConnectivityOnly = params.checkConnectivityOnly;
            useBackupServerIfFailed = params.useBackupServerIfFailed;
            retryTimesOnError = params.retryTimesOnError;
        }

        // Timeouts start at 10 s and grow by 10 s after each failure, so the default attempts use
        // 10, 20 and 30 s.
        int timeoutConnection = 10000;
        int timeoutSocket = timeoutConnection;
        String string = null;
        int ret;
        String msg = null;

        // Each pass makes one attempt with a fresh client built from the current timeouts. The
        // loop ends on HTTP 200, through break or return, or when the count reaches zero. A count
        // of zero or less makes no attempt and returns null.
        while (retryTimesOnError > 0) {
            if (enableLogging) {
                Utils.log(TAG, "getString() [RETRIES] " + retryTimesOnError);
            }
            try {
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        timeoutConnection);
                HttpConnectionParams.setSoTimeout(httpParameters,
                        timeoutSocket);

                HttpClient httpClient = new DefaultHttpClient(httpParameters);

                HttpResponse httpResponse = httpClient.execute(httpRequest);

                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // A connectivity check skips the body and reports RESULT_SUCCESS with the
                    // reason phrase, in the same result shape used for errors. If building that
                    // JSON fails, execution falls through to reading the body.
                    if (checkConnectivityOnly) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            JSONObject result = new JSONObject();
                            result.put("code", RESULT_SUCCESS);
                            result.put("msg", httpResponse.getStatusLine().getReasonPhrase());
                            jsonObject.put("result", result);
                            return jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    string = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    if (enableLogging) {
                        Utils.log(TAG, "getString() [RESPONSE] " + string);
                    }
                    break;
                } else {
                    if (enableLogging) {
                        Utils.log(TAG, "getString() [ERROR] " + httpResponse.getStatusLine().getStatusCode());
                    }

                    // Non-200 statuses are mapped to a result code and, like the exceptions below,
                    // only recorded. The error JSON built at the end carries the code and message
                    // of the last failure.
                    ret = Result.httpCode2ResultCode(httpResponse.getStatusLine()
                            .getStatusCode());
                    msg = httpResponse.getStatusLine().getReasonPhrase();
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                // ConnectTimeoutException is an IOException, so it must be caught before the
                // general IOException handler to get its own code.
                ret = RESULT_CONNECT_TIMEOUT_EXCEPTION;
                msg = "Connect Timeout Exception";
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                ret = RESULT_CLIENT_PROTOCOL_EXCEPTION;
                msg = "Client Protocol Exception";
            } catch (IOException e) {
                e.printStackTrace();
                ret = RESULT_IO_EXCEPTION;
                msg = "IO Exception";
            } catch (ParseException e) {
                e.printStackTrace();
                ret = RESULT_PARSE_EXCEPTION;
                msg = "Parse Exception";
            }

            retryTimesOnError--;
            timeoutConnection += 10000;
            timeoutSocket += 10000;

            // Just before the last attempt, the first match of the main server address in the URI
            // is replaced with the backup address. Default trace: attempt one at 10 s fails and
            // the count drops to 2; attempt two at 20 s fails, the count drops to 1 and the URI
            // switches to the backup; attempt three runs at 30 s against the backup. An empty main
            // address leaves the URI as it was.
            if (retryTimesOnError == 1) {
                if (useBackupServerIfFailed) {
                    // try backup server here
                    PrefsManager prefsManager = getPrefsManager(context);
                    String main_server = prefsManager.getMainServer();
                    String backup_server = prefsManager.getBackupServer();
                    String old_service = httpRequest.getURI().toString();
                    String new_service = TextUtils.isEmpty(main_server) ? old_service
                            : old_service.replaceFirst(main_server, backup_server);
                    if (enableLogging) {
                        Utils.log(TAG, "getString() [NEW SERVICE] " + new_service);
                    }
                    // The caller's request object is modified, so it keeps the backup URI after
                    // this call.
                    httpRequest.setURI(URI.create(new_service));
                    continue;
                }
            }

            if (retryTimesOnError > 0) {
                continue;
            }

            // try failed
            try {
                // Reached only once the count hits zero. The failure is wrapped in the same
                // {"result":{"code","msg"}} shape the connectivity check returns, and the loop
                // condition then ends the loop.
                JSONObject jsonObject = new JSONObject();
                JSONObject result = new JSONObject();
                result.put("code", ret);
                result.put("msg", msg);
                jsonObject.put("result", result);
                string = jsonObject.toString();
                if (enableLogging) {
                    Utils.log(TAG, "getString() [RESULT] " + string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return string;
    }

    /**
     * Returns the live content stream of a 200 response without buffering it, so the caller must
     * read and close it. Non-200 statuses and request exceptions give null with no error detail.
     */
    public static InputStream getStream(String urlString) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpRequest = new HttpGet(urlString);

            HttpResponse httpResponse = httpclient.execute(httpRequest);

            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream file = httpResponse.getEntity().getContent();
                Utils.log(TAG, "getFile() URL=" + urlString + " length=" + httpResponse.getEntity().getContentLength());
                if (file != null) {
                    return file;
                }
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }

        return null;
    }

    /**
     * Issues a full GET, not a HEAD, and reads only the declared entity length. A result of -1
     * means a failed request, a non-200 status, or a response with no declared length.
     */
    public static long getFileLength(final String urlString) {
        long length = -1;

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpRequest = new HttpGet(urlString);

            HttpResponse httpResponse = httpclient.execute(httpRequest);

            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                length = httpResponse.getEntity().getContentLength();
                Utils.log(TAG, "getFileLength() URL=" + urlString + " length=" + length);
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }

        return length;
    }

    /**
     * Returns toPath only when the whole stream was written; the helper is closed whether or not
     * the write succeeded.
     */
    public static String getFile(String urlString, String toPath) {
        String path = null;
        InputStream is = getStream(urlString);

        if (is != null) {
            InputStreamHelper helper = new InputStreamHelper(is);

            if (helper.writeToFile(toPath)) {
                Utils.log(TAG, "getFile() PATH=" + urlString);
                path = toPath;
            }

            helper.close();
        }

        return path;
    }

    /**
     * Downloads to toPath unless a file there already matches the remote declared length, in which
     * case it returns at once without callbacks. Callbacks are posted to the handler's thread and
     * need both handler and listener to be non-null. The method returns toPath on success and null
     * on failure, and no callback follows onPreDownload when the download fails.
     */
    public static String getFile(Context context, final String urlString, final String toPath, Handler handler,
                                 final FileInterface.FileDownloadListener listener, final int progressUpdateInterval) {
        if (TextUtils.isEmpty(urlString) || TextUtils.isEmpty(toPath)) {
            return null;
        }

        File file = new File(toPath);
        if (file.exists()) {
            // check whether the cached file length is the same as remote
            long fileLength = getFileLength(urlString);
            // A length of -1 or 0 from the check never counts as a match, so a file whose remote
            // size is unknown is deleted and fetched again.
            if (fileLength > 0 && fileLength == file.length()) {
                return toPath;
            } else {
                FileHelper.deleteFile(file);
            }
        }

        if (handler != null && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPreDownload(urlString);
                }
            });
        }

        String path = toPath;
        URL url;
        URLConnection connection;
        int downloadSize = 0, fileSize;
        int downloadProgress = 0;
        boolean downloadError = false;
        try {
            url = new URL(urlString);
            connection = url.openConnection();
            fileSize = connection.getContentLength();
            // A missing Content-Length aborts the download, because both the progress and the
            // completeness check depend on it. createNewFile fails when the earlier delete did not
            // remove the file.
            if (fileSize <= 0 || !new File(path).createNewFile()) {
                return null;
            }
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
        } catch (IOException e) {
            return null;
        }

        BufferedInputStream bis;
        BufferedOutputStream bos;

        try {
            bis = new BufferedInputStream(connection.getInputStream());

            // 缓冲输出
            bos = new BufferedOutputStream(new FileOutputStream(path));
        } catch (IOException e) {
            return null;
        }

        // 下载缓冲
        byte[] tmpBuffer = new byte[1024];
        int len = 0;

        // progress is reported only when it advances by more than the update interval since the last report
        int previousProgress = 0;
        // updateInterval is one less than the requested step. With a step of 10, a report fires
        // once progress reaches at least previousProgress + 10, for example at 10, 20 and 30 when
        // reads are small. A step of 0 or less reports every whole-percent increase.
        int updateInterval = progressUpdateInterval > 0 ? progressUpdateInterval - 1 : 0;

        try {
            while (-1 != (len = bis.read(tmpBuffer))) {
                downloadSize += len;

                // The multiplication is done in long so that sizes above about 21 MB do not
                // overflow int before the division; 5,000,000 of 20,000,000 bytes gives 25.
                downloadProgress = (int) (downloadSize * 100L / fileSize);
                if (downloadProgress > previousProgress + updateInterval) {
                    previousProgress = downloadProgress;
                    if (handler != null && listener != null) {
                        // The value is copied into a final local so the posted Runnable captures
                        // this value rather than the loop variable that keeps changing.
                        final int percentage = downloadProgress;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadProgressUpdate(urlString, percentage);
                            }
                        });
                    }
                }

                bos.write(tmpBuffer, 0, len);
            }
        } catch (IOException e) {
            Utils.log(TAG, "getFile() IOException occurs ("
                    + downloadSize + ":" + fileSize + ")");
            // A read error is recorded instead of returned, so the streams are still flushed and
            // closed below.
            downloadError = true;
        }
        try {
            bos.flush();
            bos.close();
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
            FileHelper.deleteFile(toPath);
            return null;
        }

        // Success needs both an error-free read and a byte count equal to the declared length. A
        // short read, such as 900 of 1,000 bytes, deletes the file and returns null.
        if (!downloadError && downloadSize == fileSize) {
            if (handler != null && listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPostDownload(urlString);
                    }
                });
            }

            Utils.log(TAG, "getFile() " + path + " (" + downloadSize + ":" + fileSize + ")");
            File f = new File(path);
            if (f.exists()) {
                Utils.log(TAG, "length=" + f.length());
            }
        } else {
            FileHelper.deleteFile(path);
            path = null;
        }

        return path;
    }

    /**
     * Both accessors require the application object to be a BaseApplication; any other application
     * class makes the cast throw ClassCastException.
     */
    static PrefsManager getPrefsManager(Context context) {
        return ((BaseApplication) context.getApplicationContext()).getPrefsManager();
    }

    static CacheManager getCacheManager(Context context) {
        return ((BaseApplication) context.getApplicationContext()).getCacheManager();
    }
}
