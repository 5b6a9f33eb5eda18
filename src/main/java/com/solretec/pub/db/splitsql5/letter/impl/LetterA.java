package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

public class LetterA {

    /**
     * Runs only outside comments and quoted text; an "alter " keyword opens a statement and bumps
     * the nesting sign.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1 || scanner.getInQuotes() == 1) {
            return;
        }

        if (scanner.isHighLevel()) {
            return;
        }

        //alter

        if (StringUtils.equals(scanner.getText(), index, "alter ", true)) {
            // Only the first opener at sign zero fixes where the statement text starts.
            if (scanner.getSign() == 0) {
                scanner.setSqlStart(index);
            }
            scanner.setSign(scanner.getSign() + 1);
        }
    }
}
