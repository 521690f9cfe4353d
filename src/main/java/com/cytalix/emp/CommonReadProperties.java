/*
 * Fetches text from a URL with an HTTP GET through the Apache HTTP client, or loads a properties
 * file from the app's assets and returns the value for one key. The two static methods share no
 * state and can be called in any order.
 */
package com.cytalix.emp;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 用于读取远程的资源文件
 */
public class CommonReadProperties {
    /**
     * 
     * 功能描述：读取远程的资源文件 <br/> <b>参数说明</b><br/>
     * final String urlPath ：需要读取的远程路径<br/>
     * 
     * @throws Exception <br/>
     *             <b>返回值：</b>读取到的内容，失败时为空字符串<br/>
     */
    public static String ReadProperties(final String urlPath)
                                            throws Exception {
        // This stays the empty string if any step below throws, so callers cannot tell a failed
        // request from an empty body.
        String resultStr = "";
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpGet get = new HttpGet(urlPath);
            HttpResponse response = httpclient.execute(get);
            // Reads the whole response body into one string, using the charset the response
            // declares or else the library's default.
            resultStr = EntityUtils.toString(response.getEntity());
            httpclient.getConnectionManager().shutdown();
        }
        catch (Exception e) {
            e.toString();
        }
        return resultStr;
    }

    /**
     * 
     * 功能描述：读取本地Assetts的资源文件 <br/> <b>参数说明</b><br/>
     * final String fileName ：需要读取的本地路径<br/>
     * final String getKey :需要读取的key，获取对应的value<br/>
     * 
     * @throws Exception <br/>
     *             <b>返回值：</b>key对应的value<br/>
     */
    public static String readLocalAssetsProperties(Context context,
                                                   String fileName,
                                                   String getKey) throws Exception {
        Properties props = new Properties();
        InputStream in = context.getAssets().open(fileName);
        props.load(in);
        in.close();
        // Properties.getProperty returns null when the key is absent, while a missing asset file
        // makes open throw to the caller.
        return props.getProperty(getKey);
    }
}
