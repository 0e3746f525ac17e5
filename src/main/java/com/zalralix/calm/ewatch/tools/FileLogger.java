/*
 * Appends one timestamped line to a fixed text file in a directory under external storage, only
 * while the static enabled flag is set.
 */
package com.zalralix.calm.ewatch.tools;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileLogger {
    private static boolean enabled = true;
    public static String logDir = Environment.getExternalStorageDirectory() + "/eSports";
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static String fileName = "eWatch.txt";

    public static void writeLog(String logString) {
        File file = new File(logDir, fileName);
        if (enabled) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String timeStr = timeFormat.format(calendar.getTime());
            try {
                // Append mode keeps earlier lines; if the file cannot be opened or written, for
                // example when the directory does not exist, the exception is swallowed and the
                // line is lost.
                FileWriter writer = new FileWriter(file, true);
                BufferedWriter out = new BufferedWriter(writer);
                // Each record is the yyyy-MM-dd HH:mm:ss time, then -->, then the message, ending
                // with CRLF.
                out.write(new StringBuilder(timeStr).append("-->").append(logString).toString());
                out.write("\r\n");
                out.close();
                writer.close();
            } catch (Exception e) {
            }
        }
    }
}
