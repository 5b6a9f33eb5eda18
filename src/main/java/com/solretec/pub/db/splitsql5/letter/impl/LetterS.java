package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

public class LetterS {

    /**
     * "select " or "set " starts a statement at once, but only when none is open.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.isHighLevel()) {
            return;
        }

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1 || scanner.getInQuotes() == 1) {
            return;
        }

        //select
        if (StringUtils.equals(scanner.getText(), index, "select ", true) && scanner.getSign() == 0) {
            scanner.setSqlStart(index);
            scanner.setSign(scanner.getSign() + 1);
        }

        //set
        if (StringUtils.equals(scanner.getText(), index, "set ", true) && scanner.getSign() == 0) {
            // Skips the "set" inside "charset", which starts four characters earlier.
            if (index >= 4 && StringUtils.equals(scanner.getText(), index - 4, "charset", true)) {
                return;
            }
            scanner.setSqlStart(index);
            scanner.setSign(scanner.getSign() + 1);
        }
    }
}
