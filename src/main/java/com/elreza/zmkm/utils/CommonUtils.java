/*
 * Static helpers for an Android app: screen measurements, string checks and filters, date
 * formatting, version text, login-state teardown, and a QR payload built from the user's stored
 * address and phone number. The QR path runs from getQRCodeString to getQRByte to getCodeDate,
 * which builds a tagged text record. That text goes through MakeCode, is turned into hex, and gets
 * extra hex fields and a trailing XOR check byte before being converted back to bytes. The "sel"
 * and "phone" preferences are the state these methods share, and clearLocalData resets them.
 */
package com.elreza.zmkm.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.elreza.zmkm.activity.LoginActivity;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Address;
import com.elreza.zmkm.model.User;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {
	/**
	 * 按屏幕半宽等比例计算图片高度
	 * 
	 * @param context
	 * @param w
	 * @param h
	 * @return
	 */
	public static int getPic1Height(Context context, int w, int h) {
		// Half the screen width is the target width, and the height keeps the w:h ratio.
		// Multiplying before dividing keeps integer precision: on a 1080-pixel screen width is
		// 540, and w=200, h=100 gives 100*540/200 = 270. A w of 0 throws ArithmeticException.
		DisplayMetrics dm = new DisplayMetrics();
		// 在Activity中可以调用getWindowManager()来获取WindowManager
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels / 2;
		int height = h * width / w;
		return height;
	}

	/**
	 * 通过屏幕中心适配的对应的比例下的宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getPic1Width(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// 在Activity中可以调用getWindowManager()来获取WindowManager
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		// Integer halving, so an odd width rounds down (1081 gives 540).
		int width = dm.widthPixels / 2;
		return width;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	// 身份证验证
	public static boolean idIsCorrect(String id) {

		// Pattern.matches needs the whole string to match: 14 or 17 digits, then one character
		// from the class [(0-9)|X]. That class includes the digits, X, and the bracket and bar
		// characters written inside it, so lengths 15 and 18 pass.
		String num = "(\\d{14}[(0-9)|X])|(\\d{17}[(0-9)|X])";
		boolean m = Pattern.matches(num, id);

		return m;

	}

	/**
	 * 提取字符串的HTTP地址
	 * 
	 * @param str
	 * @return
	 */
	public static String getHttpUrl(String str) {
		Pattern pattern = Pattern.compile("http://[\\w\\.\\-/:?=]+");
		Matcher matcher = pattern.matcher(str);
		StringBuffer bf = new StringBuffer();
		while (matcher.find()) {
			// Every match is followed by CRLF. The final trim removes the trailing one, and no
			// match gives "".
			bf.append(matcher.group()).append("\r\n");
		}
		return bf.toString().trim();
	}

	/**
	 * 通过时间格式转换为【yyyy-MM-dd】
	 * 
	 * @param time
	 * @return
	 */
	public static String getDateStr(Long time) {
		// A new formatter per call avoids sharing a SimpleDateFormat across threads. The output
		// uses the device's default time zone, and a null time fails when it is unboxed.
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = format2.format(new Date(time));
		return dateStr;
	}

	/**
	 * 通过时间格式转换为【yyyy-MM-dd HH:mm】
	 * 
	 * @param time
	 * @return
	 */
	public static String getDateTimeStr(Long time) {
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = format2.format(new Date(time));
		return dateStr;
	}

	/**
	 * 通过时间格式转换为【yyyy-MM-dd HH:mm:ss】
	 * 
	 * @param time
	 * @return
	 */
	public static String getDateTimeSecondStr(Long time) {
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = format2.format(new Date(time));
		return dateStr;
	}

	/**
	 * 获取APP应用的版本信息如：v 1.0.0
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getVersionName(Context ctx) {
		String verison = "v ";
		PackageManager manager = ctx.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(ctx.getPackageName(), 0);
			// On NameNotFoundException only the "v " prefix is returned; with versionName "1.0.0"
			// the result is "v 1.0.0".
			verison += info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verison;
	}

	/**
	 * 得到二维码string
	 * 
	 * @param user
	 * @param ctx
	 * @return
	 */
	public static String getCodeDate(User user, Context ctx) {
		Date now = new Date();
		Date now_0 = new Date(now.getTime());
		Date now_10 = new Date(now.getTime() + 30 * 60 * 1000);
		SimpleDateFormat sdb = new SimpleDateFormat("yyMMddHHmmss");
		String nowTime_0 = sdb.format(now_0);
		String nowTime_10 = sdb.format(now_10);
		Date now_1 = new Date(now.getTime() - 30 * 60 * 1000);
		String nowTime_1 = sdb.format(now_1);

		// "sel" holds the index of the chosen address as text. A non-numeric value throws
		// NumberFormatException, and an index outside the address list throws
		// IndexOutOfBoundsException.
		int num = Integer.parseInt(SharedPreferencesUtils.getSharedPreferences(
				"sel", ctx));
		// Fields are comma-separated, each with a one-letter tag, in the fixed order C1, M, S, I,
		// O, X0, B, F, R, D, N.
		String codeDate = "C1" + ",M"
				+ ((Address) user.getAddresses()
						.get(Integer.parseInt(SharedPreferencesUtils
								.getSharedPreferences("sel", ctx)))).getM()
				+ ",S" + nowTime_1 + ",I" + nowTime_1 + ",O" + nowTime_10
				+ ",X0" + ",B"
				+ ((Address) user.getAddresses()
						.get(Integer.parseInt(SharedPreferencesUtils
								.getSharedPreferences("sel", ctx)))).getB()
				+ ",F"
				+ ((Address) user.getAddresses()
						.get(Integer.parseInt(SharedPreferencesUtils
								.getSharedPreferences("sel", ctx)))).getF()
				+ ",R"
				+ ((Address) user.getAddresses()
						.get(Integer.parseInt(SharedPreferencesUtils
								.getSharedPreferences("sel", ctx)))).getR()
				+ ",D"
				+ ((Address) user.getAddresses()
						.get(Integer.parseInt(SharedPreferencesUtils
								.getSharedPreferences("sel", ctx)))).getD()
				+ ",N"
				+ ((Address) user.getAddresses()
						.get(Integer.parseInt(SharedPreferencesUtils
								.getSharedPreferences("sel", ctx)))).getN();

		return codeDate;
	}

	// 得到二维码string
	public static String getCodeDate(User user, Context ctx, int pos) {
		Date now = new Date();
		Date now_0 = new Date(now.getTime());
		Date now_10 = new Date(now.getTime() + 30 * 60 * 1000);
		SimpleDateFormat sdb = new SimpleDateFormat("yyMMddHHmmss");
		String nowTime_0 = sdb.format(now_0);
		String nowTime_10 = sdb.format(now_10);
		Date now_1 = new Date(now.getTime() - 30 * 60 * 1000);
		String nowTime_1 = sdb.format(now_1);

		// This overload takes the address index from pos, but "sel" is still parsed here, so it
		// must hold an integer.
		int num = Integer.parseInt(SharedPreferencesUtils.getSharedPreferences(
				"sel", ctx));
		String codeDate = "C1" + ",M" + ((Address) user.getAddresses().get(pos)).getM()
				+ ",S" + nowTime_1 + ",I" + nowTime_1 + ",O" + nowTime_10
				+ ",X0" + ",B" + ((Address) user.getAddresses().get(pos)).getB() + ",F"
				+ ((Address) user.getAddresses().get(pos)).getF() + ",R"
				+ ((Address) user.getAddresses().get(pos)).getR() + ",D"
				+ ((Address) user.getAddresses().get(pos)).getD() + ",N"
				+ ((Address) user.getAddresses().get(pos)).getN();
		return codeDate;
	}

	// 得到二维码Bytes
	public static byte[] getQRByte(User user, Context ctx) {
		MakeCode makecard = new MakeCode();
		// The hex text is built in order: the encoded record, a random byte, "2DF0", "50", the
		// six-byte phone field, and then the check byte.
		String tempqr = makecard.makecard(0, getCodeDate(user, ctx));
		byte[] tempqr2 = SimpleCrypto.getBytes(tempqr.toCharArray());
		String tempStr = SimpleCrypto.toHex(tempqr2);
		tempStr += hexRandom();// 随机位
		tempStr += "2DF0";// 规则位
		tempStr += "50";// 厂商位

		String phoneNumber = SharedPreferencesUtils.getSharedPreferences(
				"phone", ctx);
		// The phone must be numeric and at most 12 digits; it is padded to 12 digits and split
		// into six decimal pairs. Each pair becomes two hex digits, so 12345678901 becomes
		// 012345678901, then 01 23 45 67 89 01, then "01172d435901". More than 12 digits runs the
		// pairing past the end of the string.
		String phone = String.format("%012d", Long.parseLong(phoneNumber));
		String newPhone = "";
		for (int i = 0; i < phone.length(); i += 2) {
			String temp = phone.substring(i, i + 2);
			String newTemp = Integer
					.toHexString(Integer.valueOf(temp).intValue());
			if (newTemp.length() == 1)
				newTemp = "0" + newTemp;
			newPhone += newTemp;
		}
		tempStr += newPhone;// 用户号码
		// The check byte is the XOR over every byte before it, so it is computed only after the
		// phone field is appended.
		int CRC = yihuo(SimpleCrypto.toByte(tempStr));
		String hexCrc = Integer.toHexString(CRC);
		if (hexCrc.length() == 1)
			hexCrc = "0" + hexCrc;

		tempStr += hexCrc;
		byte[] codePwd = SimpleCrypto.toByte(tempStr);// 转byte
		return codePwd;
	}

	// 得到二维码Bytes
	public static byte[] getQRByte(User user, Context ctx, int pos) {
		MakeCode makecard = new MakeCode();
		String tempqr = makecard.makecard(0, getCodeDate(user, ctx, pos));
		byte[] tempqr2 = SimpleCrypto.getBytes(tempqr.toCharArray());
		String tempStr = SimpleCrypto.toHex(tempqr2);
		tempStr += hexRandom();// 随机位
		tempStr += "2DF0";// 规则位
		tempStr += "50";// 厂商位

		String phoneNumber = SharedPreferencesUtils.getSharedPreferences(
				"phone", ctx);
		String phone = String.format("%012d", Long.parseLong(phoneNumber));
		String newPhone = "";
		for (int i = 0; i < phone.length(); i += 2) {
			String temp = phone.substring(i, i + 2);
			String newTemp = Integer
					.toHexString(Integer.valueOf(temp).intValue());
			if (newTemp.length() == 1)
				newTemp = "0" + newTemp;
			newPhone += newTemp;
		}
		tempStr += newPhone;// 用户号码
		int CRC = yihuo(SimpleCrypto.toByte(tempStr));
		String hexCrc = Integer.toHexString(CRC);
		if (hexCrc.length() == 1)
			hexCrc = "0" + hexCrc;

		tempStr += hexCrc;
		byte[] codePwd = SimpleCrypto.toByte(tempStr);// 转byte
		return codePwd;
	}

	private static int yihuo(byte[] bt) {
		// Splitting each byte into nibbles and parsing the hex back yields the byte as 0 to 255,
		// which removes the sign of negative bytes. XOR keeps the result in 0 to 255; for example
		// 0x12 and 0x34 give 0x26.
		char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		int CRC = 0;
		for (byte i : bt) {
			int x = i;
			String tmp = HEX_DIGITS[(x >> 4) & 0xf] + ""
					+ HEX_DIGITS[x & 0xf];
			CRC ^= Integer.parseInt(tmp, 16);
		}
		return CRC;
	}

	private static String hexRandom() {
		Random ran = new Random();
		// One random byte, always two lowercase hex digits: 10 becomes "a", which is padded to
		// "0a".
		int x = ran.nextInt(256);
		String hexRandom = Integer.toHexString(x);
		if (hexRandom.length() == 1)
			hexRandom = "0" + hexRandom;

		return hexRandom;
	}

	public static boolean isZiMu(String str) {
		// Only the first character is tested, against ASCII A to Z. An empty string throws
		// StringIndexOutOfBoundsException.
		char c = str.charAt(0);
		if (c >= 'A' && c <= 'Z')
			return true;
		else
			return false;
	}

	// 获取二维码字符串
	public static String getQRCodeString(User user, Context ctx) {
		byte[] qrcode = getQRByte(user, ctx);
		String result = "";
		try {
			// ISO-8859-1 maps each byte 0 to 255 to exactly one char, so the payload bytes survive
			// one-to-one in the string.
			result = new String(qrcode, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 获取二维码字符串
	public static String getQRCodeString(User user, Context ctx, int pos) {
		byte[] qrcode = getQRByte(user, ctx, pos);
		String result = "";
		try {
			result = new String(qrcode, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 去掉非法字符
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[·/\\:*?<>|\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// Removes the middle dot, slash, colon, asterisk, question mark, angle brackets, bar,
		// double quote, newline and tab. Backslashes are kept.
		return m.replaceAll("");

	};

	/**
	 * 返回设备唯一id
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = TelephonyMgr.getDeviceId();
		return deviceId;
	}

	public static void clearLocalData(Context ctx){
		// Indices 0 to 12 of the fmName, cert and aliasName key families are blanked.
		for (int i = 0; i < 13; i++) {
			SharedPreferencesUtils.setSharedPreferences("fmName" + i, "", ctx);
			SharedPreferencesUtils.setSharedPreferences("cert" + i, "", ctx);
			SharedPreferencesUtils.setSharedPreferences("aliasName" + i, "", ctx);
		}
		SharedPreferencesUtils.setSharedPreferences("authToken", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("com.elreza.zmkm.starttimertask", "", ctx);
		JPushInterface.setAlias(ctx, "", null);
		SharedPreferencesUtils.setSharedPreferences("issetpwdprotend", "", ctx);
		// "sel" is reset to "0" rather than blanked because getCodeDate parses it with
		// Integer.parseInt.
		SharedPreferencesUtils.setSharedPreferences("sel", "0", ctx);
		SharedPreferencesUtils.setSharedPreferences("isIn", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("isOpen", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("uid", "", ctx);//登录的uid
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lastdevice", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("current_bottom_center_item", "0", ctx);
	}

	public static void finishAllActivity(){
		try{
			// Instances of LoginActivity are kept, and every other tracked activity is finished.
			// Any exception is only logged.
			for (Activity activity : ZMKMApplication.getInstance().activityList) {
				if(!(activity instanceof LoginActivity)) {
					activity.finish();
				}
			}
		}catch(Exception ex){
			Log.e("elreza", ex.getMessage());
		}
	}
	/**
	 * 判断app是否运行在前台
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = context.getPackageName();
			// Only the top task is fetched. The app counts as foreground when that task's top
			// activity belongs to this package, and any exception returns false.
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			if(tasks != null && !tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (topActivity.getPackageName().equals(packageName)) {
					return true;
				}
			}
		} catch(Exception ex) {

		}
		return false;
	}
	/**
	 * 判断是否锁屏
	 * @param context
	 * @return
	 */
	public static boolean isNotLockScreen(Context context) {
		boolean notLocked = false;
		try {
			KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			// inKeyguardRestrictedInputMode is inverted: true while the keyguard restricts input
			// means locked. An exception leaves the result false, so failure reads as locked.
			boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
			if( flag ) {
				notLocked =  false;
			} else {
				notLocked = true;
			}
		} catch(Exception ex) {

		}
		return notLocked;
	}
}
