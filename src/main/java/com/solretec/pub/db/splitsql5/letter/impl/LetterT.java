package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

import java.util.List;

public class LetterT {

    /**
     * Confirms drop or create pending before a standalone "table" or "trigger".
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.isHighLevel()) {
            return;
        }

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1 || scanner.getInQuotes() == 1) {
            return;
        }

        //table
        if (StringUtils.equals(scanner.getText(), index, "table", true)) {

            //space
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index - 1))) {
                return;
            }
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index + 5))) {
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

                // Create table stays at normal level, so its first unquoted semicolon ends it.
                if ("create ".equalsIgnoreCase(key)) {
                    if (scanner.getSign() == 0) {
                        scanner.setSqlStart(scanner.getCacheSqlStart());
                        scanner.setSign(scanner.getSign() + 1);
                    }
                }
            }
        }

        //trigger
        if (StringUtils.equals(scanner.getText(), index, "trigger", true)) {

            //space
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index - 1))) {
                return;
            }
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index + 7))) {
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

                // Create trigger switches to high level because its body holds semicolons and
                // needs ";;" to end.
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
