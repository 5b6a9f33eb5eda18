package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;
import com.solretec.pub.db.splitsql5.StringUtils;

public class LetterD {

    /**
     * Records "delete " or "drop " as pending keywords whose start position is kept until a
     * following word confirms the statement.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.isHighLevel()) {
            return;
        }

        if (scanner.getInMultiAnnotation() == 1 || scanner.getInSingleAnnotation() == 1
                || scanner.getInDquotes() == 1 || scanner.getInQuotes() == 1) {
            return;
        }

        String statement = "delete ";

        //delete
        if (StringUtils.equals(scanner.getText(), index, statement, true)) {
            scanner.getCache().add(statement);
            scanner.setCacheSqlStart(index);
        }

        //drop
        statement = "drop ";
        if (StringUtils.equals(scanner.getText(), index, statement, true)) {
            scanner.getCache().add(statement);
            scanner.setCacheSqlStart(index);
        }
    }
}
