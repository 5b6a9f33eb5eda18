package com.solretec.pub.db.splitsql5.letter.impl;

import com.solretec.pub.db.splitsql5.Scanner;

public class LetterNewLine {

    /**
     * A newline closes an open line comment.
     */
    public static void execute(Scanner scanner, int index) {

        if (scanner.getInSingleAnnotation() == 1) {
            scanner.setInSingleAnnotation(scanner.getInSingleAnnotation() * -1);
        }
    }
}
