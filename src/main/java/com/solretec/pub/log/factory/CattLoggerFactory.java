/*
 * Makes log4j build each new named logger as a CattLogger whenever this factory is the one asked
 * to create it.
 */
package com.solretec.pub.log.factory;

import com.solretec.pub.log.CattLogger;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Creates LoggerS based on the CattLogger class.
 */
public class CattLoggerFactory implements LoggerFactory {
   public CattLoggerFactory() {
   }

   public Logger makeNewLoggerInstance(String name) {
      return new CattLogger(name);
   }
}
