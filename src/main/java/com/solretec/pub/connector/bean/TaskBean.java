/*
 * Mutable holder for one scheduled task: name, class name, cron expression, start and end times as
 * strings, a timeout, an enable flag and a parameter map.
 */
package com.solretec.pub.connector.bean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 定时任务配置，timeout单位为秒
 */
public class TaskBean {
	/**
	 * 本次配置中出现的属性名，同id再次配置时只合并这些属性
	 */
	public Set<String> record = new HashSet<String>();
	private String taskName;
	private String taskClass;
	private String cron;
	private String startTime;
	private String endTime;
	/**
	 * Integer rather than int, so null stands for a timeout that was never set and stays distinct
	 * from 0.
	 */
	private Integer timeout;
	/**
	 * Starts false, so a task stays disabled unless enable is set.
	 */
	private boolean enable;
	/**
	 * Null until setParam is called. The map is stored by reference, so callers must handle null
	 * and will see later changes to the map they passed in.
	 */
	private Map<String, Object> param;

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskClass() {
		return taskClass;
	}

	public void setTaskClass(String taskClass) {
		this.taskClass = taskClass;
	}

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public Map<String, Object> getParam() {
		return param;
	}

	public void setParam(Map<String, Object> param) {
		this.param = param;
	}
}
