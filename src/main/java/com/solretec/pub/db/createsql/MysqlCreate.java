/*
 * Renders values as MySQL literals: NOW() and SYSDATE() pass through as calls, while other strings
 * and dates become quoted text.
 */
package com.solretec.pub.db.createsql;

import com.solretec.util.lang.DateUtils;

import java.util.Date;

public class MysqlCreate extends AbstractCreate {
	
	@Override
	public Object getAcString(final Object obj) {
		if (((String)obj).trim().equalsIgnoreCase("now()")) {
			return "NOW()";
		}
		if (((String)obj).trim().equalsIgnoreCase("sysdate()")) {
			return "SYSDATE()";
		}
		// Backslashes are doubled before quotes, so it's\ becomes 'it''s\\'.
		return "'" + ((String) obj).replace("\\", "\\\\").replace("'", "''") + "'";
	}
	
	@Override
	public Object getAcDate(final Object obj) {
		return "'" + DateUtils.format((Date) obj, dateFormat) + "'";
	}

}
