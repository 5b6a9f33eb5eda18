package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

import java.util.List;

public class LetterI {

    /**
     * Records "insert " as pending and confirms it when a standalone "into" follows.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.isHighLevel()) {
            return;
        }

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1 || scanner.getInQuotes() == 1) {
            return;
        }

        //insert
        if (StringUtils.equals(scanner.getText(), index, "insert ", true)) {
            scanner.getCache().add("insert ");
            scanner.setCacheSqlStart(index);
        }

        //into
        if (StringUtils.equals(scanner.getText(), index, "into", true)) {

            //space
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index - 1))) {
                return;
            }
            if (!Scanner.checkIsSpaceOrNewline(scanner.getText().charAt(index + 4))) {
                return;
            }

            List<String> cache = scanner.getCache();
            if (cache.size() > 0) {
                String key = cache.get(0);
                if ("insert ".equalsIgnoreCase(key)) {
                    if (scanner.getSign() == 0) {
                        // The statement starts at the insert keyword, not at "into".
                        scanner.setSqlStart(scanner.getCacheSqlStart());
                        scanner.setSign(scanner.getSign() + 1);
                    }
                }
            }
        }
    }
}
