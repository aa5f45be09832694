/*
 * Opens HTTP connections with two fixed request headers and reports the connection's URL and
 * status. All methods share one static connection: each connect call replaces it, and readContents
 * and disconnect act on the last one opened, so they must follow a connect call.
 */
package com.veldelin.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *类说明：连接对应的URL
 */
public class PageReader {
 private static HttpURLConnection conn;
 public PageReader() {}
 public String connect(String url) throws Exception{
  URL location = new URL(url);
  conn = (HttpURLConnection)location.openConnection();
  conn.setRequestProperty("veldelin", "android");
  conn.setRequestProperty("User-Agent", "ableskyapp");
  
  // getResponseCode sends the request. Status 200 returns the connection's URL as text, and any
  // other status returns the string "error".
  if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK){
	  return  "error";
  } else if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
		return conn.getURL().toString();
  }else
	  return "error";
 }
 public String connect1(String url) throws Exception{
	  URL location = new URL(url);
	  conn = (HttpURLConnection)location.openConnection();
	  conn.setRequestProperty("veldelin", "android");
	  conn.setRequestProperty("User-Agent", "ableskyapp");
	  // Here the status only triggers the request: the URL is returned whatever the code.
	  if(conn.getResponseCode()== HttpURLConnection.HTTP_OK && conn.getResponseCode() == HttpURLConnection.HTTP_OK){
		  return  conn.getURL().toString();
	  }else
		  return  conn.getURL().toString();
}
 
 public String[] getdownloadurls(String url) throws Exception{
	 // Slot 0 holds the status code as text and slot 1 the URL. Both are filled the same way for
	 // any status, e.g. {"404", url}.
	 String[] info = new String[2];
	  URL location = new URL(url);
	  conn = (HttpURLConnection)location.openConnection();
	  conn.setRequestProperty("veldelin", "android");
	  conn.setRequestProperty("User-Agent", "ableskyapp");
	  if(conn.getResponseCode()== HttpURLConnection.HTTP_OK && conn.getResponseCode() == HttpURLConnection.HTTP_OK){
		  info[0] = conn.getResponseCode()+"";
		  info[1] =  conn.getURL().toString();
	  }else{
		  info[0] = conn.getResponseCode()+"";
		  info[1] = conn.getURL().toString();
       }
	  return info;
}
 /**
  * Reads the body line by line with the default charset and adds "\n" after each line, so a
  * two-line body becomes "a\nb\n".
  */
 private String readContents() throws Exception{
  StringBuffer sb = new StringBuffer();
  BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
  while(true){
   String inputLine = in.readLine();
   if(inputLine==null) break;
   else{
    sb.append(inputLine);
    sb.append("\n");
   }
  }
  return sb.toString();
 }
 private void disconnect(){
  conn.disconnect();
 }

 public static void main(String[] args) throws Exception{
	  PageReader pageReader = new PageReader();
	  String url = "http://www.courseweb.example";
	  pageReader.connect(url);
	  pageReader.readContents();
	  pageReader.disconnect();
 }
}
