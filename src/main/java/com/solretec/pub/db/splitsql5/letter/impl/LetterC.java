package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

public class LetterC {

    /**
     * Records "create " as a pending keyword; it starts a statement only once a later object word
     * such as table confirms it.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.isHighLevel()) {
            return;
        }

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1 || scanner.getInQuotes() == 1) {
            return;
        }

        //create
        if (StringUtils.equals(scanner.getText(), index, "create ", true)) {
            scanner.getCache().add("create ");
            // Remembers the keyword position so the statement can start there when confirmed.
            scanner.setCacheSqlStart(index);
        }
    }
}
