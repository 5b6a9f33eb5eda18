/*
 * Entry point that only constructs a RegexWindow, passing it a fixed Chinese text.
 */
package com.solretec.pub.tbox.regex;

import com.solretec.pub.tbox.regex.core.RegexWindow;

public class Main {
    public static void main(String[] args)
    {
        new RegexWindow("正则测试工具");
    }
}
