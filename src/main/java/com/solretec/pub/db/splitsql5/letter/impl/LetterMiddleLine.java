package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

public class LetterMiddleLine {

    /**
     * Opens a line comment on "--" when no quote or comment is already active.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.getInDquotes() != -1 || scanner.getInQuotes() != -1 || scanner.getInMultiAnnotation() != -1) {
            return;
        }

        if (scanner.getInSingleAnnotation() != -1) {
            return;
        }

        // The second dash must exist, so a lone "-" at the end is ignored.
        if (index + 1 >= scanner.getText().length()) {
            return;
        }

        if (StringUtils.equals(scanner.getText(), index, "--")) {
            scanner.setInSingleAnnotation(scanner.getInSingleAnnotation() * -1);
        }
    }
}
