/*
 * Renders values as Sybase literals: getdate() passes through as a call, other strings and dates
 * become quoted text.
 */
package com.solretec.pub.db.createsql;

import com.solretec.util.lang.DateUtils;

import java.util.Date;

public class SybaseCreate extends AbstractCreate {
	
	@Override
	public Object getAcString(final Object obj) {
		if (((String)obj).trim().equalsIgnoreCase("getdate()")) {
			return "getdate()";
		}
		// Only single quotes are doubled, so it's becomes 'it''s'.
		return "'" + ((String) obj).replace("'", "''") + "'";
	}
	
	@Override
	public Object getAcDate(final Object obj) {
		return "'" + DateUtils.format((Date) obj, dateFormat) + "'";
	}

}
