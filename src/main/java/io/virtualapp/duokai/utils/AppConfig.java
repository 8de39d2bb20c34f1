/*
 * Singleton key-value store kept in a java.util.Properties file named config inside an App_Config
 * folder. Every read loads the whole file again, and every write loads it, changes it and rewrites
 * it, so nothing is cached in memory. Typed getters parse the stored strings and fall back to zero
 * or false when isEmpty holds.
 */
package io.virtualapp.duokai.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class AppConfig {

    private static AppConfig mInstance;
    /**
     * Holds the folder path only during construction; after that it is the path of the config file
     * used by every read and write.
     */
    private String mConfigPath;

    public static final String FIRST_INSTALL_TIME = "first_install_time";
    public static final String FIRST_IS_PAY = "first_is_pay";


    private AppConfig(Context context) {
        mConfigPath = getAppConfigFilePath(context, "App_Config");
        File configDir = new File(mConfigPath);
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        File config = new File(mConfigPath + File.separator + "config");
        if (!config.exists()) {
            try {
                config.createNewFile();
                mConfigPath = config.getPath();
                initProperties();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set again here because the branch above only runs for a new file, and also skips its own
        // assignment when createNewFile throws.
        mConfigPath = config.getPath();
    }

    public static AppConfig getInstance(Context context) {
        // The Context passed on the first call decides the storage path; later callers get the
        // same instance whatever Context they pass.
        if (mInstance == null) {
            mInstance = new AppConfig(context);
        }
        return mInstance;
    }


    public static String getAppConfigFilePath(Context context, String cache_folderName) {
        String path = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            path = getExternalCacheDir(context, cache_folderName).getPath();
        } else {
            path = context.getCacheDir().getPath() + "/" + cache_folderName;
        }
        return path;
    }

    public static File getExternalCacheDir(Context context, String cache_folderName) {
        String appDataPath = "/Android/data/" + context.getPackageName() + "/"+cache_folderName+"/";

        File file = null;
        String storagePath = Environment.getExternalStorageDirectory().getPath();

        // Falls back to the fixed /mnt/sdcard root when isEmpty reports the external storage path
        // as empty.
        if (isEmpty(storagePath)) {
            file = new File("/mnt/sdcard" + appDataPath);
        } else {

            LogUtil.i("context.getFilesDir(): " + context.getFilesDir().getAbsolutePath());

            // When the storage path matches a pattern in hasExternalSecondaryStorage, the internal
            // files directory is used; otherwise the path is the storage root plus /Android/data/,
            // the package name and the folder.
            if(hasExternalSecondaryStorage()){
                file = new File(context.getFilesDir().getPath() + "/" + cache_folderName);
            }else{
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + appDataPath);
            }
        }

        return file;
    }

    private static boolean hasExternalSecondaryStorage(){
        boolean external = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File storageDir = Environment.getExternalStorageDirectory();
            LogUtil.i("hasExternalSecondaryStorage: " + storageDir.getAbsolutePath());
            // These are substring checks on the path: /storage/emulated/0 matches the third
            // pattern and gives true. Below KitKat the result is always false.
            if (storageDir != null
                    && (storageDir.getPath().contains("sdcard1") || storageDir
                    .getPath().contains("sdcard0") || storageDir.getAbsolutePath().contains("/storage/emulated/0"))) {
                external = true;
            }
        }
        return external;
    }

    /**
     * A missing or unreadable file is not an error: the exception is printed and an empty
     * Properties is returned, so getters then find no keys.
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
        }
        return pos.getProperty(key);
    }

    /**
     * Non-numeric text such as 12a makes Integer.valueOf throw NumberFormatException, which is not
     * caught here; the float and long getters behave the same way.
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
        float ret = 0f;
        String value = getConfig(key);
        if (!isEmpty(value)) {
            ret = Float.valueOf(value);
        }
        return ret;
    }

    public long getConfigLong(String key) {
        long ret = 0L;
        String value = getConfig(key);
        if (!isEmpty(value)) {
            ret = Long.valueOf(value);
        }
        return ret;
    }

    /**
     * Boolean.valueOf gives true only for the text true in any letter case; anything else, such as
     * yes or 1, reads as false.
     */
    public  boolean getConfigBoolean(String key) {
        boolean ret = false;
        String value = getConfig(key);
        if (!isEmpty(value)) {
            ret = Boolean.valueOf(value);
        }
        return ret;
    }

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
     * A null Long is stored as the text null, which isEmpty treats as empty, so getConfigLong
     * later returns 0.
     */
    public void setConfigLong(String key, Long value) {
        setConfig(key, String.valueOf(value));
    }

    /**
     * A null value is ignored and leaves any stored value for the key untouched; removeConfig is
     * the way to delete a key.
     */
    public void setConfig(String key, String value) {
        if (value != null) {
            Properties pos = getProperties();
            pos.put(key, value);
            setProperties(pos);
        }
    }

    public void removeConfig(String... key) {
        Properties pos = getProperties();
        for (String str : key) {
            pos.remove(str);
        }
        setProperties(pos);
    }

    private void initProperties() {
    }

    private void setProperties(Properties properties) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(mConfigPath));
            // Properties.store writes its second argument as a header comment line, followed by a
            // date line. It does not choose the file encoding, which store fixes at ISO 8859-1
            // with Unicode escapes.
            properties.store(fos, "utf-8");
        }  catch (FileNotFoundException e) {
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
     * Besides null and the empty string, the literal text null and strings made only of spaces,
     * tabs, carriage returns and newlines count as empty. Two spaces and a tab give true; a space
     * followed by a letter gives false.
     */
    public static boolean isEmpty(String input) {
        if ((input == null) || ("".equals(input)) ||  ("null".equals(input))) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if ((c != ' ') && (c != '\t') && (c != '\r') && (c != '\n')) {
                return false;
            }
        }
        return true;
    }

}
