/*
 * Holds one shared Properties object loaded from a file and writes changes back to that same file.
 * setFilePath must be called before the first getInstance, because the constructor runs init,
 * which reads filePath once, and new File(null) throws a NullPointerException. Every caller of
 * getInstance shares the same instance and the same Properties object. Each setProperty changes
 * the value in memory and then rewrites the whole file at once.
 */
package com.solretec.pub.conf2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 *<p>
 * 配置文件信息类，修改配置文件也是在这里进行
 *</p>
 *  */

public class PropertiesUtils {

    /**
     * Used by read and by the one-argument save, so changing it after the instance exists only
     * moves where later saves go, not what is loaded.
     */
    private static String filePath = null;
    private static PropertiesUtils baseProperty;
    private Properties          properties;
    

    public static void setFilePath(String path) {
        filePath = path;
    }

    boolean init() {
        properties = new Properties();
        read();
        return false;
    }

    protected PropertiesUtils() {
        init();
    }

    /**
     * 获得单例对象
     * @return 自身实例
     */
    public synchronized static PropertiesUtils getInstance() {
        // The method is synchronized so that concurrent first calls still create only one
        // instance.
        if (baseProperty == null) {
            baseProperty = new PropertiesUtils();
        }
        return baseProperty;
    }

    boolean read() {

        boolean isSuccess = true;
        InputStream in = null;
        File file = new File(filePath);

        try {
            in = new FileInputStream(file);
            // A missing or unreadable file is only printed, which leaves properties empty so that
            // every lookup returns null.
            properties.load(in);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return isSuccess;
    }

    /**
     * 獲得配置的properties对象
     * @return Properties 对象
     */
    public Properties getProperties() {
        return properties;
    }
    
    /**
     * 根據屬性獲得新的值
     * @param name 屬性名
     * @return 屬性值(没有时，返回null)
     */
    public String getPropertyValue(String name) {
        return properties.getProperty(name);
    }

    /**
     * 根據屬性獲得新的值
     * @param name 屬性名
     * @return 屬性值
     */
    public String getPropertyValueTrim(String name) {
        // A stored value of " abc " gives "abc", and a missing key gives "" instead of null.
        return properties.getProperty(name)!=null?properties.getProperty(name).trim():"";
    }

    /**
     * 設置屬性
     * @param key property的键值
     * @param value property的值
     * @param remark 注解
     * @return 是否成功
     */
    public boolean setProperty(String key, String value, String remark) {
        properties.setProperty(key, value);
        // Every property is written, not just this key, and on a false result the new value still
        // stays in memory.
        return save(remark);
    }

    /**
     * 設置屬性
     * @param key property的键值
     * @param value property的值
     * @return 是否成功
     */
    public boolean setProperty(String key, String value) {
        return setProperty(key, value, null);
    }

    /**
     * 保存配置文件
     * @param remark 注解
     * @return 是否成功
     */
    public boolean save(String remark){
        return save(filePath,remark);
    }
    
    /**
     * 保存配置文件
     * @param path 文件路徑
     * @param remark 備註
     * @return 是否成功
     */
    public boolean save(String path,String remark) {
        boolean result = true;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // With a null remark, store writes no comment line of its own before the timestamp
            // line and the entries.
            properties.store(fos, remark);
        } catch (IOException e) {
            // Failing to open or to write gives false, while errors on close are ignored.
            result = false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }

        return result;
    }

}
