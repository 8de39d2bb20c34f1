/*
 * Stores app settings as string key-value pairs in a Properties file at
 * filesDir/App_Config/config, through one shared instance. Every getter reloads the whole file,
 * and every setter loads it, changes it and writes the whole set back, so no values stay in memory
 * between calls. Typed getters parse the stored text and fall back to 0 or false when a key is
 * missing or its value counts as empty under isEmpty. Static helpers, which do not touch the file,
 * choose a cache or files directory based on the state of external storage.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用配置类
 */
public class AppConfig {

	// 是否已经注册，boolean
	public static final String IS_REGISTER = "is_register";
	// vip过期？boolean
	public static final String VIP_IS_OUT = "vip_is_out";
	//vip到期时间 ,string
	public static final String VIP_DATE = "vip_date";
	//免费次数，int
	public static final String FREE_TIMES = "free_times";
	//百度ocr ak  string
	public static final String BAIDU_OCR_APP_KEY = "baidu_ocr_app_key";
	//百度ocr  sk  string
	public static final String BAIDU_OCR_SECRET_KEY = "baidu_ocr_secret_key";
    //百度翻译api app id  string
    public static final String BAIDU_TRANSLATION_APP_ID = "baidu_translation_app_id";
    //百度翻译api secret key  string
    public static final String BAIDU_TRANSLATION_SECRET_KEY = "baidu_translation_secret_key";
	//微信头像是否被复制过  boolean
    public static final String WECHAT_AVATAR_IS_INSTALL="wechat_acctar_is_install";
	//设备号（无ANDROID_ID时生成） string
	public static final String DEVICE_UUID = "device_uuid";


	/*********************/

	/** 配置文件路径 */
	private String mConfigPath;

	/** 配置缓存 */
	private static AppConfig mInstance;

	/**
	 * Creates the instance lazily; the context is used only on the first call to find filesDir,
	 * and later calls ignore it.
	 */
	public static AppConfig getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppConfig(context);
		}
		return mInstance;
	}

	private AppConfig(Context context) {
		mConfigPath = new File(context.getFilesDir(), "App_Config").getPath();

		File configDir = new File(mConfigPath);
		if (!configDir.exists()) {
			configDir.mkdirs();
		}

		File configFile = new File(mConfigPath + File.separator + "config");
		if (!configFile.exists()) {
			try {
				configFile.createNewFile();
				mConfigPath = configFile.getPath();
				initProperties();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Assigned again because the branch above runs only for a new file; without this, an
		// existing file would leave mConfigPath naming the directory.
		mConfigPath = configFile.getPath();
	}

	/**
	 * 读取属性文件
	 */
	public Properties getProperties() {
		Properties pro = new Properties();
		FileInputStream ios = null;
		try {
			ios = new FileInputStream(new File(mConfigPath));
			pro.load(ios);

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (ios != null) {
				try {
					ios.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return pro;

	}

	public String getConfig(String key) {
		Properties pos = getProperties();
		if (pos == null) {
			return null;
		} else {
			return pos.getProperty(key);
		}
	}

	/**
	 * Missing, blank or "null" values give 0; a value that is not an integer, such as "1.5", makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public int getConfigInt(String key) {
		int ret = 0;
		String value = getConfig(key);
		if (!isEmpty(value)) {
			ret = Integer.valueOf(value);
		}
		return ret;
	}

	public float getConfigFloat(String key) {
		float ret = 0;
		String value = getConfig(key);
		if (!isEmpty(value)) {
			ret = Float.valueOf(value);
		}
		return ret;
	}
	public long getConfigLong(String key) {
		long ret = 0;
		String value = getConfig(key);
		if (!isEmpty(value)) {
			ret = Long.valueOf(value);
		}
		return ret;
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" read as
	 * false.
	 */
	public boolean getConfigBoolean(String key) {
		boolean ret = false;
		String value = getConfig(key);
		if (!isEmpty(value)) {
			ret = Boolean.valueOf(value);
		}
		return ret;
	}

	/**
	 * 一次添加多条配置属性
	 */
	public void setConfig(Properties properties) {
		Properties pos = getProperties();
		pos.putAll(properties);
		setProperties(pos);
	}

	public void setConfigBoolean(String key, boolean value) {
		setConfig(key, String.valueOf(value));
	}

	public void setConfigInt(String key, int value) {
		setConfig(key, String.valueOf(value));
	}
	/**
	 * A null Long becomes the text "null" through String.valueOf, which getConfigLong treats as
	 * empty and reads back as 0.
	 */
	public void setConfigLong(String key, Long value) {
		setConfig(key, String.valueOf(value));
	}

	/**
	 * 添加单条配置属性
	 */
	public void setConfig(String key, String val) {
		if (val != null) {
			Properties pos = getProperties();
			pos.put(key, val);
			setProperties(pos);
		}
	}

	/**
	 * 删除项目配置
	 */
	public void removeConfig(String... key) {
		Properties pos = getProperties();
		for (String k : key) {
			pos.remove(k);
		}
		setProperties(pos);
	}

	// 新建配置文件时写入默认配置，目前没有默认项
	private void initProperties() {

	}

	/**
	 * 保存属性文件
	 */
	private void setProperties(Properties properties) {
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(new File(mConfigPath));
			properties.store(fos, "utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * With external storage mounted, the result comes from getExternalCacheDir; otherwise it is
	 * cacheDir plus "/" plus path, so "img" gives "<cacheDir>/img". No directory is created.
	 */
	public static String getAppConfigFilePath(Context app, String path) {
		String mPath;

		// 判断是否挂载了SD卡
		String sd = Environment.getExternalStorageState();
		if (sd.equals(Environment.MEDIA_MOUNTED)) {
			File file = getExternalCacheDir(app, path);
			// 使用外部存储上的应用目录
			mPath = file.getPath();
		} else {
			// 使用内部存储的应用缓存目录
			File file = app.getCacheDir();
			mPath = file.getPath() + "/" + path;
		}
		return mPath;
	}

	/**
	 * A blank external root falls back to the /mnt/sdcard prefix; if hasExternalSecondaryStorage
	 * is true, it returns filesDir/path instead. On API 19+ with the root /storage/emulated/0, the
	 * filesDir branch is taken.
	 */
	public static File getExternalCacheDir(Context app, String path) {
		String str = "/Android/data/" + app.getPackageName() + "/" + path + "/";

		if (isEmpty(Environment.getExternalStorageDirectory().getPath())) {
			File f = new File("/mnt/sdcard" + str);
			return f;
		}

		if (hasExternalSecondaryStorage()) {
			// 改用内部存储的应用文件目录
			return new File(app.getFilesDir().getPath() + "/" + path);
		} else {
			return new File(
					Environment.getExternalStorageDirectory().getPath() + str);
		}
	}

	/**
	 * 是否有第二外部存储设备
	 */
	private static boolean hasExternalSecondaryStorage() {
		boolean external = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			File file=Environment.getExternalStorageDirectory();
			// True only on API 19+ when the external root path contains sdcard1, sdcard0 or
			// /storage/emulated/0.
			if (file != null&&(file.getPath().contains("sdcard1")||file.getPath().contains("sdcard0")||file.getAbsolutePath().contains("/storage/emulated/0"))) {
				external = true;
			}

		}
		return external;
	}

	/**
	 * Null, "", the text "null", and strings of only spaces, tabs, CR or LF count as empty; " \n"
	 * is empty, " a" is not.
	 */
	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input) || "null".equals(input))
			return true;

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

}
