/*
 * Shows fixed short Chinese toasts for common failures: network, bad data, a missing work or
 * product, a failed request, an overlong comment, a missing user, and not being logged in. Each
 * method takes a Context and shows its Toast at once with LENGTH_SHORT, so it must be called from
 * a thread that has a Looper, normally the main thread.
 */
package com.weldevo.Util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void ToastNetError(Context context)
	{
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
	}
	public static void ToastDataError(Context context)
	{
		Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
	}
	public static void ToastWorkIsNotExistError(Context context)
	{
		Toast.makeText(context, "作品不存在", Toast.LENGTH_SHORT).show();
	}
	public static void ToastProductIsNotExistError(Context context)
	{
		Toast.makeText(context, "商品不存在", Toast.LENGTH_SHORT).show();
	}
	public static void ToastRequestError(Context context)
	{
		Toast.makeText(context, "请求出错", Toast.LENGTH_SHORT).show();
	}
	public static void ToastCommentOverLengthError(Context context)
	{
		Toast.makeText(context, "评论过长", Toast.LENGTH_SHORT).show();
	}
	public static void ToastUserNotExistError(Context context)
	{
		Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
	}
	public static void ToastLoginError(Context context)
	{
		Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
	}
}
