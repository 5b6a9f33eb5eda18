/*
 * Creates log4j loggers for callers and sets static options on the rolling zip file appender. The
 * XML path first makes sure the config file exists, copying a log4j.xml from the classpath if it
 * is absent. It then configures log4j only once per JVM, guarded by a static flag, and returns the
 * named CattLogger. The properties path reads its file from the classpath and reconfigures log4j
 * on every call. initFileAppender reads the keys timeform, interval and fileSplitSize from the
 * public static map, so callers must fill the map before calling it.
 */
package com.solretec.pub.log.logtools;

import com.solretec.pub.log.CattLogger;
import com.solretec.pub.log.CustomLogger;
import com.solretec.pub.log.ThreadLogger;
import com.solretec.pub.log.zip.DailyRollingZipFileAppender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

public class LoggerUtils {

	/**
	 * Holds the settings that initFileAppender reads; a missing or blank value falls back to a
	 * default there.
	 */
	public static HashMap<String,String> map=new HashMap<String,String>();

	private static final String LOG4J_PROPERTIES_FILE = "./conf/log4j.properties";
	private static final String LOG4J_XML_FILE = "./conf/log4j.xml";
	/**
	 * This field is static, so the one-argument constructor replaces it for every user of the
	 * class, not just the new instance.
	 */
	private static Class clazz=LoggerUtils.class ;
	/**
	 * Set on the first getXmlLogger call and never cleared. Log4j is therefore configured from the
	 * first file named, and later calls that name another file only get that file created if it is
	 * missing.
	 */
	private static boolean  isInitCattLogger = false;

	public LoggerUtils() {
		
	}
	
	public LoggerUtils(Class clazz) {
		LoggerUtils.clazz=clazz;
	}

	private static String getGUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	
	private static String getGUIDLogFileName() {
		String guid = getGUID();
		return guid+".xml";
	}
	
	/**
	 * Copies ./conf/log4j.xml line by line into ./<random UUID>.xml and returns its canonical
	 * path, or an empty string if the path cannot be resolved; deleteXmlLoggerPath can remove the
	 * copy later.
	 */
	public static String getLoggerXmlCfgFile()  {
		String fileName = getGUIDLogFileName();
		File f = new File("./"+fileName);
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		File file = new File(LOG4J_XML_FILE);
		BufferedReader br = null;
		try {
			InputStream inputStream = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(inputStream));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		String line = "";
		try {
			while ((line = br.readLine())!=null) {
				pw.println(line);
			}
			br.close();
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String retStr ="";
		try {
			retStr = f.getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return retStr;
	}

	/**
	 * 获取日志处理器.
	 *
	 *            用文件加载xml配置
	 * @return Logger 日志记录器
	 */
	public static synchronized CattLogger getXmlLogger(String className,
			String fileName,boolean additivity) {
		if (null == className) {
			throw new IllegalArgumentException(
					"name of the logger must be provided!");
		}
		// The LOG4J_XML_FILE system property takes precedence over the fileName argument, so every
		// XML logger method can be pointed at another file at launch.
		String cfgFile = System.getProperty("LOG4J_XML_FILE", fileName);
		checkCfgFile(cfgFile);

		if(!isInitCattLogger) {
			isInitCattLogger = true;
			// configureAndWatch also starts log4j's watchdog thread, which rereads the file when
			// it changes, so edits take effect without a restart.
			DOMConfigurator.configureAndWatch(cfgFile);
		}
		CattLogger logger = CattLogger.getCattLogger(className);
		// With false, events reach only this logger's own appenders and not those of its
		// ancestors.
		logger.setAdditivity(additivity);
		return logger;

	}
	
	/**检察配置文件是否存在
	 * 不存在，将内置的log4j（xml）写到配置文件目录
	 */
	public static void checkCfgFile(String cfgFile) {
		// An existing file is left untouched; only a missing one is written, in UTF-8, from the
		// bundled resource at LOG_XML_PATH.
		File file = new File(cfgFile);
		if(!file.exists()) {//log4j.xml 配置文件不存在
			// 不存在，将内置的log4j（xml）写到配置文件目录
			String script = readInnerJarFileToString(LoggerUtils.class , LOG_XML_PATH);
			Writer fw = null;
			try {
				fw = new OutputStreamWriter(new FileOutputStream(file) , "UTF-8");
				fw.write(script);
				fw.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(fw !=null)
						fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} 
	}
	public static final String LOG_XML_PATH ="com/solretec/pub/log/log4j.xml";

	public static synchronized ThreadLogger getThreadLogger(String className) {
		return ThreadLogger.getThreadLogger(className);
	}

	public static void initFileAppender() {
		String pattern=map.get("timeform");
		String filePeriod=map.get("interval");
		String splitFileThreshold=map.get("fileSplitSize");
		// Defaults are the pattern yyyy-MM-dd, a seven-day reserve and a split threshold of 0.
		String pat= checkNotNull(pattern)? pattern.trim():"yyyy-MM-dd";//日志生成格式 2010-05-04.log
		String fileReservePeriod=checkNotNull(filePeriod)? filePeriod.trim() :"7";//默认保存七天的日志
 
		splitFileThreshold = checkNotNull(splitFileThreshold)? splitFileThreshold.trim() :"0";
		DailyRollingZipFileAppender.datePattern='.'+pat.trim();//日志文件名的日期后缀
		// parseInt and parseLong throw NumberFormatException for non-numeric map values.
		DailyRollingZipFileAppender.fileReservePeriod=Integer.parseInt(fileReservePeriod);
		
		DailyRollingZipFileAppender.splitFileThreshold=Long.parseLong(splitFileThreshold);
		// 分割阈值以MB配置，小于1表示不分割
		if(DailyRollingZipFileAppender.splitFileThreshold < 1) {
			DailyRollingZipFileAppender.splitFileThreshold = 0;
		} else {
			// The threshold is configured in MB. For example, "10" becomes 10*1024*1024 = 10485760
			// bytes, while "0" or a negative value becomes 0.
			DailyRollingZipFileAppender.splitFileThreshold = DailyRollingZipFileAppender.splitFileThreshold*1024*1024;
		}
		
		DailyRollingZipFileAppender.timeForm=getIntValue(pat.trim());

	}
	public static synchronized CustomLogger getCustomLogger(String className,String customName) {
		return CustomLogger.getCustomLogger(className, customName);
	}
	
	public static synchronized void deleteXmlLoggerPath(String loggerPath) {
		File file = new File(loggerPath);
		file.delete();
	}
	
	/**
	 * The fixed default path is still overridden inside by the LOG4J_XML_FILE system property.
	 */
	public static synchronized CattLogger getXmlLogger(String className) {
		String loggerPath = LOG4J_XML_FILE;
		return getXmlLogger(className,loggerPath, false);
	}
	/**
	 * 根据时间格式选定时间拂晓类型 将datePattern 换成对应的担位数用于
	 *            DailyRollingZipFileAppender 中判断是否需要滚动日志
	 * @param date
	 *            输入时间格式 如（ yyyy-MM-dd-a）
	 * @return java.util.Calendar 相对应的常量
	 */
	private static int getIntValue(String date) {

		// Matching is exact. For example, "yyyy-MM-dd-HH" gives HOUR, "yyyy-MM" gives MONTH, and
		// any unlisted pattern gives DATE.
		if (!checkNotNull(date))
			return Calendar.DATE;

		if (date.equals("yyyy-MM"))
			return Calendar.MONTH;
		if (date.equals("yyyy-ww"))
			return Calendar.WEEK_OF_YEAR;
		if (date.equals("yyyy-MM-dd"))
			return Calendar.DATE;
		if (date.equals("yyyy-MM-dd-a"))
			return Calendar.DATE;
		if (date.equals("yyyy-MM-dd-HH"))
			return Calendar.HOUR;
		
		return Calendar.DATE;
	}
	
	/**
	 * loggerType is not used; the additivity is fixed at false. getXmlLoggerWithAdditivity is the
	 * same except that additivity is true.
	 */
	public static synchronized CattLogger getXmlLoggerWithoutAdditivity(String className,String loggerType) {
		//默认没有记录additivity，所以默认为不继承父类
		return getXmlLogger(className, System.getProperty("LOG4J_XML_FILE", LOG4J_XML_FILE),false);
	}
	
	public static synchronized CattLogger getXmlLoggerWithAdditivity(String className,String loggerType) {
		return getXmlLogger(className, System.getProperty("LOG4J_XML_FILE", LOG4J_XML_FILE),true);
	}
	
	

	/**
	 * 获取日志处理器.
	 * 
	 *            用文件加载properties配置
	 * @return Logger 日志记录器
	 */
	public static synchronized Logger getPropLogger(String className) {
		return getPropLogger(className, LOG4J_PROPERTIES_FILE);
	}

	/**
	 * 功能说明：将properties配置文件，加载成inpitstream，然后加载logger
	 * 
	 * @param className
	 *            类名称
	 * @param fileName
	 *            指定文件名称
	 * @return Logger
	 */
	public static synchronized Logger getPropLogger(String className,
			String fileName) {
		if (null == className) {
			throw new IllegalArgumentException(
					"name of the logger must be provided!");
		}
		// The file name is resolved as a classpath resource, not a file-system path as on the XML
		// route.
		InputStream rePath = LoggerUtils.class.getClassLoader()
				.getResourceAsStream(fileName);
		Properties prop = new Properties();
		try {
			// An IOException is swallowed, so configure receives whatever properties were loaded
			// before the failure.
			prop.load(rePath);
		} catch (IOException e) {
		}

		// This runs on every call, so each request for a properties logger reapplies the whole
		// configuration.
		PropertyConfigurator.configure(prop);

		return Logger.getLogger(className);
	}

	@Deprecated
	public static synchronized CattLogger getLogger(Class<?> clazz,
			String loggerType) {
		// The path from getXmlPath is prepended to the default file name, and getXmlLogger may
		// still replace the result with the system property.
		String path = getXmlPath(clazz);
		return getXmlLogger(clazz.getName(), path + LOG4J_XML_FILE, true);

	}

	@Deprecated
	public static String getXmlPath(Class<?> clazz) {
		// Splits the part of the class's resource path after "/bin/" into segments. Exactly three
		// segments returns null; otherwise the loop counts segments with particular suffixes and
		// the method returns an empty string.
		String path = clazz.getResource("").getFile();
		String str = path.substring(path.indexOf("/bin/") + 5);
		String[] data = str.split("/");
		int iDept = data.length;

		if (iDept == 3) {
			return null;
		}

		int j = 0;
		for (int i = iDept - 1; i >= 0; i--) {
			if (j == 2) {
				i = 0;
			}

			if (data[i].endsWith("cattsoft")) {
				j++;
			} else if (data[i].endsWith("core")) {
				j++;
			}
		}
		return "";
	}
	
	/**
	 * Whitespace-only strings count as empty, so " " gives false.
	 */
	public static boolean checkNotNull(String param) {
		boolean bool=false;
		if(param != null && !"".equals(param.trim())) bool =true;
		return bool;
	}
	
	/**
	 * True only for a non-null list with at least one element.
	 */
	public static boolean checkNotNull(List<Object> list) {
		return list != null && list.size()>0 ; 
	}
	
	private static  InputStream readInnerJarFile(Class<?> jarClass , String path) {
		
		return jarClass.getClassLoader().getResourceAsStream(path);
	}
	
	/**
	 * Reads a classpath resource as UTF-8 and ends every line with CRLF. It returns null if the
	 * resource is absent or a read fails.
	 */
	private static String readInnerJarFileToString(Class<?> jarClass , String path) {
		InputStream is = readInnerJarFile(jarClass, path);
		StringBuffer sbf = new StringBuffer();
		if(is ==null) {//没有获取到流 
			return null;
		}
		BufferedReader br = null ;
		try {
			 br = new BufferedReader(new InputStreamReader(is , "UTF-8"));
			String temp ; 
			while( ( temp  = br.readLine()  )!=null) {
				sbf.append(temp).append("\r\n");
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				is.close();
				br.close();
			} catch (IOException e) {
			}
		}
		return sbf.toString();
	}

}
