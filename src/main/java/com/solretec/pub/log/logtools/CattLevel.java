/*
 * Defines the program's extra log4j levels and converts names and ints back to them. Five single
 * levels (RUN, LOG, EXCEPTION, SQL, CUSTOM) stand alone. Four families (LOG, HEARTBEAT, EXCEPTION,
 * SQL) each take five consecutive ints running from debug to fatal, and the range filters
 * translate those back to standard levels. Each level is one shared static instance created at
 * class load, and the two toLevel methods map a name or an int to that instance, falling back to
 * Level.toLevel otherwise.
 */
package com.solretec.pub.log.logtools;

import org.apache.log4j.Level;

/**
 * Ordering in log4j comes from the raw int, since isGreaterOrEqual compares ints. Every family
 * member (10011..10045) therefore ranks between DEBUG (10000) and INFO (20000), so LOG_FATAL ranks
 * below standard INFO.
 */
public class CattLevel extends Level {

	/**
	 * Level is Serializable; this fixes the stream id, so stored CattLevel objects stay readable
	 * only while it is unchanged.
	 */
	private static final long serialVersionUID = 2626753561969426769L;

	/**
	 * Among the single levels, RUN (20010) and SQL (20020) rank just above INFO, EXCEPTION (40010)
	 * just above ERROR, and LOG (10010) and CUSTOM (10020) just above DEBUG. None of them lies in
	 * a family block, so the range filters map them to 0.
	 */
	public static final int RUN_INT = 20010;
   /**
    * The third argument is the syslog equivalent that log4j reports for this level.
    */
   public static final Level RUN = new CattLevel(RUN_INT, "RUN",
           6);

   public static final int LOG_INT = 10010;
   public static final Level LOG = new CattLevel(LOG_INT, "LOG",
           7);

   public static final int EXCEPTION_INT = 40010;
   public static final Level EXCEPTION = new CattLevel(EXCEPTION_INT,
           "EXCEPT", 3);

   public static final int SQL_INT = 20020;
   /**
    * SQL prints as "JDBC", but toLevel(String) finds it by "SQL".
    */
   public static final Level SQL = new CattLevel(SQL_INT, "JDBC",
           6);

   public static final int CUSTOM_INT = 10020;
   public static final Level CUSTOM = new CattLevel(CUSTOM_INT, "CUSTOM",
           7);

   // LOG levels
   public static final int LOG_DEBUG_INT = 10011;
   /**
    * LOG family, 10011..10015. Within each family the order debug < info < warn < error < fatal
    * must hold, because ConsoleRangeFilter tests blocks by range and maps each position to a
    * standard level.
    */
   public static final Level LOG_DEBUG = new CattLevel(LOG_DEBUG_INT,
           "LOG_DEBUG", 7);

   public static final int LOG_INFO_INT = 10012;
   public static final Level LOG_INFO = new CattLevel(LOG_INFO_INT,
           "LOG_INFO", 7);

   public static final int LOG_WARN_INT = 10013;
   public static final Level LOG_WARN = new CattLevel(LOG_WARN_INT,
           "LOG_WARN", 7);

   public static final int LOG_ERROR_INT = 10014;
   public static final Level LOG_ERROR = new CattLevel(LOG_ERROR_INT,
           "LOG_ERROR", 7);

   public static final int LOG_FATAL_INT = 10015;
   public static final Level LOG_FATAL = new CattLevel(LOG_FATAL_INT,
           "LOG_FATAL", 7);

   // HEARTBEAT levels
   public static final int HEARTBEAT_DEBUG_INT = 10021;
   /**
    * HEARTBEAT family, 10021..10025, directly after CUSTOM (10020).
    */
   public static final Level HEARTBEAT_DEBUG = new CattLevel(
           HEARTBEAT_DEBUG_INT, "HEARTBEAT_DEBUG",
           7);

   public static final int HEARTBEAT_INFO_INT = 10022;
   public static final Level HEARTBEAT_INFO = new CattLevel(HEARTBEAT_INFO_INT,
           "HEARTBEAT_INFO", 7);

   public static final int HEARTBEAT_WARN_INT = 10023;
   public static final Level HEARTBEAT_WARN = new CattLevel(HEARTBEAT_WARN_INT,
           "HEARTBEAT_WARN", 7);

   public static final int HEARTBEAT_ERROR_INT = 10024;
   public static final Level HEARTBEAT_ERROR = new CattLevel(
           HEARTBEAT_ERROR_INT, "HEARTBEAT_ERROR",
           7);

   public static final int HEARTBEAT_FATAL_INT = 10025;
   public static final Level HEARTBEAT_FATAL = new CattLevel(
           HEARTBEAT_FATAL_INT, "HEARTBEAT_FATAL",
           7);

   // EXCEPTION levels
   public static final int EXCEPTION_DEBUG_INT = 10031;
   /**
    * EXCEPTION family, 10031..10035; in value it is unrelated to the single EXCEPTION level
    * (40010).
    */
   public static final Level EXCEPTION_DEBUG = new CattLevel(
           EXCEPTION_DEBUG_INT, "EXCEPTION_DEBUG",
           7);

   public static final int EXCEPTION_INFO_INT = 10032;
   public static final Level EXCEPTION_INFO = new CattLevel(EXCEPTION_INFO_INT,
           "EXCEPTION_INFO", 7);

   public static final int EXCEPTION_WARN_INT = 10033;
   public static final Level EXCEPTION_WARN = new CattLevel(EXCEPTION_WARN_INT,
           "EXCEPTION_WARN", 7);

   public static final int EXCEPTION_ERROR_INT = 10034;
   public static final Level EXCEPTION_ERROR = new CattLevel(
           EXCEPTION_ERROR_INT, "EXCEPTION_ERROR",
           7);

   public static final int EXCEPTION_FATAL_INT = 10035;
   public static final Level EXCEPTION_FATAL = new CattLevel(
           EXCEPTION_FATAL_INT, "EXCEPTION_FATAL",
           7);

   // SQL levels
   public static final int SQL_DEBUG_INT = 10041;
   /**
    * SQL family, 10041..10045; these levels print as SQL_*, but toLevel(String) maps them from
    * JDBC_* strings.
    */
   public static final Level SQL_DEBUG = new CattLevel(SQL_DEBUG_INT,
           "SQL_DEBUG", 7);

   public static final int SQL_INFO_INT = 10042;
   public static final Level SQL_INFO = new CattLevel(SQL_INFO_INT,
           "SQL_INFO", 7);

   public static final int SQL_WARN_INT = 10043;
   public static final Level SQL_WARN = new CattLevel(SQL_WARN_INT,
           "SQL_WARN", 7);

   public static final int SQL_ERROR_INT = 10044;
   public static final Level SQL_ERROR = new CattLevel(SQL_ERROR_INT,
           "SQL_ERROR", 7);

   public static final int SQL_FATAL_INT = 10045;
   public static final Level SQL_FATAL = new CattLevel(SQL_FATAL_INT,
           "SQL_FATAL", 7);

   /**
    * Constructor for subordinate levels.
    * 
    * @param level
    * @param strLevel
    * @param syslogEquiv
    */
   protected CattLevel(int level, String strLevel, int syslogEquiv) {
      // Each constant above is built here at class initialization; level is what toInt returns and
      // what toLevel(int) and the filters switch on.
      super(level, strLevel, syslogEquiv);
   }

   /**
    * Convert an String to a Level. If the string passed as argument is not
    * one of the names below, it is handed to {@link Level#toLevel(String, Level)}.
    * 
    * @param sArg
    * @param defaultValue
    */
   public static Level toLevel(String sArg, Level defaultValue) {
      // Being static, this hides Level.toLevel(String, Level) rather than overriding it, so only
      // calls made through CattLevel reach it. log4j configuration resolves level values written
      // as NAME#class by calling this signature on that class by reflection.
      if (sArg == null) {
         return defaultValue;
      }
      // Upper-casing makes matching case-insensitive, so "jdbc_warn" yields SQL_WARN.
      String stringVal = sArg.toUpperCase();

      if (stringVal.equals("RUN")) {
         return RUN;
      } else if (stringVal.equals("LOG")) {
         return LOG;
      } else if (stringVal.equals("SQL")) {
         return SQL;
      } else if (stringVal.equals("EXCEPTION")) {
         return EXCEPTION;
      } else if (stringVal.equals("CUSTOM")) {
         return CUSTOM;
      } else if (stringVal.equals("LOG_DEBUG")) {
         return LOG_DEBUG;
      } else if (stringVal.equals("LOG_INFO")) {
         return LOG_INFO;
      } else if (stringVal.equals("LOG_WARN")) {
         return LOG_WARN;
      } else if (stringVal.equals("LOG_ERROR")) {
         return LOG_ERROR;
      } else if (stringVal.equals("LOG_FATAL")) {
         return LOG_FATAL;
      } else if (stringVal.equals("HEARTBEAT_DEBUG")) {
         return HEARTBEAT_DEBUG;
      } else if (stringVal.equals("HEARTBEAT_INFO")) {
         return HEARTBEAT_INFO;
      } else if (stringVal.equals("HEARTBEAT_WARN")) {
         return HEARTBEAT_WARN;
      } else if (stringVal.equals("HEARTBEAT_ERROR")) {
         return HEARTBEAT_ERROR;
      } else if (stringVal.equals("HEARTBEAT_FATAL")) {
         return HEARTBEAT_FATAL;
      } else if (stringVal.equals("EXCEPTION_DEBUG")) {
         return EXCEPTION_DEBUG;
      } else if (stringVal.equals("EXCEPTION_INFO")) {
         return EXCEPTION_INFO;
      } else if (stringVal.equals("EXCEPTION_WARN")) {
         return EXCEPTION_WARN;
      } else if (stringVal.equals("EXCEPTION_ERROR")) {
         return EXCEPTION_ERROR;
      } else if (stringVal.equals("EXCEPTION_FATAL")) {
         return EXCEPTION_FATAL;
      } else if (stringVal.equals("JDBC_DEBUG")) {
         return SQL_DEBUG;
      } else if (stringVal.equals("JDBC_INFO")) {
         return SQL_INFO;
      } else if (stringVal.equals("JDBC_WARN")) {
         return SQL_WARN;
      } else if (stringVal.equals("JDBC_ERROR")) {
         return SQL_ERROR;
      } else if (stringVal.equals("JDBC_FATAL")) {
         return SQL_FATAL;
      }

      // Any unlisted string, such as "INFO", goes to log4j's own table, which returns defaultValue
      // for names it does not know.
      return Level.toLevel(sArg, defaultValue);
   }

   /**
    * 
    * Convert the integer passed as argument to a level. If the integer passed
    * is not one of the levels defined here, it is handed to
    * {@link Level#toLevel(int)}.
    * 
    * @param i
    * @throws IllegalArgumentException
    */
   public static Level toLevel(int i) throws java.lang.IllegalArgumentException {
      // This method is static too, so it hides Level.toLevel(int). Each case returns the shared
      // instance held by the constant; for example 10043 gives SQL_WARN.
      switch (i) {
         case RUN_INT:
            return RUN;
         case LOG_INT:
            return LOG;
         case SQL_INT:
            return SQL;
         case EXCEPTION_INT:
            return EXCEPTION;
         case CUSTOM_INT:
            return CUSTOM;
         case LOG_DEBUG_INT:
            return (LOG_DEBUG);
         case LOG_INFO_INT:
            return (LOG_INFO);
         case LOG_WARN_INT:
            return LOG_WARN;
         case LOG_ERROR_INT:
            return LOG_ERROR;
         case LOG_FATAL_INT:
            return LOG_FATAL;
         case HEARTBEAT_DEBUG_INT:
            return HEARTBEAT_DEBUG;
         case HEARTBEAT_INFO_INT:
            return HEARTBEAT_INFO;
         case HEARTBEAT_WARN_INT:
            return HEARTBEAT_WARN;
         case HEARTBEAT_ERROR_INT:
            return HEARTBEAT_ERROR;
         case HEARTBEAT_FATAL_INT:
            return HEARTBEAT_FATAL;
         case EXCEPTION_DEBUG_INT:
            return EXCEPTION_DEBUG;
         case EXCEPTION_INFO_INT:
            return EXCEPTION_INFO;
         case EXCEPTION_WARN_INT:
            return EXCEPTION_WARN;
         case EXCEPTION_ERROR_INT:
            return EXCEPTION_ERROR;
         case EXCEPTION_FATAL_INT:
            return EXCEPTION_FATAL;
         case SQL_DEBUG_INT:
            return SQL_DEBUG;
         case SQL_INFO_INT:
            return SQL_INFO;
         case SQL_WARN_INT:
            return SQL_WARN;
         case SQL_ERROR_INT:
            return SQL_ERROR;
         case SQL_FATAL_INT:
            return SQL_FATAL;
         default:
            // Ints not defined here, such as 10016 or 20000, go to Level.toLevel(int), which
            // resolves the standard levels.
            return Level.toLevel(i);
      }
   }

}
