/*
 * Static helpers for the network layer. They turn paired names and values, or a map, into a JSON
 * string, and can store its MD5 on the signature object as the parameter sign. They also unpack a
 * result's content, which may be compressed, and build the extended service's API and token URLs.
 */
package com.android.SYKnowingLife.Base.Net.WebService;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Constant;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Signature.MciSignature;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 请求的帮助类，关于网络访问的辅助工具方法
 */
public class RequestHelper {

	private static final String EMPTY = "EMPTY";

	
	
	public static String getJsonParamByObject(MciSignature token, String[] arrParaName, Object[] arrParaValues){
		
		// When both arrays are null the marker EMPTY is returned instead of JSON. Otherwise names
		// and values are paired by index, so values must be at least as long as names.
		if (arrParaName == null && arrParaValues == null) {
			return EMPTY;
		}
		
		HashMap<String,Object> mMap = new HashMap<String, Object>();
		for (int i = 0; i < arrParaName.length; i++) {

			// A null value is replaced by an empty string in the caller's own array, so it is
			// written as "" rather than null.
			if (arrParaValues[i] == null) {
				arrParaValues[i] = "";
			}
			
			mMap.put(arrParaName[i], arrParaValues[i]);
		}
		
		
		String actionParam = JsonUtil.toJson(mMap);
		
		// The MD5 covers this exact string, so actionParam must be sent unchanged together with
		// the token.
		String md5ActionParam = StringUtils.volleyMD5(actionParam);
		token.setFParamSign(md5ActionParam);
		
		return actionParam;
	}
	
	public static String getJsonParamByObject(String[] arrParaName, Object[] arrParaValues){
		
		if (arrParaName == null && arrParaValues == null) {
			return EMPTY;
		}
		
		HashMap<String,Object> mMap = new HashMap<String, Object>();
		for (int i = 0; i < arrParaName.length; i++) {

			if (arrParaValues[i] == null) {
				arrParaValues[i] = "";
			}
			
			mMap.put(arrParaName[i], arrParaValues[i]);
		}
		
		String actionParam = JsonUtil.toJson(mMap);
		
		return actionParam;
	}
	
	
	public static String getJsonParamByObject(MciSignature token, HashMap<String,Object> mMap){
		
		if (mMap == null) {
			return EMPTY;
		}else{
			
			String actionParam = JsonUtil.toJson(mMap);
			
			String md5ActionParam = StringUtils.volleyMD5(actionParam);
			token.setFParamSign(md5ActionParam);
			
			return actionParam;
		}		

	}
	
	
	
	/**
	 * response.getContent().toString() 一般获取的都是json串，还需要转换成业务对象
	 * @param response
	 * @param zipType
	 */
	public static void pharseZipResult(MciResult response, Type zipType) {
		
		String content = "";
		// Compressed content is read as a string and unpacked; other content is written back to
		// JSON, so both branches end with a JSON string.
		if (response.getZip()) {
			// 如果是压缩，就解压，解压后解析
			content = Uncompress.getUncompress(response.getContent().toString());
			
		}else{
			// 非压缩的，业务数据解析
			content = JsonUtil.toJson(response.getContent());
		}
		// With no target type, the JSON string itself replaces the content; otherwise it is parsed
		// into zipType.
		if (zipType == null) {
			response.setContent(content);
		}else{
			response.setContent(JsonUtil.json2Any(content, zipType));
		}
	}
	
	
	/**
	 * For example, mapi User/Info gives the extended root followed by /api/User/Info.
	 */
	public static String appendNewApiUrl(String mapi) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constant.getServiceUrlExtend());
		sb.append("/api/");
		sb.append(mapi);
		return sb.toString();
	}
	
	/**
	 * 创建TokenUrl的路径
	 * @return
	 */
	public static String getNewApiTokenUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(Constant.getServiceUrlExtend());
		sb.append("/"+"Token");
		return sb.toString();
	}
}
