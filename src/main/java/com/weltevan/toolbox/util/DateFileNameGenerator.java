/*
 * Supplies xLog's file printer with the log file name held by the shared LoggingService, ignoring
 * the log level and timestamp it is passed.
 */
package com.weltevan.toolbox.util;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.weltevan.toolbox.hpsclient.LoggingService;

/**
 * Takes the log file name from the shared LoggingService.
 */
public class DateFileNameGenerator implements FileNameGenerator {


    @Override
    public String generateFileName(int logLevel, long timestamp) {
        return LoggingService.Companion.getSharedInstance().getLogName();
    }

    @Override
    public boolean isFileNameChangeable() {
        return true;
    }
}
