/*
 * Checked exception thrown by the automatic database check when configuration, connection,
 * snapshot reading or snapshot writing fails, optionally wrapping the cause.
 */
package com.solretec.pub.start.check.exception;

/**
 * 自动检查数据库环境异常类
 * 
 */
public class AutoDbCheckException extends Exception {
    private static final long serialVersionUID = 4349417687110372614L;

    public AutoDbCheckException(String message, Throwable cause) {
        super(message, cause);
    }

    public AutoDbCheckException(String expInfo) {
        super(expInfo);
    }
}
