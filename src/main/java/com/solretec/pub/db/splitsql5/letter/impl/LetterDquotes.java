package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

public class LetterDquotes {

    /**
     * Toggles the double-quote state unless a block comment, line comment or single-quoted string
     * is open.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInQuotes() == 1) {
            return;
        }

        //\"
        if (StringUtils.equals(scanner.getText(), index - 1, "\\\"")) {
            return;
        }

        scanner.setInDquotes(scanner.getInDquotes() * -1);
    }
}
