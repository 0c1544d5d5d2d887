/*
 * Defines numeric window type codes as offsets from codeBase and gives named aliases to the first
 * nine.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.type;

/**
 * 用于定义WindowType
 */

public class WindowTypes {

    /**
     * codeBase is not final, so the codes are not compile-time constants; each is computed once
     * when the class initializes, and changing codeBase afterwards does not move them.
     */
    public static int codeBase = 0;

    public static final int codeOne = codeBase + 1;
    public static final int codeTwo = codeBase + 2;
    public static final int codeThree = codeBase + 3;
    public static final int codeFour = codeBase + 4;
    public static final int codeFive = codeBase + 5;
    public static final int codeSix = codeBase + 6;
    public static final int codeSeven = codeBase + 7;
    public static final int codeEight = codeBase + 8;
    public static final int codeNine = codeBase + 9;
    public static final int codeTen = codeBase + 10;
    public static final int codeEleven = codeBase + 11;
    public static final int codeTwelve = codeBase + 12;
    public static final int codeThirteen = codeBase + 13;
    public static final int codeFourteen = codeBase + 14;

    public static final int bigBall = codeOne;
    public static final int notification = codeTwo;
    public static final int notificationGuide = codeThree;
    public static final int shutOkBall = codeFour;
    public static final int smallBallCry = codeFive;
    public static final int smallBallEmail = codeSix;
    public static final int smallBallNewCollection = codeSeven;
    public static final int newCollection = codeEight;
    /**
     * Example: one is codeNine, which works out to 0 + 9 = 9 at initialization.
     */
    public static final int one = codeNine;
}
