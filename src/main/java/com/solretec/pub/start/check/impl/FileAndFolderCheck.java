/*
 * Reads comma- or semicolon-separated file and folder names from configuration and resolves each
 * against checkPath with combPath. It reports each resolved path that does not exist. Any missing
 * entry fails the check, recorded as 1 or 0.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.start.check.AbstractCheck;

import java.io.File;

/**
 * 检测文件或目录存在 <br>
 * 配置信息例子：<br>
 * <code><pre>
 * &lt;fileAndFolderCheck caption="文件或目录存在检测"&gt;
 * 	&lt;file&gt;cs.log&lt;/file&gt;
 * 	&lt;folder&gt;test&lt;/folder&gt;
 * &lt;/fileAndFolderCheck&gt;
 * </pre></code><br>
 *
 */
public class FileAndFolderCheck extends AbstractCheck {
    private String[] files;

    private String[] folders;

    @Override
    public boolean check() {
        init();
        boolean flag = true;
        if (null != files) {
            // Files and folders are both checked even when files already failed, so every missing
            // path is reported.
            if (!checkFile(files)) {
                flag = false;
            }
        }
        if (null != folders) {
            if (!checkFolder(folders)) {
                flag = false;
            }
        }
        if (flag) {
            this.addResult(1);
        } else {
            this.addResult(0);
        }
        return flag;
    }

    private void init() {
        String fileList = CONF.getValue("startCheck/" + getElementName()
                + "/file");
        // A missing value becomes "", which splits into one empty entry. The path combPath builds
        // from checkPath and "" is then still tested.
        fileList = fileList == null ? "" : fileList;
        // Entries are not trimmed, so "a.log, b.log" yields " b.log" with a leading space.
        files = fileList.split(",|;");// 多个文件间通过逗号或分号分隔

        String folderList = CONF.getValue("startCheck/" + getElementName()
                + "/folder");
        folderList = folderList == null ? "" : folderList;
        folders = folderList.split(",|;");// 多个目录间通过逗号或分号分隔
    }

    private boolean checkFolder(String[] folders) {
        boolean flag = true;
        String folderPath;
        int len = folders.length;
        for (int i = 0; i < len; i++) {
            folderPath = folders[i];
            folderPath = combPath(checkPath, folderPath);
            if (!new File(folderPath).exists()) {
                flag = false;
                addResult(folderPath + " 目录不存在！");
            }
        }
        return flag;
    }

    private boolean checkFile(String[] files) {
        boolean flag = true;
        String filePath;
        int len = files.length;
        for (int i = 0; i < len; i++) {
            filePath = files[i];
            filePath = combPath(checkPath, filePath);
            if (!new File(filePath).exists()) {
                flag = false;
                addResult(filePath + " 文件不存在！");
            }
        }
        return flag;
    }

    @Override
    public String getElementName() {
        result.setName("文件目录检查");
        return "fileAndFolderCheck";
    }

}
