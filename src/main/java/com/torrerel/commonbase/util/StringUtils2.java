package com.torrerel.commonbase.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 字符串公用方法
 *
 */
public class StringUtils2 {

	/**
	 * 判空
	 *
	 * @param param 需要判断的字符串参数
	 * @return 如果为空（null,0长度,全部是空格或"null"）则返回<b>true</b>
	 */
	public static boolean isBlank(String param) {
		// Trimming first makes whitespace-only input and " null " blank; "NULL" is not blank,
		// because the match is case-sensitive.
		if(param!=null){
			param = param.trim();
		}
		if (TextUtils.isEmpty(param)) {
			return true;
		} else if ("null".equals(param)) {
			return true;
		}
		return false;
	}

	/**
	 * 比较两个字符串是否相同
	 *
	 * @param param1 需要比较的字符串参数
	 * @param param2 需要比较的字符串参数
	 * @return 如果两个字符串相同且不为空则返回<b>true</b>
	 */
	public static boolean equalsNonEmpty(String param1, String param2) {
		if (isBlank(param1) || isBlank(param2)) {
			return false;
		}
		// Compared untrimmed, so " a" and "a" differ.
		if (param1.equals(param2)) {
			return true;
		}
		return false;
	}



	/**
	 * 校验是否为18到20位字母、数字或下划线
	 * @param val 需要校验的字符串
	 * @return 符合则返回<b>true</b>
	 */
	public static boolean isValidCode(String val) {
		String regxNumber = "[a-zA-Z_0-9]{18,20}";
		Pattern pattern = Pattern.compile(regxNumber);

		// val must not be null; it is trimmed before matching.
		return pattern.matcher(val.trim()).matches();
	}
	//构造静态字典 key为接受的替换
	public static HashMap<String,String> tagReplacements = new HashMap<>();
	static {
		//初始化字典
		tagReplacements.put("<b>","|[{b}]|");
		tagReplacements.put("</b>","|[{/b}]|");
		tagReplacements.put("<br>","|[{br}]|");
	}

	/**
	 * 对字符串第4到第7位进行****星号替换
	 * @param val 需要处理的字符串
	 * @return 替换后的字符串
	 */
	public static String maskMiddle(String val) {

		if(isBlank(val) || val.length()<=7){
			return val;
		}

		StringBuilder sb = new StringBuilder(val);
		// Replaces indices 3 to 6, so "13812345678" becomes "138****5678".
		sb.replace(3,7,"****");
		return sb.toString();

	}

}
