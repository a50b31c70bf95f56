/*
 * Fetches resources over HTTP, passing each URL through Hosts.url first. downFile(String) returns
 * the body as text. downFile(String,String) saves the response to a file through FileUtils, using
 * getInputStreamFormUrl to open the connection. Network errors are logged and turned into an empty
 * string or a null stream rather than thrown.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloadUtil {

	private Context context;
    public HttpDownloadUtil(Context context) {
		this.context = context;
	}

	public String downFile(String urlStr){
         StringBuffer sb=new StringBuffer();
         BufferedReader buffer=null;
        try {
         //创建一个URL对象
            URL url=new URL(Hosts.url(urlStr));
            //创建一个Http连接
            HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
            //使用IO流读取数据
            buffer=new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            String line;
            // readLine drops line terminators, so the body's lines are joined with no separator;
            // on an I/O error the text read so far is returned.
            while((line=buffer.readLine())!=null){
                sb.append(line);
            }
        } catch (MalformedURLException e) {
           e.printStackTrace();
        }catch (IOException e) {
           e.printStackTrace();
        }finally{
            try {
          if(buffer!=null){
              buffer.close();
          }
         } catch (IOException e) {
         e.printStackTrace();
         }
            
       }
             return sb.toString();
    }
    
    /**
     * Returns 1 without downloading if FileUtils reports the path already exists, -1 if
     * writeToSDfromInput returns null, and 0 after a write.
     */
    public int downFile(String url,String path){
    	FileUtils fileUtils = new FileUtils();
        if(fileUtils.isFileExist(path)){
              return 1;
        }else{
              //返回值为写如sd卡中文件的绝对路径
              String resultFile = fileUtils.writeToSDfromInput(path, this.getInputStreamFormUrl(url));
              if(resultFile == null){
                    return -1;
              }
        }
        return 0;
  }
    
  /**
   * Returns an open stream the caller must close, or null on a malformed URL or an I/O failure.
   */
  public InputStream getInputStreamFormUrl(String urlstr){
        InputStream is = null;
        try {
              URL url = new URL(Hosts.url(urlstr));
              HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
              is = urlConn.getInputStream();
        } catch (MalformedURLException e) {
              e.printStackTrace();
        } catch (IOException e) {
              e.printStackTrace();
        }
        return is;
  }

    
}
