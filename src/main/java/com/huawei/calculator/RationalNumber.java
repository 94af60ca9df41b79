package com.huawei.calculator;

import com.hp.creals.CR;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * An exact rational number of bounded size. The static operations take and return null for a
 * value that has no exact form here (an irrational operand, or a result past the size bound), so
 * that the caller falls back to its constructive real.
 */
class RationalNumber {
    static final RationalNumber ZERO = new RationalNumber(BigInteger.ZERO, BigInteger.ONE);

    /**
     * Numerators and denominators longer than this many bits are not kept exactly.
     */
    private static final int MAX_BITS = 1 << 20;

    private static final BigInteger FIVE = BigInteger.valueOf(5);

    final BigInteger num;

    final BigInteger den;

    /**
     * Thrown for a division by an exact zero.
     */
    static class ZeroDivisionException extends ArithmeticException {
        ZeroDivisionException() {
            super("Division by zero");
        }
    }

    /**
     * Kept in lowest terms with a positive denominator: 4/-6 becomes -2/3, and any zero becomes
     * 0/1, which equals checks against ONE rely on.
     */
    RationalNumber(BigInteger num, BigInteger den) {
        if (den.signum() == 0) {
            throw new ZeroDivisionException();
        }
        BigInteger gcd = num.gcd(den);
        if (den.signum() < 0) {
            gcd = gcd.negate();
        }
        this.num = num.divide(gcd);
        this.den = den.divide(gcd);
    }

    RationalNumber(long value) {
        this(BigInteger.valueOf(value), BigInteger.ONE);
    }

    int signum() {
        return num.signum();
    }

    double doubleValue() {
        // Divides to 16 significant digits first; a value past double range becomes infinity.
        return new BigDecimal(num).divide(new BigDecimal(den), MathContext.DECIMAL64).doubleValue();
    }

    /**
     * Bits of the integer part of the absolute value.
     */
    int wholeNumberBits() {
        // The division truncates: 7/2 gives 3, two bits; any value below 1 gives 0.
        return num.abs().divide(den).bitLength();
    }

    CR toCR() {
        CR value = CR.valueOf(num);
        return den.equals(BigInteger.ONE) ? value : value.divide(CR.valueOf(den));
    }

    @Override
    public String toString() {
        return den.equals(BigInteger.ONE) ? num.toString() : num + "/" + den;
    }

    private static RationalNumber bounded(BigInteger num, BigInteger den) {
        // Too large gives null, not an exception, so the caller falls back to its constructive
        // real.
        if (num.bitLength() > MAX_BITS || den.bitLength() > MAX_BITS) {
            return null;
        }
        return new RationalNumber(num, den);
    }

    static RationalNumber add(RationalNumber a, RationalNumber b) {
        if (a == null || b == null) {
            return null;
        }
        return bounded(a.num.multiply(b.den).add(b.num.multiply(a.den)), a.den.multiply(b.den));
    }

    static RationalNumber negate(RationalNumber a) {
        // Negation cannot grow the size, so it skips the bound.
        return a == null ? null : new RationalNumber(a.num.negate(), a.den);
    }

    static RationalNumber multiply(RationalNumber a, RationalNumber b) {
        if (a == null || b == null) {
            return null;
        }
        return bounded(a.num.multiply(b.num), a.den.multiply(b.den));
    }

    /**
     * Throws ZeroDivisionException for an exact zero, even when a has no exact form.
     */
    static RationalNumber inverse(RationalNumber a) {
        if (a == null) {
            return null;
        }
        if (a.signum() == 0) {
            throw new ZeroDivisionException();
        }
        // The constructor moves a negative sign to the numerator: -2/3 inverts to -3/2.
        return new RationalNumber(a.den, a.num);
    }

    static RationalNumber divide(RationalNumber a, RationalNumber b) {
        // A zero b throws before a is looked at, even when a is null.
        return multiply(a, inverse(b));
    }

    /**
     * a to the power of an integer; null when the result would pass the size bound.
     */
    static RationalNumber pow(RationalNumber a, BigInteger exp) {
        if (a == null || exp == null) {
            return null;
        }
        if (exp.signum() < 0) {
            // A negative power inverts first, so zero to a negative power throws
            // ZeroDivisionException.
            return pow(inverse(a), exp.negate());
        }
        // 1 and -1 are answered for any exponent, however large, without the size check: -1 to an
        // odd power stays -1.
        if (a.num.abs().equals(BigInteger.ONE) && a.den.equals(BigInteger.ONE)) {
            return exp.testBit(0) ? a : new RationalNumber(1);
        }
        if (a.signum() == 0) {
            // Zero to the power zero is taken as 1.
            return exp.signum() == 0 ? new RationalNumber(1) : a;
        }
        long bits = Math.max(a.num.bitLength(), a.den.bitLength());
        // Estimates the result as base bits times exponent: a 1000-bit base to the 1049th is
        // 1,049,000 bits, past 1,048,576, so null. The 31-bit test keeps the product in a long.
        if (exp.bitLength() > 31 || bits * exp.longValue() > MAX_BITS) {
            return null;
        }
        return bounded(a.num.pow(exp.intValue()), a.den.pow(exp.intValue()));
    }

    /**
     * The exact n-th root, or null when it is not rational (or too large to find).
     */
    static RationalNumber root(RationalNumber a, int n) {
        if (a == null || a.signum() < 0) {
            return null;
        }
        BigInteger num = exactRoot(a.num, n);
        BigInteger den = exactRoot(a.den, n);
        // Both parts must have exact roots: 4/9 gives 2/3, 2/9 gives null.
        return num == null || den == null ? null : new RationalNumber(num, den);
    }

    private static BigInteger exactRoot(BigInteger value, int n) {
        BigInteger root;
        if (n == 2) {
            root = value.sqrt();
        } else if (value.bitLength() < 1000) {
            // The double estimate is rounded, then checked by raising it to n, so a wrong estimate
            // gives null rather than a wrong root; below 1000 bits the double is finite.
            root = BigInteger.valueOf(Math.round(Math.pow(value.doubleValue(), 1.0 / n)));
        } else {
            return null;
        }
        return root.pow(n).equals(value) ? root : null;
    }

    /**
     * Fraction digits needed to write r exactly in decimal; Integer.MAX_VALUE when it has no
     * finite decimal form or no exact value.
     */
    static int digitsRequired(RationalNumber r) {
        if (r == null) {
            return Integer.MAX_VALUE;
        }
        BigInteger den = r.den;
        // Only factors of 2 and 5 end: for 1/40, den 40 has three 2s and one 5, so 3 digits,
        // 0.025. An integer needs 0.
        int twos = den.getLowestSetBit();
        den = den.shiftRight(twos);
        int fives = 0;
        while (den.mod(FIVE).signum() == 0) {
            den = den.divide(FIVE);
            fives++;
        }
        return den.equals(BigInteger.ONE) ? Math.max(twos, fives) : Integer.MAX_VALUE;
    }

    /**
     * The value as an integer, or null when it is not one.
     */
    static BigInteger asBigInteger(RationalNumber r) {
        return r != null && r.den.equals(BigInteger.ONE) ? r.num : null;
    }

    /**
     * The integer k when r = 10^k, else null.
     */
    static Integer log10(RationalNumber r) {
        if (r == null || r.signum() <= 0) {
            return null;
        }
        boolean whole = r.den.equals(BigInteger.ONE);
        // A fraction qualifies only as 1/10^k, so its numerator must be 1.
        BigInteger power = whole ? r.num : r.den;
        if (!whole && !r.num.equals(BigInteger.ONE)) {
            return null;
        }
        String digits = power.toString();
        if (!digits.matches("10*")) {
            return null;
        }
        // 1000 gives 3, 1/100 gives -2, and 1 gives 0.
        return whole ? digits.length() - 1 : 1 - digits.length();
    }
}
