package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

public class LetterQuotes {

    /**
     * Toggles the single-quote state unless a comment or double-quoted string is open.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1) {
            return;
        }

        //\'
        if (StringUtils.equals(scanner.getText(), index - 1, "\\'")) {
            return;
        }

        scanner.setInQuotes(scanner.getInQuotes() * -1);
    }
}
