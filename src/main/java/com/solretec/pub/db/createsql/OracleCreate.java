package com.solretec.pub.db.createsql;

import com.solretec.util.lang.DateUtils;

import java.util.Date;

public class OracleCreate extends AbstractCreate {

	@Override
	public Object getAcString(final Object obj) {
		if (((String)obj).trim().equalsIgnoreCase("sysdate")) {
			// sysdate is run through to_char and back to to_date in dateSQLFormat, which cuts it
			// to whole seconds.
			return "to_date(to_char(sysdate, '" + dateSQLFormat + "'), '" + dateSQLFormat + "')";
		}
		if (((String)obj).trim().equalsIgnoreCase("getdate()")) {
			return "SYSDATE";
		}
		return "'" + ((String) obj).replace("'", "''") + "'";
	}
	
	@Override
	public Object getAcDate(final Object obj) {
		// dateFormat, the Java pattern, and dateSQLFormat, the Oracle pattern, have to describe
		// the same layout, or to_date cannot read the text.
		return "to_date('" + DateUtils.format((Date) obj, dateFormat) + "', '" + dateSQLFormat + "')";
	}

}
