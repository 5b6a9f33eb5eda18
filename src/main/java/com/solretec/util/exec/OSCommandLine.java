package com.solretec.util.exec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 调用操作系统命令行执行命令的工具类。
 */
public class OSCommandLine {

    public static String encoding = System.getProperty("file.encoding");

    public static String osName = System.getProperty("os.name");

    /**
     * 打开指定路径的文件；目前只支持windows系统。
     * 
     * @param filePath 文件夹或文件（可带绝对路径或相对路径）
     * @throws Exception
     */
    public static void openFile(String filePath) throws Exception {
        if (!osName.startsWith("Win")) { // windows系统Win95,Win98,Win2k,Win7
                                            // 均可以包含.startsWith("Win")
            throw new Exception("不支持linux系统！");
        }

        File file = new File(filePath);
        Runtime runtime = Runtime.getRuntime();
        // The absolute path is joined in unquoted, so the command line is split wherever the path
        // has spaces.
        runtime.exec("rundll32 url.dll FileProtocolHandler " + file.getAbsolutePath());
    }

    /**
     * 调用命令行，执行指定命令；对于linux系统，通过sh执行。
     * 
     * @param cmd 字符串命令
     * @return 程序运行结果
     * @throws IOException
     * @throws InterruptedException
     */
    public static String execute(String cmd) throws IOException, InterruptedException {
        String reStr = null;
        Process process = null;
        String[] processCmd = getProcessCmd(cmd);

        process = Runtime.getRuntime().exec(processCmd);
        try {
            reStr = getExecuteReturn(process);
        }
        catch (UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException("字符集编码设置错误！");
        }

        return reStr;
    }

    /**
     * 直接执行指定命令，不经过shell。
     * 
     * @param cmd 字符串命令
     * @return 程序运行结果
     * @throws IOException
     * @throws InterruptedException
     */
    public static String executeLinux(String cmd) throws IOException, InterruptedException {
        String reStr = null;
        Process process = Runtime.getRuntime().exec(cmd);
        try {
            reStr = getExecuteReturn(process);
        }
        catch (UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException("字符集编码设置错误！");
        }

        return reStr;
    }

    /**
     * Always returns three elements: shell, its "run one command" switch, and cmd as one argument,
     * so the shell parses cmd, not Runtime.exec.
     */
    private static String[] getProcessCmd(String cmd) {
        String[] processCmd = new String[3];
        // Exact match on "Windows 95" picks command.com; every other name starting with "Win" gets
        // cmd.exe.
        if (osName.equals("Windows 95")) {
            processCmd[0] = "command.com";
            processCmd[1] = "/C";
        }
        else if (osName.startsWith("Win")) {
            processCmd[0] = "cmd.exe";
            processCmd[1] = "/C";
        }
        else { // unix or linux
            processCmd[0] = "/bin/sh";
            processCmd[1] = "-c";
        }
        processCmd[2] = cmd;

        return processCmd;
    }

    /**
     * 读取进程的标准输出和错误输出，并在末尾追加退出码。
     */
    private static String getExecuteReturn(Process process) throws IOException, InterruptedException {
        StringBuffer buf = new StringBuffer();
        InputStream ins = process.getInputStream();
        final InputStream errins = process.getErrorStream();
        // stderr is read on its own thread while stdout is read here, so a process that fills its
        // stderr pipe first does not block; the returned text has all stdout lines before all
        // stderr lines.
        final StringBuffer[] err = { new StringBuffer() };
        Thread errReader = new Thread() {
            public void run() {
                try {
                    err[0] = readLine(errins);
                } catch (IOException e) {
                }
            }
        };
        errReader.start();

        // read inputStream
        buf = readLine(ins);
        errReader.join();
        buf.append(err[0]);

        // get process's exit value
        int exitValue = process.waitFor();
        // The exit code always ends the result after a newline, so a caller can take the text
        // after the last "\n" as the status; e.g. "a\nb\n" plus exit 0 gives "a\nb\n\n0".
        buf.append("\n").append(exitValue);

        ins.close();
        process.destroy();

        return buf.toString();
    }

    private static StringBuffer readLine(InputStream ins) throws IOException {
        StringBuffer buf = new StringBuffer();
        // Both output streams are decoded with the JVM's file.encoding, not the console code page,
        // so the child's output must be in that charset to read correctly.
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins, encoding));

        String line = null;
        while ((line = reader.readLine()) != null) {
            buf.append(line).append("\n");
        }
        return buf;
    }

    /**
     * 使用命令行来拷贝文件；暂无法指定编码读取内容，因此只推荐用于拷贝文件/文件夹使用。
     * 
     * @param sourcePath
     * @param targetPath
     * @throws IOException
     * @throws InterruptedException
     */
    public static void copy(String sourcePath, String targetPath) throws IOException, InterruptedException {
        String[] cmd = null;
        File file = new File(sourcePath);

        if (osName.startsWith("Win")) {
            if (file.isFile()) {
                // Called with "" only to pick the shell and switch; copy is a shell built-in and
                // has no executable of its own.
                String[] shell = getProcessCmd("");
                cmd = new String[] { shell[0], shell[1], "copy", quoteWindowsArg(sourcePath),
                        quoteWindowsArg(targetPath) };
            }
            else { // 是文件夹
                if (sourcePath.endsWith("\\"))
                    throw new IOException("源目录不能以 '\\' 结尾，否则命令无效!");

                // xcopy runs without a shell, /e also copies empty subfolders, and /i takes a
                // missing target as a folder instead of asking.
                cmd = new String[] { "xcopy", sourcePath, targetPath, "/e", "/i" };
            }
        }
        else { // linux os
            cmd = new String[] { "cp", "-r", sourcePath, targetPath };
        }

        Process process = Runtime.getRuntime().exec(cmd);
        try {
            getExecuteReturn(process);
        }
        catch (UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException("字符集编码设置错误！");
        }
    }

    private static String quoteWindowsArg(String arg) throws IOException {
        // The path is wrapped in double quotes so spaces survive; a quote inside would end the
        // quoting early, so it is refused.
        if (arg.indexOf('"') >= 0)
            throw new IOException("路径不能包含双引号: " + arg);
        return "\"" + arg + "\"";
    }

}
