/*
 * Builds socket beans from the socket elements under sockets and registers them in the config
 * space for the given id, merging into an already stored bean when the id repeats. createBean
 * reads each known child element, sets the matching property and records its name only when the
 * text was usable, so fields left out or malformed stay unrecorded and keep their bean defaults.
 * Numeric settings must match an optionally signed digit pattern before they are parsed.
 */
package com.solretec.pub.conf2.transbean;

import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.CattXMLSpaceBox;
import com.solretec.pub.conf2.utils.BeanUtils;
import com.solretec.pub.connector.bean.SocketBean;

import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>
 * Description:添加SOCKET BEAN
 * 
 */
public class SocketBeanCreater implements IConfBeanCreater
{

    /**
     * Key for socket elements without an id attribute; they all merge into one stored bean.
     */
    public static final String DEFAULT_ID = "_defalut_socket";
    @Override
    public void addSpace(String id,Document doc) throws Exception
    {
        CattXMLSpace spaces = CattXMLSpaceBox.getInstn().getSpace(id);
        Element root = doc.getRootElement();
        // 逐个生成SocketBean
        String sid = null;
        // Assumes sockets exists; hasElement reports whether it does.
        Element bases = root.element("sockets");
        Iterator<Element> it = bases.elementIterator("socket");
        while (it.hasNext())
        {
            Element e = it.next();
            sid = e.attributeValue("id");
            // The map key comes from the id attribute, while the bean's own id is read from an id
            // child element in createBean, so the two can differ.
            if (sid == null || sid.length() == 0)
            {
                sid = DEFAULT_ID;
            }
            SocketBean bean = createBean(e, sid);
            if (spaces.getSockets().containsKey(sid))
            { // 如果有重复的,合并两个bean
                SocketBean dest = spaces.getSockets().get(sid);
                // The stored bean is kept and receives the merge; the put below writes that same
                // object back.
                BeanUtils.unionCopyProperties(dest, bean, bean.record);
                bean = dest;
            }
            spaces.getSockets().put(sid, bean);
        }
    }
    
    /**
     * 将配置读取的原始数据转化成SocketBean
     * @param element	socket元素
     * @param sid		socket ID
     */
    public SocketBean createBean(Element element, String sid) throws Exception
    {
        SocketBean sb = null;
        String tmp = null;
        // Optional leading minus then one or more digits: "8080" and "-1" pass, "80a" and "" fail
        // and are skipped. Digit strings too long for int or long still pass and make parseInt or
        // parseLong throw, which the catch below rethrows.
        String numRegex = "^[-]?[0-9]+$";
        sb = new SocketBean();
        /** id未配置时自动生成一个唯一id,type默认为server */
        try{
            tmp = element.elementTextTrim("id");
            // Without an id child, the id becomes "S0001_" followed by the current time in
            // milliseconds, and it is not added to the record.
            if (tmp == null || "".equals(tmp))
            {
                /** 用S0001_加个时间做SOCKET的ID */
                sb.setId("S0001_" + System.currentTimeMillis());
            } else
            {
                sb.setId(tmp);
            }
            tmp = element.elementTextTrim("type");
            // Only "server" and "client" in exact case are stored as given and recorded; anything
            // else, including "Server" or a missing element, sets server without recording it.
            if (tmp == null || !"server".equals(tmp))
            {
               
                if(tmp == null || !"client".equals(tmp)){
                    /** 默认为server */
                    sb.setType("server");
                }else{
                    sb.setType(tmp);
                    sb.record.add("type");
                }
                
            } else
            {
                sb.setType(tmp);
                sb.record.add("type");
            }
            tmp = element.elementTextTrim("ip");
            // Empty text is treated like a missing element for the string settings here, except
            // disconCmd below.
            if (tmp != null && !"".equals(tmp))
            {
                sb.setIp(tmp);
                sb.record.add("ip");
            }
            tmp = element.elementTextTrim("port");
            if (tmp != null && tmp.matches(numRegex))
            {
                sb.setPort(Integer.parseInt(tmp));
                sb.record.add("port");
            }
            tmp = element.elementTextTrim("blockTime");
            if (tmp != null && tmp.matches(numRegex))
            {
                sb.setBlockTime(Integer.parseInt(tmp));
                sb.record.add("blockTime");
            }
            tmp = element.elementTextTrim("sleepTime");
            if (tmp != null && tmp.matches(numRegex))
            {
                sb.setSleepTime(Integer.parseInt(tmp));
                sb.record.add("sleepTime");
            }
            tmp = element.elementTextTrim("hbTime");
            if (tmp != null && tmp.matches(numRegex))
            {
                sb.setHbTime(Long.parseLong(tmp));
                sb.record.add("hbTime");
            }
            tmp = element.elementTextTrim("overTime");
            if (tmp != null && tmp.matches(numRegex))
            {
                sb.setOverTime(Long.parseLong(tmp));
                sb.record.add("overTime");
            }
            tmp = element.elementTextTrim("waitDisconTime");
            if (tmp != null && tmp.matches(numRegex))
            {
                sb.setWaitDisconTime(Long.parseLong(tmp));
                sb.record.add("waitDisconTime");
            }
            tmp = element.elementTextTrim("recvCharset");
            if (tmp != null && !"".equals(tmp))
            {
                sb.setRecvCharset(tmp);
                sb.record.add("recvCharset");
            }
            tmp = element.elementTextTrim("sendCharset");
            if (tmp != null && !"".equals(tmp))
            {
                sb.setSendCharset(tmp);
                sb.record.add("sendCharset");
            }
            tmp = element.elementTextTrim("readBuffSize");
            if (tmp != null && tmp.matches(numRegex))
            {
                sb.setReadBuffSize(Integer.parseInt(tmp));
                sb.record.add("readBuffSize");
            }
            tmp = element.elementTextTrim("writeBuffSize");
            if (tmp != null && tmp.matches(numRegex))
            {
                sb.setWriteBuffSize(Integer.parseInt(tmp));
                sb.record.add("writeBuffSize");
            }
                       
            tmp = element.elementTextTrim("recvDelimiter");
            if (tmp != null && !"".equals(tmp))
            {
                sb.setRecvDelimiter(tmp);
                sb.record.add("recvDelimiter");
            }
            tmp = element.elementTextTrim("sendDelimiter");
            if (tmp != null && !"".equals(tmp))
            {
                sb.setSendDelimiter(tmp);
                sb.record.add("sendDelimiter");
            }
            tmp = element.elementTextTrim("disconCmd");
            // Only null is checked, so an empty disconCmd element sets an empty command and is
            // recorded.
            if (tmp != null)
            {
                sb.setDisconCmd(tmp);
                sb.record.add("disconCmd");
            }
            tmp = element.elementTextTrim("maxClientLinkNum");
            if (tmp != null && tmp.matches(numRegex))
            {
                sb.setMaxClientLinkNum(Integer.parseInt(tmp));
                sb.record.add("maxClientLinkNum");
            }
            tmp = element.elementTextTrim("maxEachClientTaskNum");
            if (tmp != null && tmp.matches(numRegex))
            {
                sb.setMaxEachClientTaskNum(Integer.parseInt(tmp));
                sb.record.add("maxEachClientTaskNum");
            }
            tmp = element.elementTextTrim("multiThreadMode");
            if (tmp != null && tmp.matches(numRegex))
            {
                // 1 turns the mode on; any other integer, such as 0 or 2, turns it off, and the
                // field is recorded either way.
                int val = Integer.parseInt(tmp);
                if(val ==1){
                    sb.setMultiThreadMode(true);
                }else{
                    sb.setMultiThreadMode(false);
                }
                sb.record.add("multiThreadMode");
            }
        }catch (Exception e)
        {
            // Exceptions go back unchanged to addSpace, which declares throws Exception, so the
            // bean for this element is never stored.
            throw e;
        }

        return sb;
    }

    @Override
    public boolean hasElement(Document doc)
    {
        Element root = doc.getRootElement();
        Element bases = root.element("sockets");
        // Reports whether sockets is present under the root; addSpace depends on this being true.
        if(bases==null){
            return false;
        }else
        {
            return true;
        }
    }
}
