/*
 * Gathers facts about the device, the app, the network, the SIM card and the screen into static
 * fields, which the rest of the program reads through plain static getters. initialize(Context)
 * must run first. It stores the Context, records whether READ_PHONE_STATE is granted, and then
 * calls the helpers in an order that matters: getUUID reads deviceModel, imei and
 * deviceSerialNumber set by earlier steps, and the install key needs packageName. The telephony
 * helpers check that permission flag and fall back to empty or zero values when it is missing or
 * the read throws. The network, airplane-mode, SIM-state and x86 checks query live through the
 * stored Context on every call.
 */
package com.gardatix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 取得手机信息
 * 
 */
public final class AndroidInfo {
	/**
	 * 运营商。
	 */
	public enum NetOperatorType { 
		/**
		 * 无SIM卡。
		 */
		NO_SIM(-1,null), 
		/**
		 * 未识别。
		 */
		UNKNOWN(0,null), 
		/**
		 * 中国移动。
		 */
		CHINA_MOBILE(1,"46000,46002,46007"), 
		/**
		 * 中国联通。
		 */
		CHINA_UNICOM(2,"46001,46006"), 
		/**
		 * 中国电信。
		 */
		CHINA_TELCOM(3,"46003,46005");
		
		/**
		 * Length of the MCC+MNC prefix taken from an IMSI: a three-digit country code plus a
		 * two-digit network code.
		 */
		private static final int MCC_MNC_SIZE = 5;
		
		/**
		 * Numeric code exposed by getValue: -1 for NO_SIM, 0 for UNKNOWN, and 1 to 3 for the three
		 * carriers.
		 */
		private int value;
		/**
		 * Comma-joined list of five-digit MCC+MNC prefixes, matched by substring search. It is
		 * null for NO_SIM and UNKNOWN, so valueOfIMSI never matches those two.
		 */
		private String mccMncs;
		private NetOperatorType(int value,String mccMncs) {
			this.value = value;
			this.mccMncs = mccMncs;
		}
		
		/**
		 * 取得运营商类型值。
		 * @return 运营商类型。
		 */
		public int getValue() {
			return this.value;
		}
		
		/**
		 * IMSI转运营商。
		 * @param imsi IMSI。
		 * @return 运营商。
		 */
		public static NetOperatorType valueOfIMSI(String imsi) {
			// The length test uses the trimmed IMSI, but the prefix below is cut from the
			// untrimmed string. A null IMSI or one shorter than five characters counts as no SIM.
			if (imsi == null || imsi.trim().length() < MCC_MNC_SIZE) {
				return NO_SIM;
			}
			String mccMnc = imsi.substring(0, MCC_MNC_SIZE);
			
			// Walks the constants in declaration order and returns the first list that contains
			// the prefix. Example: IMSI "460011234567890" gives "46001", which is found in
			// CHINA_UNICOM's list, so that constant is returned. A prefix found in no list falls
			// through to UNKNOWN.
			for (NetOperatorType t : values()) {
				if (t.mccMncs == null) {
					continue;
				}
				
				if (t.mccMncs.indexOf(mccMnc) >= 0) {
					return t;
				}
			}
			
			return UNKNOWN;
		}
	}
	
	/**
	 * Fallback MAC returned by getMacAddress(Context) when Wi-Fi state cannot be read.
	 */
	static final String defaultMacAddress = "000000000000";
	
	private static final String TAG = AndroidInfo.class.getName();
	private static String machineType;
	private static String osVersion;
	private static String deviceModel;
	private static boolean jailbreak;
	private static String deviceName;
	private static String macAddress;
	private static String ipAddress;
	private static String phoneNum;
	private static String imei;
	private static String simCountry;
	private static String netOperatorName;
	private static String netOperatorNum;
	private static String iccid;
	private static String imsi;
	private static NetOperatorType netOperatorType;
	private static String resolution;
	private static int resolutionWidth;
	private static int resolutionHeight;
	private static int sdk;
	/**
	 * The fields from here on are filled by initialize(Context). Until then, the getters return
	 * these initial values, or null, 0 or false.
	 */
	private static String filesDir = "";
	private static String crashLogDir = "";
	private static String packageName = "";
	private static String apkVersion = "";
	private static int apkVersionCode = 0;
	private static float densityIndependentPixel;
	private static int dotsPerInch; // Dots per Inch
	private static String deviceSerialNumber;
	private static String udid;
	private static int simPhoneType;
	private static int simNetworkType;
	private static String sdCardRoot;
	private static String uuid;
	/**
	 * The locale defaults "zh", "CN" and 8 hours hold until initLanguageFirst or initialize
	 * overwrites them.
	 */
	private static String language = "zh";
	private static String country = "CN";
	private static int timeZone = 8;
	private static String cpuAbi;
	private static String sessionUuid;
	/**
	 * Random UUID kept in SharedPreferences, so it survives restarts and changes only when that
	 * stored data is gone.
	 */
	private static String installKey; //安装key.
	private static boolean newInstalled;
	/**
	 * Set once in initialize. Before that it is false, so the phone-state helpers return empty or
	 * zero values if they are called earlier.
	 */
	private static boolean phoneStatePermitted;
	/**
	 * Context stored by initialize. The no-argument live queries, such as getNetworkInfo(),
	 * getWifiState and isSimCardAlready, dereference it, so they need initialize to have run.
	 */
	private static Context context;
	private static boolean androidEmulator = false;

	static public String getSdCardRoot() {
		return sdCardRoot;
	}

	static public String getIpAddress() {
		return ipAddress;
	}

	static public String getPhoneNum() {
		return phoneNum;
	}

	static public String getImei() {
		return imei;
	}

	static public String getSimCountry() {
		return simCountry;
	}

	static public String getNetOperatorName() {
		return netOperatorName;
	}

	static public String getNetOperatorNum() {
		return netOperatorNum;
	}

	static public String getIccid() {
		return iccid;
	}

	static public String getImsi() {
		return imsi;
	}

	static public String getFilesDir() {
		return filesDir;
	}

	static public String getCrashLogDir() {
		return crashLogDir;
	}

	static public String getPackageName() {
		return packageName;
	}

	static public String getApkVersion() {
		return apkVersion;
	}
	
	static public int getApkVersionCode() {
		return apkVersionCode;
	}

	/**
	 * 
	 * @return WiFi的MAC地址（去掉冒号并转为大写）
	 */
	static public String getMacAddress() {
		return macAddress;
	}

	static public String getLanguage() {
		return language;
	}

	static public String getCountry() {
		return country;
	}

	/**
	 * 返回时区，单位小时
	 * 
	 * @return
	 */
	static public int getTimeZone() {
		return timeZone;
	}

	static public String getOsVersion() {
		return osVersion;
	}

	static public String getDeviceName() {
		return deviceName;
	}

	public static String getMachineType() {
		return machineType;
	}

	public static boolean isJailbreak() {
		return jailbreak;
	}

	public static String getDeviceModel() {
		return deviceModel;
	}

	/**
	 * Live query that delegates to the Context version through the stored context; it is not a
	 * cached value.
	 */
	public static int getNetworkInfo() {
		return getNetworkInfo(context);
	}

	public static int getNetworkSubType() {
		return getNetworkSubType(context);
	}
	
	public static float getDensityIndependentPixel() {
		return densityIndependentPixel;
	}

	public static int getDotsPerInch() {
		return dotsPerInch;
	}

	/**
	 * 得到手机号码（目前总是返回空字符串）
	 * 
	 * @return
	 */
	public static String getPhoneNum(Context context) {
		// Both branches return an empty string, so the permission flag has no effect on the
		// result.
		if (phoneStatePermitted) {
			return "";
		}
		return "";
	}

	public static String getResolution() {
		return resolution;
	}

	/**
	 * 得到设备的唯一标识
	 * 
	 * @return
	 */
	public static String getImei(Context context) {
		String imei = "";
		// Without READ_PHONE_STATE the TelephonyManager is never touched and the result stays
		// empty. With it, any Throwable from getDeviceId also becomes an empty string. The same
		// pattern is used by the SIM country, operator name, operator number, ICCID and IMSI
		// helpers below.
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				imei = tm.getDeviceId();
			} catch (Throwable e) {
				imei = "";
			}
		}
		return imei;
	}

	/**
	 * 当前网络所在国家的ISO国家代码
	 * 
	 * @return
	 */
	public static String getSimCountry(Context context) {
		String country = "";
		if (phoneStatePermitted) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Country of the network currently registered, which is not necessarily the
				// country that issued the SIM.
				country = tm.getNetworkCountryIso();
			} catch (Throwable e) {
				country = "";
			}
		}
		return country;
	}

	/**
	 * 运营商名字
	 * 
	 * @return
	 */
	public static String getNetOperatorName(Context context) {
		String name = "";
		if (phoneStatePermitted) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				name = tm.getNetworkOperatorName();
			} catch (Throwable e) {
				name = "";
			}
		}
		return name;
	}

	/**
	 * 获得的网络接入商ID
	 * 
	 * @return 移动运营商代码
	 */
	public static String getNetOperatorNum(Context context) {
		String num = "";
		if (phoneStatePermitted) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Returns the registered network's MCC+MNC digits as reported by the platform.
				num = tm.getNetworkOperator();
			} catch (Throwable e) {
				num = "";
			}
		}
		return num;
	}

	/**
	 * iccid序列号是iso国际标准化组织定义的卡产品唯一标识号。由于SIM卡的ICCID直接关系到SIM卡的正常运行，
	 * 因此很多厂家称ICCID为SIM卡身份标识，这个身份标识实际上在一个集成电路在生产时就已经被固化在里面。
	 * ICCID为集成电路卡识别码（集成电路卡通称SIM卡），固化在手机SIM卡中，可通过服务商后台查询,唯一性，不能更改。
	 * 
	 * @param context
	 * @return
	 */
	public static String getIccid(Context context) {
		String iccid = "";
		if (phoneStatePermitted) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				iccid = tm.getSimSerialNumber();
			} catch (Throwable e) {
				iccid = "";
			}
		}
		return iccid;
	}

	/**
	 * 得到网络用户的唯一标识
	 * 
	 * @return
	 */
	public static String getImsi(Context context) {
		String imsi = "";
		if (phoneStatePermitted) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Feeds the cached imsi field. getNetOperatorType reads the subscriber ID again on
				// its own rather than using this value.
				imsi = tm.getSubscriberId();
			} catch (Throwable e) {
				imsi = "";
			}
		}
		return imsi;
	}

	public static int getResolutionHeight() {
		return resolutionHeight;
	}

	public static int getResolutionWidth() {
		return resolutionWidth;
	}

	public static String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	public static String getUdid() {
		return udid;
	}

	public static int getSdk() {
		return sdk;
	}

	public static int getSimNetworkType() {
		return simNetworkType;
	}

	public static int getSimPhoneType() {
		return simPhoneType;
	}
	public static String getCpuAbi() {
		return cpuAbi;
	}
	
	public static boolean isCpuArmv7a() {
		// True only when the ABI read at initialize is exactly "armeabi-v7a"; false before
		// initialize, because cpuAbi is still null.
		if (cpuAbi == null)
			return false;
		
		return cpuAbi.equals("armeabi-v7a");
	}

	/**
	 * 一次运行周期内的唯一标示
	 * 
	 * @return
	 */
	public static String getSessionUuid() {
		return sessionUuid;
	}

	public static boolean isAndroidEmulator() {
		return androidEmulator;
	}

	/**
	 * 安装时的Key（安装保持不变）
	 * 
	 * @return
	 */
	public static String getInstallKey() {
		return installKey;
	}
	
	/**
	 * 是否新安装的
	 * 
	 * @return
	 */
	public static boolean isNewInstalled() {
		return newInstalled;
	}

	/**
	 * 初始化语言
	 */
	public static void initLanguageFirst() {
		language = Locale.getDefault().getLanguage();
		country = Locale.getDefault().getCountry();
		// Uses the raw offset, so daylight saving time is ignored. Integer division truncates:
		// +5:30 is 19800000 ms, which gives 5, and -3:30 gives -3.
		timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
	}

	/**
	 * 初始化参数
	 */
	public static void initialize(Context ctx) {
		context = ctx;
		PackageManager pm = context.getPackageManager();
		// This flag must be set before any telephony helper runs below, because each helper checks
		// it.
		phoneStatePermitted = pm.checkPermission(
				android.Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

		// Stored here early because the SharedPreferences name built near the end of this method
		// reads it back through getPackageName().
		packageName = context.getPackageName();
		apkVersion = getApkVersionName(context);
		apkVersionCode = getApkVersionCode(context);

		macAddress = getMacAddress(context);

		language = Locale.getDefault().getLanguage();
		country = Locale.getDefault().getCountry();
		timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
		try {
			File file = context.getFilesDir();
			if (file != null) {
				filesDir = file.getAbsolutePath();
			} else {
				try {
					PackageInfo packageInfo = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					String packageName = packageInfo.packageName;
					// Fallback path, used only when getFilesDir returns null. If the package
					// lookup also fails, filesDir keeps its previous value.
					filesDir = "/data/data/" + packageName + "/files";
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Points to an "errorlogs" directory that sits beside the files directory, under the
			// same parent.
			crashLogDir = filesDir + "/../errorlogs";
		} catch (NullPointerException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		jailbreak = isRoot();

		// Must be set before getUUID runs below, since getUUID prefixes the serial number or IMEI
		// with the model.
		deviceModel = android.os.Build.MODEL;

		osVersion = android.os.Build.VERSION.RELEASE;
		sdk = android.os.Build.VERSION.SDK_INT;

		machineType = android.os.Build.MODEL;

		deviceName = android.os.Build.DEVICE;

		ipAddress = getLocalIpAddress();
		phoneNum = getPhoneNum(context);
		// Must be set before getUUID, which reads this static field.
		imei = getImei(context);
		simCountry = getSimCountry(context);
		netOperatorName = getNetOperatorName(context);
		netOperatorNum = getNetOperatorNum(context);
		iccid = getIccid(context);
		imsi = getImsi(context);
		netOperatorType = getNetOperatorType(context);
		sdCardRoot = getExternalStorageDirectory();

		densityIndependentPixel = getDensityIndependentPixel(context);
		dotsPerInch = getDotsPerInch(context);

		// Also read by getUUID, so it must be assigned before the uuid line.
		deviceSerialNumber = getDeviceSerialNumber(context);

		udid = getAndroidId(context);

		simNetworkType = getSimNetworkType(context);
		simPhoneType = getSimPhoneType(context);
		cpuAbi = Build.CPU_ABI;

		uuid = getUUID(context);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		resolutionHeight = dm.heightPixels;
		resolutionWidth = dm.widthPixels;
		// 确保宽度>=高度
		if (resolutionHeight > resolutionWidth) {
			int tmp = resolutionWidth;
			resolutionWidth = resolutionHeight;
			resolutionHeight = tmp;
		}
		resolution = resolutionWidth + "." + resolutionHeight;

		// 每次运行时都重新生成
		sessionUuid = UUID.randomUUID().toString();

		// 读取安装key，如果没有保存则保存
		SharedPreferences sp = context.getSharedPreferences(getPackageName() + ".InstallInfo", Context.MODE_PRIVATE);
		// A missing key means nothing was stored yet. A new UUID is then written with a
		// synchronous commit, and this run is flagged as a new install. Later runs find the key
		// and report newInstalled false.
		installKey = sp.getString("InstallKey", null);
		if (installKey == null) {
			installKey = UUID.randomUUID().toString();
			sp.edit().putString("InstallKey", installKey).commit();

			newInstalled = true;
		} else {
			newInstalled = false;
		}

		// 是否安卓模拟器
		androidEmulator = checkAndroidEmulator();
	}

	/**
	 * 判断是否ROOT
	 * 
	 * @return
	 */
	public static boolean isRoot() {
		String binPath = "";
		File file = null;
		String exeFile = "su";
		// Checks three fixed su locations in order, and the first one that exists is listed with
		// ls -l. If none exists, the method returns false without starting a process.
		file = new File("/system/bin/su");
		if (file.exists()) {
			binPath = "system/bin";
		} else if ((file = new File("/system/xbin/su")) != null && file.exists()) {
			binPath = "system/xbin";
		} else if ((file = new File("/data/bin/su")) != null && file.exists()) {
			binPath = "data/bin";
		}
		if (binPath.length() > 0) {
			String command = "ls -l /" + binPath + "/" + exeFile;
			Runtime runtime = Runtime.getRuntime();
			InputStream input = null;
			BufferedReader bufferedReader = null;
			boolean isRoot = false;
			try {
				Process proc = runtime.exec(command);
				input = proc.getInputStream();
				bufferedReader = new BufferedReader(new InputStreamReader(input));
				String result = null;
				// 权限位中带有s（setuid）则认为已ROOT
				while (null != (result = bufferedReader.readLine())) {
					// Looks only at the first four characters of each output line, which hold the
					// file-type and owner permission bits. An "s" there marks a setuid owner bit,
					// for example "-rwsr-sr-x". Lines of four characters or fewer are ignored.
					if (result.length() > 4 && result.substring(0, 4).contains("s")) {
						isRoot = true;
					}
				}
			} catch (Exception e) {
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (Exception e) {
				}
			}

			return isRoot;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否为模拟器<br>
	 * 尝试绑定本地5555端口，绑定失败则认为是模拟器。
	 * 
	 * @return
	 */
	public static boolean checkAndroidEmulator() {
		int debugPort = 5555;
		// Try-with-resources closes the socket, so the port is released right after the probe. Any
		// exception from creating or binding the socket is treated as a bind failure and yields
		// true.
		try (ServerSocket s = new ServerSocket()) {
			s.setReuseAddress(true);
			SocketAddress localAddr = new InetSocketAddress(debugPort);
			s.bind(localAddr);
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	public static String getMacAddress(Context context) {
		String mac = defaultMacAddress;
		PackageManager pm = context.getPackageManager();
		// Without ACCESS_WIFI_STATE, or when the connection info or its MAC is null,
		// defaultMacAddress is returned. Otherwise "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
		if (pm.checkPermission(android.Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				mac = info.getMacAddress().replaceAll(":", "").toUpperCase(Locale.getDefault());
			}
		}
		return mac;
	}

	public static int getApkVersionCode(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Any exception, including a failed package lookup, yields 0; the version-name helper
			// below yields null instead.
			return pi.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getApkVersionName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 取得网络连接类型
	 * 
	 * @return ConnectivityManager.TYPE_MOBILE,TYPE_WIFI,TYPE_WIMAX,
	 *         TYPE_ETHERNET ,TYPE_BLUETOOTH,TYPE_DUMMY,
	 *         TYPE_MOBILE_MMS,TYPE_MOBILE_SUPL
	 */
	public static int getNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns a ConnectivityManager TYPE_* constant only for an active network that is
		// connected; when there is none, -1 is returned.
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			return mNetworkInfo.getType();
		}
		return -1;
	}

	/**
	 * 获取ip
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				// Returns the first non-loopback IPv4 address in enumeration order across all
				// interfaces. IPv6 addresses are skipped. The result is null when none is found or
				// when enumeration throws.
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 取得设备的唯一标识符（UUID）
	 * 
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context) {
		String serialNo = deviceSerialNumber;
		// A serial of null, "", "0" or "unknown" in any case is dropped. Otherwise it is prefixed
		// with the model, so model "M1" and serial "ABC" give "M1.ABC".
		if (serialNo == null || "".equals(serialNo) || "0".equals(serialNo)
				|| "unknown".equals(serialNo.toLowerCase(Locale.getDefault()))) {
			serialNo = "";
		} else if (deviceModel != null) {
			serialNo = deviceModel + "." + serialNo;
		}

		String imei = AndroidInfo.imei;
		// The IMEI gets the model prefix only when the serial was dropped. With a usable serial it
		// is appended bare: "M1.ABC" plus "3569..." gives "M1.ABC3569...".
		if (imei == null || "".equals(imei) || "0".equals(imei) || "000000000000000".equals(imei)
				|| "unknown".equals(imei.toLowerCase(Locale.getDefault()))) {
			imei = "";
		} else if ("".equals(serialNo)) {
			if (deviceModel != null) {
				imei = deviceModel + "." + imei;
			}
		}

		// 获取序列号和IMEI后，合并作后需要因子，进行MD5
		String value = serialNo + imei;
		String uuidStr;
		if ("".equals(value)) {
			uuidStr = "00000000-0000-0000-0000-000000000000";
		} else {
			// 摘要失败时使用默认值
			uuidStr = "00000000-0000-0000-0000-000000000000";
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(value.getBytes("UTF-8"));
				byte[] uuidDigest = md5.digest();
				// The MD5 digest of the UTF-8 string is itself passed to nameUUIDFromBytes, which
				// hashes it again with MD5 and builds a version-3 UUID. The result is upper-cased,
				// so the same serial, IMEI and model always give the same string.
				uuidStr = UUID.nameUUIDFromBytes(uuidDigest).toString().toUpperCase();
			} catch (Exception e) {
			}
		}
		return uuidStr;
	}

	public static String getUuid() {
		return uuid;
	}

	public static String getExternalStorageDirectory() {
		// Returns a path only when the storage state is exactly MEDIA_MOUNTED; read-only or absent
		// storage gives null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	public static float getDensityIndependentPixel(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	public static int getDotsPerInch(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	public static String getDeviceSerialNumber(Context context) {
		String serial = "";
		try {
			// Reads the "ro.serialno" system property through reflection on SystemProperties. The
			// static method is invoked with the Class object as receiver. Any failure leaves the
			// empty string.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serial = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
		}
		return serial;
	}

	public static String getAndroidId(Context context) {
		return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getSimNetworkType(Context context) {
		// 0 when READ_PHONE_STATE is not granted or the platform refuses the read.
		int nwType = 0;
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				nwType = tm.getNetworkType();
			} catch (Throwable e) {
				nwType = 0;
			}
		}
		return nwType;
	}

	public static int getSimPhoneType(Context context) {
		// Stays 0 without READ_PHONE_STATE. Unlike the neighbouring helpers, this call has no try
		// block around it.
		int phoneType = 0;
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneType = tm.getPhoneType();
		}

		return phoneType;
	}

	/**
	 * 北京时间的字符串
	 * 
	 * @return yyyyMMddHHmmss格式的时间
	 */
	public static String getBeijingTimeStr() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Calendar.MONTH is zero-based, hence the +1. For example, 9:05:03 on 7 March of a year Y
		// in GMT+8 gives "Y0307090503".
		return String.format("%04d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND));
	}

	/**
	 * Returns 1 when the Wi-Fi network reports connected and 0 otherwise, including when no Wi-Fi
	 * network info exists.
	 */
	public static int getWifiState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			return 1;
		}
		return 0;
	}

	/**
	 * 取得接入点类型
	 * 
	 * @return TelephonyManager.NETWORK_TYPE_UNKNOWN,NETWORK_TYPE_GPRS,NETWORK_TYPE_EDG
	 *         ,NETWORK_TYPE_UMTS, NETWORK_TYPE_HSDPA,NETWORK_TYPE_CDMA,NETWORK_TYPE_EVDO_0,
	 *         NETWORK_TYPE_EVDO_A,NETWORK_TYPE_1xRTT
	 */
	public static int getNetworkSubType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		int type = -1;
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			type = mNetworkInfo.getType();
		}
		// Type stays -1 unless an active, connected network exists, so the subtype is read only
		// for a connected mobile network. Wi-Fi or no connection returns -1.
		if (type == ConnectivityManager.TYPE_MOBILE) {
			return mNetworkInfo.getSubtype();
		} else {
			return -1;
		}
	}
	
	/**
	 * 取得手机运营商
	 * @param context context
	 * @return 插入SIM卡的情况为：中国移动/中国联通/中国电信/未识别；没有插入SIM卡的情况：没有SIM；没有读取手机状态权限时返回：未识别
	 */
	public static NetOperatorType getNetOperatorType(final Context context) {
		NetOperatorType ret;
		if (phoneStatePermitted) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				String imsi = tm.getSubscriberId();
				// No permission and a thrown read both give UNKNOWN; NO_SIM comes only from
				// valueOfIMSI when the IMSI is null or too short.
				ret = NetOperatorType.valueOfIMSI(imsi);
			} catch (Throwable e) {
				ret = NetOperatorType.UNKNOWN;
			}
		} else {
			ret = NetOperatorType.UNKNOWN;
		}
		
		return ret;
	}

	/**
	 * 取得手机运营商
	 * @return 插入SIM卡的情况为：中国移动/中国联通/中国电信/未识别；没有插入SIM卡的情况：没有SIM；没有读取手机状态权限时返回：未识别
	 */
	public static NetOperatorType getNetOperatorType() {
		return netOperatorType;
	}
	
	public static boolean isAirPlaneModeOn(){
		/** 是否为飞行模式 */  
		int isAirplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);  
		return isAirplaneMode != 0; // 飞行模式 
	}

	public static boolean isSimCardAlready(){
		boolean bool = false;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Only SIM_STATE_READY gives true. Absent, locked, unknown and every other state leave the
		// result false.
		switch( tm.getSimState() ){
		case TelephonyManager.SIM_STATE_ABSENT:
			bool = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			bool = true;
			break;
		}
		return bool;
	}

	public static boolean isX86() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// An IMEI of fifteen zeros or a model named "sdk" or "google_sdk" returns true
			// straight away, before the ABI is checked.
			if ((imei != null && imei.equals("000000000000000")) ||
					android.os.Build.MODEL.equals("sdk") ||  
					android.os.Build.MODEL.equals("google_sdk")) {
				return true;
			}
		} catch (Exception e) {
		}
		// Reached when the checks above fail or throw. Only an ABI starting with "x86" yields true.
		return Build.CPU_ABI.startsWith("x86");
	}
	
}
