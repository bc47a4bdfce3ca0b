/*
 * Runs one HTTP exchange over an HttpURLConnection to a fixed URL. execute opens the connection,
 * request sets the method, timeouts and headers and writes the body, and response reads the
 * status, headers and body. Network failures are retried up to a capped count with a one-second
 * pause. response stores its results in fields and returns them as a three-element array; error
 * statuses are read from the error stream instead of throwing. A failed attempt closes its
 * connection, while a successful one stays open until disconnection is called.
 */
package com.calterex.internal.mesh.client.impl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * CSRHttpClient is implemented using HttpURLConnection.
 *
 * HttpURLConnection is an API that can be used for the HTTP requests, where developer needs to
 * handle most of the HTTP request specification.
 */
public class CSRHttpClient {
    public static final String TAG = "CSRHttpClient";
    URL url;
    HttpURLConnection httpConnection;

    /**
     * Applied by request as the connect and read timeouts, in milliseconds, unless changed through
     * the setters.
     */
    public static final int DEFAULT_CONN_TIMEOUT = 60*1000; //60 second
    public static final int DEFAULT_SO_TIMEOUT = 30*1000; //30 second

    private int soTimeout = DEFAULT_SO_TIMEOUT;
    private int connTimeout = DEFAULT_CONN_TIMEOUT;

    private int defaultReadTimeout = 15 * 1000; //15 second
    private int defaultConnTimeout = 10 * 1000; //10 second

    public static final String METHOD_GET = "GET",METHOD_POST = "POST",METHOD_PUT="PUT",METHOD_DELETE = "DELETE";

    public static final int CONNECTION_RETRY_INTERVAL = 1000; //1 second Retry Interval
    public static final int DEFAULT_CONNECTION_RETRY_ATTEMPT = 3; //Default Number of connection retry attempts
    public static final int MAX_CONNECTION_RETRY_ATTEMPT = 5; //Maximum allowed connection retry attempts

    /**
     * Extra attempts allowed after a network failure; it starts at 0, so execute makes one attempt
     * unless setRecoverConnnectionRetryAttempts raises it.
     */
    int retryAttempts = 0;

    public int getRecoverConnectionRetryAttempts() {
        return retryAttempts;
    }

    public int getCsrSOTimeout() {
        return soTimeout;
    }

    public void setCsrSOTimeout(int conn_timeout) {
        this.soTimeout = conn_timeout;
    }

    public int getCsrConnTimeout() {
        return connTimeout;
    }

    public void setCsrConnTimeout(int conn_timeout) {
        this.connTimeout = conn_timeout;
    }

    public void setRecoverConnnectionRetryAttempts(int retryAttempts) {
        this.retryAttempts = retryAttempts;
    }


  public CSRHttpClient(URL url){
    this.url = url;
  }

  /**
   * Must run before request, addHeader, addHeaders or the getters, which all use httpConnection.
   */
  public void connection() throws IOException {
    this.httpConnection = (HttpURLConnection) this.url.openConnection();
  }

  public  void disconnection(){
    if(this.httpConnection != null){
      this.httpConnection.disconnect();
      this.httpConnection = null;
    }
  }

    /**
     * Redirects are not followed and caches are off. Content-Type, Content-Length and
     * Content-Encoding are added only when given, with contentLength below 0 meaning unknown;
     * caller headers are applied after them. GET asks for gzip and sends no body, and methods
     * other than GET, POST and PUT also send none.
     */
    public void request(String method, String contentType, long contentLength, String contentEncoding, HashMap<String, String> headers, byte[] body) throws IOException{
        this.httpConnection.setReadTimeout(getCsrSOTimeout());
        this.httpConnection.setConnectTimeout(getCsrConnTimeout());
        this.httpConnection.setInstanceFollowRedirects(false);
        this.httpConnection.setRequestMethod(method);
        this.httpConnection.setUseCaches(false);


        if (contentType != null)
            addHeader("Content-Type", contentType);

        if (contentLength >= 0)
            addHeader("Content-Length", Long.toString(contentLength));

        if (contentEncoding != null)
            addHeader("Content-Encoding", contentEncoding);

        addHeaders(headers);

        if (METHOD_GET.equals(method)) {
            httpConnection.setRequestProperty("Accept-Encoding", "gzip");
            httpConnection.setRequestProperty("Cache-Control", "max-age=0");
            return ;
        }else if(METHOD_POST.equals(method) || METHOD_PUT.equals(method)){
            this.httpConnection.setDoOutput(true);
            // setFixedLengthStreamingMode takes an int, so unknown lengths and lengths above
            // Integer.MAX_VALUE switch to chunked mode; the declared length should equal
            // body.length.
            if (contentLength >= 0 && contentLength <= Integer.MAX_VALUE){
                this.httpConnection.setFixedLengthStreamingMode((int) contentLength);
            } else
                this.httpConnection.setChunkedStreamingMode(0); // use default chunk size
            // Write data to the connection
            if( body != null ){
                DataOutputStream wr = new DataOutputStream(this.httpConnection.getOutputStream()) ;
                try {
                    wr.write(body);
                    wr.flush() ;
                } finally {
                    wr.close() ;//ensure to close the stream
                }
            }
        }
    }

  /**
   * addRequestProperty appends another value, while addHeaders uses setRequestProperty and
   * replaces; caller headers therefore override same-named fields set earlier in request.
   */
  public void addHeader(String field, String val){
    this.httpConnection.addRequestProperty(field, val);
  }

  public void addHeaders(HashMap<String, String> headers){
    if ( headers != null ){
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            this.httpConnection.setRequestProperty(key, value);
        }
    }
  }

  /**
   * Each attempt opens a fresh connection. Only UnknownHostException, SocketException and
   * SocketTimeoutException are retried, up to min(retryAttempts, 5) times; e.g. retryAttempts 8
   * allows 5 retries, 6 attempts in all. An interrupt during the pause stops retrying, and the
   * last IOException is rethrown when no response was obtained.
   */
  public Object execute(String method, String contentType, long contentLength, String contentEncoding, HashMap<String,String> headers, byte[] body) throws IOException{
    IOException exception = null ;
    Object response = null;
    boolean isConnectionSucceed = false;
    int noOfRetries = getRecoverConnectionRetryAttempts() < MAX_CONNECTION_RETRY_ATTEMPT ? getRecoverConnectionRetryAttempts() : MAX_CONNECTION_RETRY_ATTEMPT;
    boolean isRecoverFromExceptionIsSucceed = false;
    do {
      isRecoverFromExceptionIsSucceed = false;
      try {
        connection();
        request(method, contentType, contentLength, contentEncoding, headers, body);
          response = response();
        isConnectionSucceed = true;
      }catch (IOException ioex){
          exception = ioex;
          // Network failures are retried a limited number of times.
          if((exception instanceof UnknownHostException || exception instanceof SocketException || exception instanceof SocketTimeoutException)  && (noOfRetries > 0) ){
              isRecoverFromExceptionIsSucceed = true;
              noOfRetries--;
              try{
                  synchronized(this) {
                      // wait releases the monitor for up to one second, so a notify on this object
                      // ends the pause early.
                      this.wait(CONNECTION_RETRY_INTERVAL); // 1 sec interval to retry
                  }
              } catch (InterruptedException ie) {
                  noOfRetries = 0;
                  isRecoverFromExceptionIsSucceed = false;
              }
          }
      }finally {
          // Only failed attempts disconnect, so each retry starts from a new connection while a
          // successful exchange keeps its connection.
          if (isConnectionSucceed == false) {
              disconnection();
          }
      }
    }while(isRecoverFromExceptionIsSucceed == true);

      if(response == null){
          throw exception;
      }
      return response;
  }

  // Exception is not thrown for error status codes
  public Object response() throws IOException{
    InputStream in = null;
    IOException exception = null ;

      try {
          in = httpConnection.getInputStream();

          String contentEncoding = getContentEncoding();

          CSRLog.v(TAG, "Content Encoding: " + contentEncoding);

          if ( contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
              CSRLog.v(TAG, "Converting to GZIPInputStream");
              in = new GZIPInputStream(in);
          }
      }  catch ( IOException ex ) {
          exception = ex ;
          in = httpConnection.getErrorStream() ; // error statuses deliver their body through the error stream
      }

      if ((in == null) && (exception != null)) {
          throw exception;
      }

      try {
          responseBody = readStream(in);
      } finally {
          closeQuietly(in);
      }
      // Status and headers are read after the body, so an error status with an error stream still
      // returns normally with its code.
      responseCode = httpConnection.getResponseCode();
      responseHeaders = httpConnection.getHeaderFields();

      CSRLog.v(TAG, "Received HTTP response, Status=" + responseCode);
      CSRLog.v(TAG, "Response Headers:" + responseHeaders);
      CSRLog.v(TAG, "Response Body:" + Arrays.toString(responseBody));
      // Order is status code, header map, body bytes.
      return new Object[]{responseCode, responseHeaders, responseBody};
  }

  Map<String, List<String>> responseHeaders;
  byte[] responseBody = null;
  int responseCode = -1;

  public String getContentType(){
    return this.httpConnection.getContentType();
  }

  public String getContentEncoding(){
    return this.httpConnection.getContentEncoding();
  }

  /**
   * Reads to the end in 512-byte chunks and closes the stream; a null stream gives null and an
   * empty one gives an empty array.
   */
  public static byte[] readStream(InputStream inputStream) throws IOException{
    byte[] result = null;
    if ( inputStream != null ){
        BufferedInputStream in = null;
        try {
            // Read the entire resultInputStream
            in = new BufferedInputStream(inputStream);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int c = 0;
            while ((c = in.read(buf)) != -1) {
                bout.write(buf, 0, c);
            }
            result = bout.toByteArray();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
    return result;
  }

  /**
   * Close failures are logged, not thrown, so they can't replace the body already read.
   */
  private static void closeQuietly(final Closeable closeable) {
    if ( closeable != null ){
        try {
            closeable.close();
        } catch (final IOException ioe) {
            CSRLog.e(TAG, "Could not close response stream: " + ioe);
        }
    }
  }
}
