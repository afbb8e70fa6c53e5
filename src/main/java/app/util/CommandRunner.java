/*
 * Runs one system command through Runtime.exec and collects its standard output line by line.
 */
package app.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行一条系统命令并按行返回其输出；命令无法执行时返回 null
 */
public class CommandRunner {
    public static List<String> run(String command) {
        Process process = null;
        try {
            // Runtime.exec(String) splits the string on whitespace, so an argument containing
            // spaces cannot be quoted.
            process = Runtime.getRuntime().exec(command);
            List<String> lines = new ArrayList<>();
            // Only standard output is read; standard error is not consumed.
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            // The exit code is ignored, so a command that fails still returns whatever it printed.
            process.waitFor();
            return lines;
        } catch (Exception e) {
            // On failure the method returns null rather than an empty list, so callers must check
            // for null.
            return null;
        } finally {
            if (process != null) {
                // destroy() runs on every path, including success.
                process.destroy();
            }
        }
    }
}
