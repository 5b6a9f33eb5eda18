package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

public class LetterU {

    /**
     * "update " starts a statement at once when none is open.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.isHighLevel()) {
            return;
        }

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1 || scanner.getInQuotes() == 1) {
            return;
        }

        //update
        if (StringUtils.equals(scanner.getText(), index, "update ", true) && scanner.getSign() == 0) {
            scanner.setSqlStart(index);
            scanner.setSign(scanner.getSign() + 1);
        }
    }
}
