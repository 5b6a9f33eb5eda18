package com.solretec.pub.log.factory;

import com.solretec.pub.log.ThreadLogger;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Creates LoggerS based on the ThreadLogger class.
 */
public class ThreadLoggerFactory implements LoggerFactory {


   /**
    * No state is held, so one instance can serve every logger name it is asked for.
    */
   public ThreadLoggerFactory() {
   }

   /**
    * Creates the new logger instance.
    *
    * @param name the name
    *
    * @return the logger
    *
    * @see org.apache.log4j.spi.LoggerFactory#makeNewLoggerInstance(java.lang.String)
    */
   public Logger makeNewLoggerInstance(String name) {
      // Each call builds a fresh ThreadLogger; log4j caches it under the name, so this runs once
      // per name.
      return new ThreadLogger(name);
   }
}
