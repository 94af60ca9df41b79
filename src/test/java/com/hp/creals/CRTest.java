/*
 * Tests the CR constructive reals: arithmetic, constants and functions checked against 100-digit
 * expansions, comparisons with and without a tolerance, and conversions to and from doubles and
 * integers. It also covers approximation caching, most-significant-digit bounds, large-argument
 * reduction, aborting through please_stop, precision overflow, domain errors and rounding in
 * toString. Because please_stop is static, resetStop clears it after each test so a failed abort
 * test cannot leak into the others.
 */
package com.hp.creals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.junit.After;
import org.junit.Test;

public class CRTest {
    private static final String PI =
            "3.1415926535897932384626433832795028841971693993751058209749445923078164062862089986280348253421170680";
    private static final String E =
            "2.7182818284590452353602874713526624977572470936999595749669676277240766303535475945713821785251664274";
    private static final String SQRT2 =
            "1.4142135623730950488016887242096980785696718753769480731766797379907324784621070388503875343276415727";
    private static final String LN2 =
            "0.6931471805599453094172321214581765680755001343602552541206800094933936219696947156058633269964186875";
    private static final String SIN1 =
            "0.8414709848078965066525023216302989996225630607983710656727517099919104043912396689486397435430526959";
    private static final String COS1 =
            "0.5403023058681397174009366074429766037323104206179222276700972553811003947744717645179518560871830893";
    private static final String TAN1 =
            "1.5574077246549022305069748074583601730872507723815200383839466056988613971517272895550999652022429838";
    private static final String THIRD =
            "0.3333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333333";

    @After
    public void resetStop() {
        CR.please_stop = false;
    }

    private static CR v(long n) {
        return CR.valueOf(n);
    }

    /** x to 5 digits and to the 100 digits of the known expansion. */
    private static void check(String low, String high, CR x) {
        // toString(n) gives n digits after the point, rounded.
        assertEquals(low, x.toString(5));
        assertEquals(high, x.toString(100));
    }

    @Test
    public void arithmeticCombinesValues() {
        check("0.33333", THIRD, v(1).divide(v(3)));
        check("0.33333", THIRD, v(3).inverse());
        check("-0.33333", "-" + THIRD, v(1).divide(v(-3)));
        check("-0.33333", "-" + THIRD, v(3).inverse().negate());
        check("1.41421", SQRT2, v(8).sqrt().divide(v(2)));
        // Builds "2." followed by 100 zeros from THIRD's digits.
        check("2.00000", "2." + THIRD.substring(2).replace('3', '0'), v(2).sqrt().multiply(v(2).sqrt()));
        check("3.14159", PI, CR.PI.add(v(7)).subtract(v(7)));
        // π·8/32·4 = π.
        check("3.14159", PI, CR.PI.shiftLeft(3).shiftRight(5).multiply(v(4)));
        assertEquals("5.000", v(-5).abs().toString(3));
        // select returns its first argument when the receiver is negative, else its second.
        assertEquals("1", v(-1).select(v(1), v(2)).toString(0));
        assertEquals("2", v(1).select(v(1), v(2)).toString(0));
    }

    @Test
    public void piIsKnown() {
        check("3.14159", PI, CR.PI);
    }

    @Test
    public void sqrtExpLn() {
        check("1.41421", SQRT2, v(2).sqrt());
        check("2.71828", E, v(1).exp());
        check("0.69315", LN2, v(2).ln());
    }

    @Test
    public void trigonometry() {
        check("0.84147", SIN1, v(1).sin());
        check("0.54030", COS1, v(1).cos());
        check("1.55741", TAN1, v(1).tan());
        // atan(1) = π/4, asin(1) = π/2, acos(-1) = π.
        check("3.14159", PI, v(1).atan().shiftLeft(2));
        check("3.14159", PI, v(1).asin().shiftLeft(1));
        check("3.14159", PI, v(-1).acos());
    }

    @Test
    public void comparesAndSigns() {
        assertEquals(1, CR.PI.compareTo(v(3)));
        assertEquals(-1, v(3).compareTo(CR.PI));
        CR near = CR.PI.add(v(1).shiftRight(200));
        // With tolerance 2^-100 the 2^-200 gap reads as equal; with 2^-300 it does not.
        assertEquals(0, CR.PI.compareTo(near, -100));
        assertEquals(-1, CR.PI.compareTo(near, -300));
        assertEquals(-1, CR.PI.negate().signum());
        assertEquals(1, v(1).shiftRight(100).signum());
        // At precision -50, the value 2^-100 gives sign 0.
        assertEquals(0, v(1).shiftRight(100).signum(-50));
    }

    @Test
    public void convertsDoublesAndNumbers() {
        // The exact binary value of the double 0.1, to 60 digits.
        assertEquals("0.100000000000000005551115123125782702118158340454101562500000",
                CR.valueOf(0.1).toString(60));
        assertEquals("-12.375", CR.valueOf(-12.375).toString(3));
        assertEquals(Math.PI, CR.PI.doubleValue(), 0.0);
        assertEquals((float) Math.E, v(1).exp().floatValue(), 0.0f);
        assertEquals(0.0, v(0).doubleValue(), 0.0);
        assertEquals(-12, v(-12).intValue());
        assertEquals(1L << 40, v(1).shiftLeft(40).longValue());
    }

    /** Counts its approximations of pi. */
    private static class Counted extends CR {
        int calls;

        /**
         * Delegates to π, so each call counted is one real evaluation.
         */
        protected BigInteger approximate(int p) {
            calls++;
            return CR.PI.get_appr(p);
        }
    }

    @Test
    public void coarserPrecisionIsServedFromCache() {
        Counted x = new Counted();
        BigInteger fine = x.get_appr(-100);
        // The -10 approximation is the cached -100 one scaled by -90 bits, with no new call.
        assertEquals(CR.scale(fine, -90), x.get_appr(-10));
        assertEquals(1, x.calls);
        // A finer precision than the cached one needs a new call.
        x.get_appr(-200);
        assertEquals(2, x.calls);
    }

    @Test
    public void msdOfSmallAndNegativeValues() {
        // 3 * 2^-50 lies between 2^(m-1) and 2^(m+1) for m = -49 or -48.
        int m = v(-3).shiftRight(50).msd(-100);
        assertTrue(m == -49 || m == -48);
        // 3·2^-50 lies below 2^-10, so msd(-10) gives Integer.MIN_VALUE, as it does for zero.
        assertEquals(Integer.MIN_VALUE, v(-3).shiftRight(50).msd(-10));
        assertEquals(Integer.MIN_VALUE, v(0).msd(-1000));
    }

    @Test
    public void largeArgumentsAreReduced() {
        BigInteger big = BigInteger.TEN.pow(30);
        assertEquals("26881171418161354484126255515800135873611118.7737419224151916086152802870349095649142",
                v(100).exp().toString(40));
        assertEquals("3.7200759760208359629596958038631183373589",
                v(-100).exp().multiply(CR.valueOf(BigInteger.TEN.pow(44))).toString(40));
        assertEquals("69.0775527898213705205397436405309262280330", CR.valueOf(big).ln().toString(40));
        // ln 10^30 is ten times ln 1000, and ln(1/1000) is −ln 1000.
        assertEquals("-6.9077552789821370520539743640530926228033", v(1000).inverse().ln().toString(40));
        assertEquals("-0.0901169019121380580303864289529873302744", CR.valueOf(big).sin().toString(40));
        assertEquals("0.9367521275331447869385325350749187757081", v(-1000000).cos().toString(40));
        // The atan of a large negative nears −π/2.
        assertEquals("-1.5707953267948966195646550249728847754319", v(-1000000).atan().toString(40));
    }

    @Test
    public void pleaseStopAborts() {
        CR.please_stop = true;
        // A series stops in its loop, a quotient in get_appr.
        assertThrows(CR.AbortedException.class, () -> v(2).sqrt().exp().toString(50));
        assertThrows(CR.AbortedException.class, () -> v(1).divide(v(3)).toString(5));
        // Cleared so the check below can finish.
        CR.please_stop = false;
        check("1.41421", SQRT2, v(2).sqrt());
    }

    @Test
    public void precisionBeyondLimitOverflows() {
        assertThrows(CR.PrecisionOverflowException.class, () -> v(1).get_appr(-(1 << 29)));
        // Zero's inverse, log and sign, and e to the 2^40, throw it too.
        assertThrows(CR.PrecisionOverflowException.class, () -> v(0).inverse().get_appr(0));
        assertThrows(CR.PrecisionOverflowException.class, () -> v(0).ln());
        assertThrows(CR.PrecisionOverflowException.class, () -> v(0).signum());
        assertThrows(CR.PrecisionOverflowException.class, () -> v(1L << 40).exp());
    }

    @Test
    public void outOfDomainThrows() {
        assertThrows(ArithmeticException.class, () -> v(-2).sqrt().toString(5));
        // ln of a negative throws at the call itself, before any digits are asked for.
        assertThrows(ArithmeticException.class, () -> v(-2).ln());
    }

    @Test
    public void toStringRoundsNegativesAndCarries() {
        // −2/3 rounds to −0.66667, and to −1 with no digits.
        assertEquals("-0.66667", v(-2).divide(v(3)).toString(5));
        assertEquals("-1", v(-2).divide(v(3)).toString(0));
        // 9.9999 carries to 10.00, and −99.9999 to −100.00.
        assertEquals("10.00", v(99999).divide(v(10000)).toString(2));
        assertEquals("-100.00", v(-999999).divide(v(10000)).toString(2));
        // 0.9996 carries into the units.
        assertEquals("1.000", v(9996).divide(v(10000)).toString(3));
        // −0.001 rounds to 0.00 with no minus sign.
        assertEquals("0.00", v(-1).divide(v(1000)).toString(2));
        // 3/64 = 0.046875 is 0.46875 tenths, a sixteenth from a half.
        assertEquals("0.0", v(3).shiftRight(6).toString(1));
        // −3/32 = −0.09375 rounds to −0.1.
        assertEquals("-0.1", v(-3).shiftRight(5).toString(1));
    }
}
