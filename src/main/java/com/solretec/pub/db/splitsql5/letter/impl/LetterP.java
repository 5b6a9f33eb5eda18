package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

import java.util.List;

public class LetterP {

    /**
     * Confirms drop or create pending before a standalone "procedure".
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.isHighLevel()) {
            return;
        }

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1 || scanner.getInQuotes() == 1) {
            return;
        }

        //procedure
        if (StringUtils.equals(scanner.getText(), index, "procedure", true)) {

            //space
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index - 1))) {
                return;
            }
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index + 9))) {
                return;
            }

            List<String> cache = scanner.getCache();
            if (cache.size() > 0) {
                String key = cache.get(0);
                if ("drop ".equalsIgnoreCase(key)) {
                    if (scanner.getSign() == 0) {
                        scanner.setSqlStart(scanner.getCacheSqlStart());
                        scanner.setSign(scanner.getSign() + 1);
                    }
                }

                // Create procedure switches to high level, so plain semicolons inside its body do
                // not end it.
                if ("create ".equalsIgnoreCase(key)) {
                    if (scanner.getSign() == 0) {
                        scanner.setSqlStart(scanner.getCacheSqlStart());
                        scanner.setSign(scanner.getSign() + 1);
                        scanner.setHighLevel(true);
                    }
                }
            }
        }
    }
}
