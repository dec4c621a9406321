/*
 * Checks PostFixCompute.compute on space-separated postfix tokens by the string it returns:
 * arithmetic as a decimal such as "7.0", comparisons and AND/OR as "true" or "false", date
 * differences as whole counts.
 */
package com.fentalix.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The postfix rules that the forms' formulas and execute conditions are evaluated by. */
@RunWith(RobolectricTestRunner.class)
public class PostFixComputeTest {

    /**
     * Splitting on single spaces means no operand may contain a space.
     */
    private static String compute(String postfix) {
        return new PostFixCompute().compute(Arrays.asList(postfix.split(" ")));
    }

    @Test
    public void arithmeticTakesTheLeftOperandFirstAndAnUnchosenDropdownAsZero() {
        assertEquals("30.0", compute("12 2.5 *"));
        assertEquals("6.0", compute("10 4 -"));
        assertEquals("2.5", compute("10 4 /"));
        assertEquals("7.0", compute("3 4 +"));
        assertEquals("0.0", compute("--Select-- 7 *"));
        assertEquals("6.5", compute("2 3 * 0.5 +"));
    }

    @Test
    public void comparisonsAndLogicGiveTrueOrFalse() {
        assertEquals("true", compute("12 10 >"));
        assertEquals("false", compute("3 5 >="));
        assertEquals("true", compute("Repair repair ="));
        // 5 and 5.0 are equal as numbers yet expected to differ, so != compares the tokens as
        // text.
        assertEquals("true", compute("5 5.0 !="));
        // Reads as (12 > 10) AND (New != Repair), each comparison leaving its result for AND.
        assertEquals("true", compute("12 10 > New Repair != AND"));
        assertEquals("false", compute("false false OR"));
    }

    @Test
    public void dateDifferencesCountFromTheSecondDateToTheFirst() {
        assertEquals("2", compute("03-Jan-2026 01-Jan-2026 DAYDIFF"));
        assertEquals("48", compute("03-Jan-2026 01-Jan-2026 HOURDIFF"));
        assertEquals("1", compute("01-Feb-2026 31-Jan-2026 MONTHDIFF"));
        assertEquals("1", compute("01-Jan-2027 31-Dec-2026 YEARDIFF"));
        // A single date before DAYDIFF is expected to give "EXP", not an exception.
        assertEquals("EXP", compute("01-Jan-2026 DAYDIFF"));
    }
}
