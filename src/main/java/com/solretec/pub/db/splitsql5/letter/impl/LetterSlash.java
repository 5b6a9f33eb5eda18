package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

public class LetterSlash {

    public static void execute(Scanner scanner, int index) {

        if (scanner.getInDquotes() != -1 || scanner.getInQuotes() != -1 || scanner.getInSingleAnnotation() != -1) {
            return;
        }

        if (scanner.getInMultiAnnotation() != -1) {
            return;
        }

        if (index + 3 >= scanner.getText().length()) {
            return;
        }

        if (StringUtils.equals(scanner.getText(), index, "/*")) {
            scanner.setInMultiAnnotation(scanner.getInMultiAnnotation() * -1);
        }
    }
}
