/*
 * Builds scheduled-task beans from the task elements under tasks and registers them in the config
 * space for the given id, merging into the stored bean when the id repeats. createBean sets the
 * named fields, records each one that was present, and collects every other child element into a
 * parameter map through getParam and getValue, which turn a child into a string, a list or a map
 * depending on its type attribute.
 */
package com.solretec.pub.conf2.transbean;

import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.CattXMLSpaceBox;
import com.solretec.pub.conf2.utils.BeanUtils;
import com.solretec.pub.connector.bean.TaskBean;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>
 * Description:添加TASK(定时任务)BEAN
 * 
 */
public class TaskBeanCreater implements IConfBeanCreater
{
	/**
	 * Key for task elements without an id attribute; they merge into one stored bean.
	 */
	public static final String DEFAULT_ID = "_defalut_task";

	@Override
	public void addSpace(String id, Document doc) throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, IntrospectionException
	{
		CattXMLSpace spaces = CattXMLSpaceBox.getInstn().getSpace(id);
		Element root = doc.getRootElement();
		// 逐个生成task
		String taskName = null;
		// Assumes tasks exists; hasElement reports whether it does.
		Element task = root.element("tasks");
		Iterator<Element> it = task.elementIterator("task");
		while (it.hasNext())
		{
			Element e = it.next();
			taskName = e.attributeValue("id");
			if (taskName == null || taskName.length() == 0)
			{
				taskName = DEFAULT_ID;
			}
			TaskBean bean = createBean(e, taskName);
			if (spaces.getTasks().containsKey(taskName))
			{
				TaskBean dest = spaces.getTasks().get(taskName);
				// The stored bean is kept and the put below writes it back.
				BeanUtils.unionCopyProperties(dest, bean, bean.record);
				bean = dest;
			}
			spaces.getTasks().put(taskName, bean);
		}
	}

	public TaskBean createBean(Element element, String taskName)
	{
		TaskBean taskBean = new TaskBean();
		taskBean.setTaskName(taskName);
		String tmp = element.elementTextTrim("taskClass");
		if (tmp != null)
		{
			taskBean.setTaskClass(tmp);
			taskBean.record.add("taskClass");		
		}
		tmp =  element.elementTextTrim("cron");
		if (tmp != null)
		{
			taskBean.setCron(tmp);
			taskBean.record.add("cron");		
		}
	      tmp =  element.elementTextTrim("startTime");
	        if (tmp != null)
	        {
	            taskBean.setStartTime(tmp);
	            taskBean.record.add("startTime");       
	        }
	        tmp =  element.elementTextTrim("endTime");
	        if (tmp != null)
	        {
	            taskBean.setEndTime(tmp);
	            taskBean.record.add("endTime");     
	        }
	        String sTimeOut = element.elementTextTrim("timeOut");
	        // Missing or blank text, and text Integer.valueOf rejects, give 300; only a non-blank
	        // element is recorded, including the non-numeric case.
	        if(sTimeOut!=null && !sTimeOut.trim().equals("")){
	          try {
	            taskBean.setTimeout(Integer.valueOf(sTimeOut));
	          } catch (NumberFormatException e) {
	            //默认5分钟
	            taskBean.setTimeout(300);
	          }
	          taskBean.record.add("timeout");
	        }else{
	          //默认5分钟
	          taskBean.setTimeout(300);
	        }
	        
		tmp = element.elementTextTrim("enable");
		// Case-insensitive "true" or "false" is recorded; anything else, or no element, sets false
		// unrecorded.
		if (tmp != null && tmp.equalsIgnoreCase("true"))
		{
			taskBean.setEnable(true);
			taskBean.record.add("enable");		
		} else if (tmp != null && tmp.equalsIgnoreCase("false"))
		{
			taskBean.setEnable(false);
			taskBean.record.add("enable");		
		} else
			taskBean.setEnable(false);

		Map<String, Object> map = getParam(element);
		// The param field is recorded only if at least one child outside the skipped names exists.
		if (map.size() > 0)
		{
			taskBean.setParam(map);
			taskBean.record.add("param");		
		}
		return taskBean;
	}

	private Map<String, Object> getParam(Element element)
	{
		Map<String, Object> param = new HashMap<String, Object>();
		Iterator<Element> it = element.elementIterator();
		String key = null;
		Object value = null;
		Element e = null;
		String type = null;
		while (it.hasNext())
		{
			e = it.next();
			key = e.getName();
			// timeOut is not in this list, so a timeOut element also lands in the map as a string.
			// Matching here ignores case while the reads above use exact names, so a "Cron"
			// element is neither read as cron nor kept as a param.
			if (key.equalsIgnoreCase("taskClass") ||
					key.equalsIgnoreCase("cron") || 
					key.equalsIgnoreCase("startTime") || 
                    key.equalsIgnoreCase("endTime") || 
					key.equalsIgnoreCase("enable"))  
				continue;
			type = e.attributeValue("type");
			value = getValue(type, e, key);
			// A repeated child name overwrites the earlier value.
			param.put(key, value);
		}
		return param;
	}

	@SuppressWarnings("unchecked")
	private Object getValue(String type, Element e, String key)
	{
		if (type != null && type.equalsIgnoreCase("list"))
		{ // 如果是list类型就要找list的值
			List<Element> els = e.elements();
			List<String> list = new ArrayList<String>();
			for (Element el : els)
			{
				list.add(el.getTextTrim());
			}
			return list;
		} else if (type != null && type.equalsIgnoreCase("map"))
		{
			Map<String, String> map = new HashMap<String, String>();
			List<Element> els = e.elements();
			for (Element el : els)
			{
				// Child names are keys, and a repeated name keeps the text of the last one.
				map.put(el.getName(), el.getTextTrim());
			}
			return map;
		}
		return e.getTextTrim();
	}

	@Override
	public boolean hasElement(Document doc)
	{
		Element root = doc.getRootElement();
		Element bases = root.element("tasks");
		if (bases == null)
		{
			return false;
		} else
			return true;
	}

}
