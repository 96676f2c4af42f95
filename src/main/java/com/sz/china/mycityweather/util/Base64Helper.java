package com.sz.china.mycityweather.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Helper {
	public void Base64Helper() {
		
	}
	//图片转base64
	public static String GetImageStr(String imgFilePath) {//将图片文件转化为字节数组字符串，并对其进行Base64编码处理
	    
	    byte[] data = null;    
	    
	    //读取图片字节数组
	    try 
	    {
	        InputStream in = new FileInputStream(imgFilePath);        
	        // Reads the whole file in one read sized by available(). On IOException, null is
	        // returned without calling the encoder.
	        data = new byte[in.available()];
	        in.read(data);
	        in.close();
	    } 
	    catch (IOException e) 
	    {
	        e.printStackTrace();
	        return null;
	    }
	    

	    //对字节数组Base64编码
	    BASE64Encoder encoder = new BASE64Encoder();
	    return encoder.encode(data);//返回Base64编码过的字节数组字符串

	  }
}
