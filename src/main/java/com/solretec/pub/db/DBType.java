/*
 * Lists the database kinds the package can tell apart, each with a numeric index and a name. Every
 * constant overrides getIdx and getDesc with its own values, and the indexes 0 to 8 follow
 * declaration order.
 */
package com.solretec.pub.db;

public enum DBType {

	UNKNOW {
		@Override
		public int getIdx() {
			return 0;
		}

		@Override
		public String getDesc() {
			return "UNKNOW";
		}
	},
	MYSQL {
		@Override
		public int getIdx() {
			return 1;
		}

		@Override
		public String getDesc() {
			return "MYSQL";
		}
	},
	ORACLE {
		@Override
		public int getIdx() {
			return 2;
		}

		@Override
		public String getDesc() {
			return "ORACLE";
		}
	},
	SYBASE {
		@Override
		public int getIdx() {
			return 3;
		}

		@Override
		public String getDesc() {
			return "SYBASE";
		}
	},
	MSSQL {
		@Override
		public int getIdx() {
			return 4;
		}

		@Override
		public String getDesc() {
			return "MSSQL";
		}
	},
	POSTGRESQL {
		@Override
		public int getIdx() {
			return 5;
		}

		@Override
		public String getDesc() {
			return "POSTGRESQL";
		}
	},
	ACCESS {
		@Override
		public int getIdx() {
			return 6;
		}

		@Override
		public String getDesc() {
			return "ACCESS";
		}
	},
	DB2 {
		@Override
		public int getIdx() {
			return 7;
		}

		@Override
		public String getDesc() {
			return "DB2";
		}
	},
	SQLITE {
		@Override
		public int getIdx() {
			return 8;
		}

		@Override
		public String getDesc() {
			return "SQLITE";
		}
	};

	/**
	 * These defaults apply only to a constant without its own body; every current constant
	 * overrides both methods.
	 */
	public int getIdx() {
		return 0;
	}

	public String getDesc() {
		return "UNKNOW";
	}
}
