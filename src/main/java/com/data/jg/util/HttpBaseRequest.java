package com.data.jg.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Subclasses supply the body through getParamData() and get the outcome through
 * onReceiveData/onError. run() executes the whole request on this thread, so set url, method,
 * content type and timeout before start().
 */
public abstract class HttpBaseRequest extends Thread {
    protected String url;
    private HttpURLConnection conn;
    private String contentType = "application/octet-stream";
    private String method = "POST";
    private int timeout = 5000;
    /**
     * set url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public HttpURLConnection getConnection() {
        return conn;
    }

    /**
     * get the data bytes to send
     */
    public byte[] getParamData() {
        // No body is sent by default. Override to return the bytes to write.
        return null;
    }
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
    public void setRequestMethod(String method){
        this.method = method;
    }
    public void setTimeOut(int timeOut){
        this.timeout = timeOut;
    }

    /**
     * Any exception (bad URL, timeout, I/O) is passed to onError with code -1. The timeout applies
     * to connecting only; reads have no limit set here.
     */
    public void doRequest(){
        try {
            Log.i("http",url);
            conn = createConnection(url);
            byte[] sendData = getParamData();
            // output must be enabled before connecting, and only when there is a body
            conn.setDoOutput(sendData != null);
            conn.connect();

            // send data
            if(sendData!=null) {
                OutputStream os = conn.getOutputStream();
                os.write(sendData);
                os.close();
            }

            // receive code
            int code = conn.getResponseCode();
            Log.i("http","getResponseCode , code:"+ code);

            // receive data
            if(code== HttpURLConnection.HTTP_OK){
                InputStream is =conn.getInputStream();
                String rst = receiveData(is);
                if(rst==null) Log.w("http","result is null");
                else Log.i("result",rst);
                // A null result from an overridden receiveData is still passed on.
                onReceiveData(rst);
            }else {
                String rspmsg = conn.getResponseMessage();
                onError(code,rspmsg);
                Log.w("request error","code:"+code+";msg:"+rspmsg);
            }

        } catch (Exception e) {
            // fail to request
            onError(-1, e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * called when receive data from server
     */
    protected abstract void onReceiveData(String data);
    /**
     * called when error
     */
    protected abstract void onError(int code,String msg);

    /**
     * receive data from server
     */
    protected String receiveData(InputStream is) throws IOException {
        // Reads until end of stream and closes the stream only on that path. The bytes are decoded
        // with the platform default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len = 0;
        byte[] buffer = new byte[1024];
        while ((len = is.read(buffer)) != -1)
            baos.write(buffer, 0, len);
        is.close();
        return baos.toString();
    }

    @Override
    public void run() {
        doRequest();
    }

    /**
     * create a connection, this method is called by default.
     */
    protected HttpURLConnection createConnection(String url)
            throws IOException {

        // This clears the process-wide default cookie handler, so no connection in the process
        // keeps or sends cookies afterwards.
        if (CookieHandler.getDefault() != null)
            CookieHandler.setDefault(null);

        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        // Milliseconds; 5000 unless setTimeOut was called.
        conn.setConnectTimeout(timeout);
        conn.addRequestProperty("Charset", "UTF-8");
        conn.addRequestProperty("content-type", contentType);

        conn.setRequestMethod(method);
        return conn;
    }
}
