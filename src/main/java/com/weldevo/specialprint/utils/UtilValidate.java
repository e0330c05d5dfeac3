package com.weldevo.specialprint.utils;

import android.util.Patterns;

import com.torbeno.android.agm.lib.base.utils.UtilString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: UtilValidate
 * @Description: 验证类
 *
 */
public class UtilValidate {
	
	/**
	 * 验证邮箱地址是否合法
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email){
		if(UtilString.isBlank(email)) return false;
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		
		Matcher matcher = pattern.matcher(email);
		// matches() requires the whole string to be an address, so text that merely contains an
		// address fails.
		return matcher.matches();
	}
	
	/**
	 * 验证手机号码是否合法
	 * @param phone
	 * @return
	 */
	public static boolean isPhone(String phone){
		// Exactly 11 characters are required before Patterns.PHONE is tried, so other lengths fail
		// even if the pattern matches.
		if(UtilString.isBlank(phone) || phone.length() != 11) return false;
		Pattern pattern = Patterns.PHONE;
		
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}
	
	/**
	 * 验证IP地址 
	 * @param ip
	 * @return
	 */
	public static boolean isIpAddress(String ip){
		if(UtilString.isBlank(ip)) return false;
		Pattern pattern = Patterns.IP_ADDRESS;
		
		Matcher matcher = pattern.matcher(ip);
		return matcher.matches();
	}
	
	/**
	 * 验证网站地址
	 * @param url
	 * @return
	 */
	public static boolean isWebUrl(String url){
		if(UtilString.isBlank(url)) return false;
		Pattern pattern = Patterns.WEB_URL;
		
		Matcher matcher = pattern.matcher(url);
		return matcher.matches();
	}
	
	/**
	 * 验证头像昵称 '#%(),*& 非法字符
	 * @param nick
	 * @return
	 */
	public static boolean isNickName(String nick){
		if(UtilString.isBlank(nick)) return false;
		String regEx = "['#%(),*&]";   
		Pattern pattern = Pattern.compile(regEx);   
		Matcher matcher = pattern.matcher(nick);  
		// Any one of ' # % ( ) , * & rejects the name before its length is measured.
		if(matcher.find()) {
			return false;
		}
		// 长度为2-30
		int length = UtilOuer.getChineseLength(nick);  
		if(length > 30 || length < 2){
			return false;
		}
		return true;
	}
	
	/**
	 * 验证密码是否合法   6-16位
	 * @param pwd
	 * @return
	 */
	public static boolean isPasswd(String pwd){
		if(UtilString.isBlank(pwd)){
			return false;
		}
		int length = pwd.length();
		// Both bounds are inclusive and count chars: 6 and 16 pass, 5 and 17 fail.
		if(length > 16 || length < 6){
			return false;
		}
		return true;
	}

}
