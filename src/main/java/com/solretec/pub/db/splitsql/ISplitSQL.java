package com.solretec.pub.db.splitsql;

import java.util.List;

/**
 * 拆分SQL接口
 */
public interface ISplitSQL {

 /**
  * 判断sql能否用 同步执行
  * @param SQL 带;分割的sql
  */
 public boolean isTrue(String SQL);
	
 /**
  * 拆分sql用于正常执行，客户端执行
  * @param SQL 带;分割的sql
  */
 public List<String> splitSQL(String SQL);

}
