package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

public class LetterSemicolon {

    /**
     * Ends the open statement and stores its text, from the start up to but not including the
     * semicolon.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1 || scanner.getInQuotes() == 1) {
            return;
        }

        // In high level only ";;" ends the statement, so a single semicolon inside a routine body
        // is kept.
        if (scanner.isHighLevel() && scanner.getSign() == 1) {
            if (StringUtils.equals(scanner.getText(), index, ";;")) {
                scanner.setSign(scanner.getSign() - 1);
                scanner.setSqlEnd(index);

                String sql = scanner.getText().substring(scanner.getSqlStart(), scanner.getSqlEnd());
                scanner.getSqls().add(sql);

                scanner.setHighLevel(false);
                scanner.getCache().clear();
                // Resets the start to Integer.MIN_VALUE so a stale position is not reused; the
                // save point marks where the next scan resumes.
                scanner.setSqlStart(Integer.MIN_VALUE);
                scanner.setSavePoint(index);
            }
        } else {
            // The comment checks repeat the guard above, since only -1 reaches this point.
            if (scanner.getSign() == 1 && scanner.getInSingleAnnotation() == -1 && scanner.getInMultiAnnotation() == -1) {
                scanner.setSign(scanner.getSign() - 1);
                scanner.setSqlEnd(index);

                String sql = scanner.getText().substring(scanner.getSqlStart(), scanner.getSqlEnd());
                scanner.getSqls().add(sql);

                scanner.getCache().clear();
                scanner.setSqlStart(Integer.MIN_VALUE);
                scanner.setSavePoint(index);
            }

        }
    }
}
