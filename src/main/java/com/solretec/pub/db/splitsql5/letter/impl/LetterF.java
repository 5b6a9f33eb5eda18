package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

import java.util.List;

public class LetterF {

    /**
     * Confirms pending keywords: "from" after delete, "function" after drop or create.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.isHighLevel()) {
            return;
        }

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1 || scanner.getInQuotes() == 1) {
            return;
        }

        //from
        if (StringUtils.equals(scanner.getText(), index, "from", true)) {

            //space
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index - 1))) {
                return;
            }
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index + 4))) {
                return;
            }

            List<String> cache = scanner.getCache();
            // Only the first cached keyword counts, so an earlier pending keyword decides the
            // statement type.
            if (cache.size() > 0) {
                String key = cache.get(0);
                if ("delete ".equalsIgnoreCase(key)) {
                    // A statement already open at sign one is not restarted.
                    if (scanner.getSign() == 0) {
                        scanner.setSqlStart(scanner.getCacheSqlStart());
                        scanner.setSign(scanner.getSign() + 1);
                    }
                }
            }
        }

        //function
        if (StringUtils.equals(scanner.getText(), index, "function", true)) {

            //space
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index - 1))) {
                return;
            }
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index + 8))) {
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

                // Create function turns on high level, so the body is kept whole until a ";;" ends
                // it.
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
