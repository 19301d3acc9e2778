/*
 * At startup, locates the jar holding this class and the web application root, turns %20 back into
 * spaces, passes both to Decompression.decompress, then calls Decompression.clean on the root's
 * com folder.
 */
package com.sylanix.rdp.resources.service;

import com.sylanix.rdp.common.util.Decompression;
import com.sylanix.rdp.common.util.StringUtil;

import java.io.IOException;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

@Service("ResourcesInitService")
public class ResourcesInitService{
	@PostConstruct
	public  void initContext() throws IOException  {
		//取得当前类所在jar包的路径
		String jarPath = getClass().getResource("").getPath();
		// Inside a jar the URL reads like file:/x/app.jar!/pkg/, so the part before ! is the jar
		// location.
		String[] pathTmp = StringUtil.split(jarPath, "!");
        //判断是否是windows系统，windows系统需要连同地址前面的"/"一起去掉
        String os = System.getProperty("os.name");
        if(os.toLowerCase().indexOf("windows")>=0){
        	jarPath = StringUtil.safeReplace(pathTmp[0], "file:/", "");
        }else{
        	jarPath = StringUtil.safeReplace(pathTmp[0], "file:", "");
        }
		String mainPath = getClass().getResource("/").getPath();
		// Cutting WEB-INF/classes/ from the classpath root leaves the application root.
		mainPath = StringUtil.safeReplace(mainPath, "WEB-INF/classes/", "");
		//解压jar包到应用根目录
		Decompression.decompress(StringUtil.safeReplace(jarPath, "%20", " "), StringUtil.safeReplace(mainPath, "%20", " "));
		//删除目前文件夹里的class
		Decompression.clean(StringUtil.safeReplace(mainPath, "%20", " ")+"/com");
	}

}
