/*
 * When log4j asks this factory for a logger that does not exist yet, it returns a new CustomLogger
 * with that name.
 */
package com.solretec.pub.log.factory;

import com.solretec.pub.log.CustomLogger;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Creates LoggerS based on the CustomLogger class.
 */
public class CustomLoggerFactory implements LoggerFactory {
   public CustomLoggerFactory() {
   }

   public Logger makeNewLoggerInstance(String name) {
      return new CustomLogger(name);
   }
}
