/*
 * Applies logger level settings from configuration to the level-range filters of the appenders
 * that one logger family keeps in its static map. A logger registers an instance through init, and
 * the configuration subject then calls update with the parsed beans. On its first look at each
 * category, update records that filter's current range in fMap as the default. Later updates set
 * every range from a root level, set single ranges from per-category levels, or restore the
 * recorded defaults where a level is absent. File settings are copied into LoggerUtils.map when a
 * bean is present, and each update ends with LoggerUtils.initFileAppender.
 */
package com.solretec.pub.log;

import com.solretec.pub.connector.bean.BeansEnum;
import com.solretec.pub.connector.bean.LoggerBean;
import com.solretec.pub.connector.conf.IConfObserver;
import com.solretec.pub.connector.conf.IConfSubject;
import com.solretec.pub.log.filter.ConsoleRangeFilter;
import com.solretec.pub.log.filter.ExceptionLevelRangeFilter;
import com.solretec.pub.log.filter.HeartbeatLevelRangeFilter;
import com.solretec.pub.log.filter.LogLevelRangeFilter;
import com.solretec.pub.log.filter.SQLLevelRangeFilter;
import com.solretec.pub.log.logtools.LoggerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.varia.LevelRangeFilter;

public class LogObserver implements IConfObserver {
	
	/**
	 * The logger family whose appender map this observer reads, set by init.
	 */
	private String type;
	
	/**
	 * Creates a fresh observer bound to loggerType (update recognises cattLogger, customLogger and
	 * threadLogger) and hands it to subject.setObserver.
	 */
	public static void init(IConfSubject subject, String loggerType) {
		LogObserver log = new LogObserver();
		log.type = loggerType;
		subject.setObserver(log); 
	}
	/**
	 * Static, so it is shared by every observer whatever its type: the first observer to see a
	 * category's filter fixes that category's default for all families. Keys are console, log,
	 * heartbeat, exception and sql, each with a Min and a Max suffix; values are lowercase level
	 * names.
	 */
	public static Map<String, String> fMap = new HashMap<String, String>();

	@Override
	public boolean update(List<Object> beans) {
		if(beans == null){ 
			// A null bean list counts as missing configuration and reaches the caller of update as
			// an unchecked NoConfException.
			throw new NoConfException("获取不到日志节点内容！请确认是否加入了J2SE平台的配置包！");
		}
		//过滤器的起始值
		LevelRangeFilter lFilter = null;
		LevelRangeFilter hFilter = null;
		LevelRangeFilter eFilter = null;
		LevelRangeFilter sFilter = null;
		LevelRangeFilter cFilter = null;
		//各类Appender
		Appender cAppender = null;
		Appender lAppender = null;
		Appender hAppender = null;
		Appender eAppender = null;
		Appender sAppender = null;
		
		// An unrecognised type leaves every appender null, so only the LoggerUtils settings and
		// initFileAppender take effect.
		if("cattLogger".equals(type)){
			//获取定义的Appender
			cAppender = CattLogger.map.get("Console"); 
			lAppender = CattLogger.map.get("log");
			hAppender = CattLogger.map.get("heartbeat");
			eAppender = CattLogger.map.get("exception");
			sAppender = CattLogger.map.get("sql");
		}else if("customLogger".equals(type)){
			//获取定义的Appender
			cAppender = CustomLogger.map.get("Console"); 
			lAppender = CustomLogger.map.get("log");
			hAppender = CustomLogger.map.get("heartbeat");
			eAppender = CustomLogger.map.get("exception");
			sAppender = CustomLogger.map.get("sql");
		}else if("threadLogger".equals(type)){
			//获取定义的Appender
			cAppender = ThreadLogger.map.get("Console"); 
			lAppender = ThreadLogger.map.get("log");
			hAppender = ThreadLogger.map.get("heartbeat");
			eAppender = ThreadLogger.map.get("exception");
			sAppender = ThreadLogger.map.get("sql");
		}	 
		
		if(cAppender != null){
			// log4j's getFilter returns the head of the appender's filter chain, so only that
			// first filter is read and adjusted.
			cFilter = (ConsoleRangeFilter)cAppender.getFilter();
		}
		if(lAppender != null){
			lFilter = (LogLevelRangeFilter)lAppender.getFilter();
		}
		if(hAppender != null){
			hFilter = (HeartbeatLevelRangeFilter)hAppender.getFilter();
		}
		if(eAppender != null){
			eFilter = (ExceptionLevelRangeFilter)eAppender.getFilter();
		}
		if(sAppender != null){
			sFilter = (SQLLevelRangeFilter)sAppender.getFilter();
		}
		
		
		//各类别第一次取到过滤器时，存储默认的日志级别
		if(cFilter != null && !fMap.containsKey("consoleMin")){
			fMap.put("consoleMin", getString(cFilter.getLevelMin()));
			fMap.put("consoleMax", getString(cFilter.getLevelMax()));
		}
		if(lFilter != null && !fMap.containsKey("logMin")){
			fMap.put("logMin", getString(lFilter.getLevelMin()));
			fMap.put("logMax", getString(lFilter.getLevelMax()));
		}
		if(hFilter != null && !fMap.containsKey("heartbeatMin")){
			fMap.put("heartbeatMin", getString(hFilter.getLevelMin()));
			fMap.put("heartbeatMax", getString(hFilter.getLevelMax()));
		}
		if(eFilter != null && !fMap.containsKey("exceptionMin")){
			fMap.put("exceptionMin", getString(eFilter.getLevelMin()));
			fMap.put("exceptionMax", getString(eFilter.getLevelMax()));
		}
		if(sFilter != null && !fMap.containsKey("sqlMin")){
			fMap.put("sqlMin", getString(sFilter.getLevelMin()));
			fMap.put("sqlMax", getString(sFilter.getLevelMax()));
		}
		
		LoggerBean bean = null;
		if(beans != null && beans.size() > 0){
			// Only the first bean is used; an empty list skips all level changes but still records
			// defaults and calls initFileAppender.
			bean = (LoggerBean) beans.get(0);
			//更新map中存储的配置文件
			LoggerUtils.map.put("timeform", bean.getTimeform());
			LoggerUtils.map.put("interval", bean.getInterval());
			LoggerUtils.map.put("fileSplitSize", bean.getFileSplitSize());
			
			//判断根节点下是否有值
			if (LoggerUtils.checkNotNull(bean.getRoot())) {
				// Example: root "warn" narrows every present filter to WARN..FATAL and overrides
				// any per-category levels in the same bean.
				Level rootLevel = getLevel(bean.getRoot());
				if(cFilter != null){
					cFilter.setLevelMin(rootLevel);
					cFilter.setLevelMax(Level.FATAL);
				}
				if(lFilter != null){
					lFilter.setLevelMin(rootLevel);
					lFilter.setLevelMax(Level.FATAL);
				}
				if(hFilter != null){
					hFilter.setLevelMin(rootLevel);
					hFilter.setLevelMax(Level.FATAL);
				}
				if(eFilter != null){
					eFilter.setLevelMin(rootLevel);
					eFilter.setLevelMax(Level.FATAL);
				}
				if(sFilter != null){
					sFilter.setLevelMin(rootLevel);
					sFilter.setLevelMax(Level.FATAL);
				}
			} 
			//如果根节点下没有值得话，则依次修改各节点的值
			else {
				Level cLevel = null;
				if (LoggerUtils.checkNotNull(bean.getConsole())) {
					cLevel = getLevel(bean.getConsole());
					// When the configured level equals the current minimum nothing is touched,
					// including the maximum. Example: console "error" with a current minimum of
					// INFO sets ERROR..FATAL.
					if(cFilter != null && cFilter.getLevelMin().toInt() != cLevel.toInt()){
						cFilter.setLevelMin(cLevel);
						cFilter.setLevelMax(Level.FATAL);
					}
				} 
				else if(cAppender != null){
					cFilter.setLevelMin(getLevel(fMap.get("consoleMin")));
					cFilter.setLevelMax(getLevel(fMap.get("consoleMax")));
				}
	
				//判断日志级别是否存在，如果存在的话，那么重新设置日志级别，如果不存在的话，那么恢复为默认的日志级别
				Level lLevel = null;
				if (LoggerUtils.checkNotNull(bean.getLog())) {
					lLevel = getLevel(bean.getLog());
					if(lFilter != null && lFilter.getLevelMin().toInt() != lLevel.toInt()){
						lFilter.setLevelMin(lLevel);
						lFilter.setLevelMax(Level.FATAL);
					}
				} 
				else if(lAppender != null){
					lFilter.setLevelMin(getLevel(fMap.get("logMin")));
					lFilter.setLevelMax(getLevel(fMap.get("logMax")));
				}
				
				Level hLevel = null;
				if (LoggerUtils.checkNotNull(bean.getHeartbeat())) {
					hLevel = getLevel(bean.getHeartbeat());
					if(hFilter != null && hFilter.getLevelMin().toInt() != hLevel.toInt()){
						hFilter.setLevelMin(hLevel);
						hFilter.setLevelMax(Level.FATAL);
					}
				} 
				else if(hAppender != null){
					hFilter.setLevelMin(getLevel(fMap.get("heartbeatMin")));
					hFilter.setLevelMax(getLevel(fMap.get("heartbeatMax")));
				}
				Level eLevel = null;
				if (LoggerUtils.checkNotNull(bean.getException())) {
					eLevel = getLevel(bean.getException());
					if(eFilter != null && eFilter.getLevelMin().toInt() != eLevel.toInt()){
						eFilter.setLevelMin(eLevel);
						eFilter.setLevelMax(Level.FATAL);
					}
				} 
				else if(eAppender != null){
					eFilter.setLevelMin(getLevel(fMap.get("exceptionMin")));
					eFilter.setLevelMax(getLevel(fMap.get("exceptionMax")));
				}
				Level sLevel = null;
				if (LoggerUtils.checkNotNull(bean.getSql())) {
					sLevel = getLevel(bean.getSql());
					if(sFilter != null && sFilter.getLevelMin().toInt() != sLevel.toInt()){
						sFilter.setLevelMin(sLevel);
						sFilter.setLevelMax(Level.FATAL);
					}
				} 
				else if (sAppender != null) {
					sFilter.setLevelMin(getLevel(fMap.get("sqlMin")));
					sFilter.setLevelMax(getLevel(fMap.get("sqlMax")));
				} 
			}
		}
		// Runs on every update, including one with an empty bean list.
		LoggerUtils.initFileAppender();
		return true;
	}
	
	/**
	 * 日志级别从string转化为具体的日志级别
	 * @param levelName
	 * @return
	 */
	public Level getLevel(String levelName) {
		// Case-insensitive: "Warn" and "WARN" both give Level.WARN; any other text throws
		// NoConfException.
		if (levelName.toLowerCase().equals("debug")) {
			return Level.DEBUG;
		} else if (levelName.toLowerCase().equals("info")) {
			return Level.INFO;
		} else if (levelName.toLowerCase().equals("warn")) {
			return Level.WARN;
		} else if (levelName.toLowerCase().equals("error")) {
			return Level.ERROR;
		} else if (levelName.toLowerCase().equals("fatal")) {
			return Level.FATAL;
		} else {
			throw new NoConfException("请填写正确的日志级别值，请检查配置文件！");
		}
	}
	
	/**
	 * 日志级别从具体的日志级别转化为string
	 * @param level
	 * @return
	 */
	public String getString(Level level) {
		// Inverse of getLevel for the five standard levels; any other level, such as a custom one,
		// gives null.
		if (level.toString().equals("DEBUG")) {
			return "debug";
		} else if (level.toString().equals("INFO")) {
			return "info";
		} else if (level.toString().equals("WARN")) {
			return "warn";
		} else if (level.toString().equals("ERROR")) {
			return "error";
		} else if (level.toString().equals("FATAL")) {
			return "fatal";
		} else {
			return null;
		}
	}
	
	@Override
	public int getLabelType() {
		// Reports LOGGER_BEAN as the label type, matching the LoggerBean cast in update.
		return BeansEnum.LOGGER_BEAN;
	}

}
