package com.hp.creals;

import java.math.BigInteger;

/**
 * A constructive real number: a value that can be approximated to any precision. get_appr(p)
 * gives an integer n with |n * 2^p - x| < 2^p. Subclasses supply approximate(p); the last result
 * is cached at min_prec and serves every coarser request; get_appr, msd and signum(int) hold the
 * lock while they read or fill that cache.
 */
public abstract class CR extends Number {
    /** Thrown when please_stop is set or the thread is interrupted during a computation. */
    public static class AbortedException extends RuntimeException {
    }

    /** Thrown when a precision beyond the supported limit is requested. */
    public static class PrecisionOverflowException extends RuntimeException {
    }

    /** Set by the caller to stop every running computation with an AbortedException. */
    public static volatile boolean please_stop = false;

    static final BigInteger big0 = BigInteger.ZERO;
    static final BigInteger big1 = BigInteger.ONE;
    private static final BigInteger big10 = BigInteger.TEN;

    int min_prec;           // Precision of max_appr.
    BigInteger max_appr;    // The finest approximation computed so far.
    boolean appr_valid = false;

    /** Returns an approximation of this value scaled by 2^-p, within 1 of the exact value. */
    protected abstract BigInteger approximate(int p);

    /** k * 2^n, rounded to the nearest integer. */
    static BigInteger scale(BigInteger k, int n) {
        // For n < 0: shift to one extra bit, add 1, drop it, which rounds half up. With n = -1, 5
        // gives 3 and -5 gives -2.
        if (n >= 0) {
            return k.shiftLeft(n);
        }
        return k.shiftLeft(n + 1).add(big1).shiftRight(1);
    }

    /** k * 2^n, rounded down. */
    static BigInteger shift(BigInteger k, int n) {
        // A negative n is an arithmetic right shift, which rounds toward negative infinity: -5 at
        // -1 gives -3.
        return k.shiftLeft(n);
    }

    /** An upper bound on log2(|n|): the bit length of |n|. */
    static int bound_log2(int n) {
        // bound_log2(5) is 3 and bound_log2(0) is 0.
        return 32 - Integer.numberOfLeadingZeros(Math.abs(n));
    }

    /** Throws PrecisionOverflowException for a precision beyond 2^28 bits either way. */
    static void check_prec(int n) {
        // The limit is 1 << 28, that is 268435456 bits.
        if (n < -(1 << 28) || n > (1 << 28)) {
            throw new PrecisionOverflowException();
        }
    }

    public synchronized BigInteger get_appr(int p) {
        check_prec(p);
        // A cached approximation at a finer precision is rounded down to the coarser request.
        // Cached at -10, a request at -4 shifts it by 6 bits.
        if (appr_valid && p >= min_prec) {
            return scale(max_appr, min_prec - p);
        }
        // Checked only when a new approximation is computed; a cache hit never aborts.
        // Thread.interrupted also clears the thread's interrupt flag.
        if (Thread.interrupted() || please_stop) {
            throw new AbortedException();
        }
        BigInteger result = approximate(p);
        // Reached only for p below min_prec or an empty cache, so min_prec only ever decreases.
        min_prec = p;
        max_appr = result;
        appr_valid = true;
        return result;
    }

    /**
     * Position m of the most significant bit, with 2^(m-1) < |x| < 2^(m+1), or Integer.MIN_VALUE
     * when |x| < 2^n.
     */
    public synchronized int msd(int n) {
        // An approximation of magnitude 0 or 1 says nothing about the leading bit, so a finer one
        // is taken.
        if (!appr_valid || max_appr.abs().compareTo(big1) <= 0) {
            get_appr(n - 1);
            if (max_appr.abs().compareTo(big1) <= 0) {
                return Integer.MIN_VALUE;
            }
        }
        // Cached at -10 as 1536, which has 11 bits, this gives 0, since 1.5 lies between 2^-1 and
        // 2^1.
        return min_prec + max_appr.abs().bitLength() - 1;
    }

    /** msd at ever finer precisions; runs into the precision limit for zero. */
    private int iter_msd() {
        // Tries precisions 0, -16, -48, -112 and so on. For zero it goes on until check_prec
        // throws PrecisionOverflowException.
        for (int prec = 0; ; prec = 2 * prec - 16) {
            int m = msd(prec);
            if (m != Integer.MIN_VALUE) {
                return m;
            }
        }
    }

    /** The sign, or 0 when |x| < 2^a (then the sign may also be returned). */
    public synchronized int signum(int a) {
        // Any nonzero approximation n has the sign of x, because |n − x·2^-p| < 1.
        if (appr_valid && max_appr.signum() != 0) {
            return max_appr.signum();
        }
        return get_appr(a - 1).signum();
    }

    /** The sign; runs into the precision limit for zero. */
    public int signum() {
        // Tries a = -20, -40, -80 and so on until a sign appears or check_prec throws.
        for (int a = -20; ; a *= 2) {
            int result = signum(a);
            if (result != 0) {
                return result;
            }
        }
    }

    /** Compares with x, returning 0 when they are equal and possibly when within 2^a. */
    public int compareTo(CR x, int a) {
        int need = a - 2;
        BigInteger mine = get_appr(need);
        BigInteger other = x.get_appr(need);
        // mine − other ≥ 2 leaves a gap that two errors, each below 1, cannot close.
        if (mine.compareTo(other.add(big1)) > 0) {
            return 1;
        }
        if (mine.compareTo(other.subtract(big1)) < 0) {
            return -1;
        }
        return 0;
    }

    /** Compares with x; runs into the precision limit when they are equal. */
    public int compareTo(CR x) {
        for (int a = -20; ; a *= 2) {
            int result = compareTo(x, a);
            if (result != 0) {
                return result;
            }
        }
    }

    public static CR valueOf(BigInteger n) {
        return new int_CR(n);
    }

    public static CR valueOf(long n) {
        return valueOf(BigInteger.valueOf(n));
    }

    public static CR valueOf(int n) {
        return valueOf((long) n);
    }

    /** The exact value of a finite double. */
    public static CR valueOf(double n) {
        if (Double.isNaN(n) || Double.isInfinite(n)) {
            throw new ArithmeticException("not a finite number");
        }
        // Subnormals and zero report an exponent below MIN_EXPONENT. Clamping keeps scalb exact
        // for them.
        int exp = Math.max(Math.getExponent(n), Double.MIN_EXPONENT);
        // The mantissa is an exact integer below 2^53. For 0.75 the exponent is -1 and the
        // mantissa is 3·2^51.
        long mantissa = (long) Math.scalb(n, 52 - exp);
        return valueOf(mantissa).shiftLeft(exp - 52);
    }

    private static final CR ONE = valueOf(1);

    /**
     * π = 16·atan(1/5) − 4·atan(1/239). Both arguments are below the 3/8 bound of the series.
     */
    public static final CR PI = new prescaled_atan_CR(valueOf(5).inverse()).shiftLeft(4)
            .subtract(new prescaled_atan_CR(valueOf(239).inverse()).shiftLeft(2));

    private static final CR HALF_PI = PI.shiftRight(1);

    // ln 2 = 7 ln(10/9) - 2 ln(25/24) + 3 ln(81/80), each a fast series.
    private static final CR LN2 = new prescaled_ln_CR(valueOf(9).inverse()).multiply(valueOf(7))
            .subtract(new prescaled_ln_CR(valueOf(24).inverse()).shiftLeft(1))
            .add(new prescaled_ln_CR(valueOf(80).inverse()).multiply(valueOf(3)));

    public CR add(CR x) {
        return new add_CR(this, x);
    }

    public CR negate() {
        return new neg_CR(this);
    }

    public CR subtract(CR x) {
        return add(x.negate());
    }

    public CR multiply(CR x) {
        return new mult_CR(this, x);
    }

    /** 1/x; runs into the precision limit for zero. */
    public CR inverse() {
        return new inv_CR(this);
    }

    public CR divide(CR x) {
        return multiply(x.inverse());
    }

    public CR shiftLeft(int n) {
        check_prec(n);
        return new shifted_CR(this, n);
    }

    public CR shiftRight(int n) {
        check_prec(n);
        return new shifted_CR(this, -n);
    }

    /** a when this is negative, else b. */
    public CR select(CR a, CR b) {
        return new select_CR(this, a, b);
    }

    public CR abs() {
        // Both branches are built eagerly; select_CR decides by this value's sign.
        return select(negate(), this);
    }

    public CR sqrt() {
        return new sqrt_CR(this);
    }

    /** The nearest integer to this / d, within 1/2 + 1/16. */
    private BigInteger rounded_quotient(CR d) {
        // The quotient at -4 errs by under 1/16, hence the 1/2 + 1/16 bound.
        return scale(divide(d).get_appr(-4), -4);
    }

    /** exp(x) = 2^k exp(x - k ln 2), the latter with |x - k ln 2| < 1/2. */
    public CR exp() {
        // An approximation in sixteenths of magnitude at most 6 means |x| < 7/16, inside the 1/2
        // the series needs.
        if (get_appr(-4).abs().compareTo(BigInteger.valueOf(6)) <= 0) {
            return new prescaled_exp_CR(this);
        }
        BigInteger k = rounded_quotient(LN2);
        // A k of more than 28 bits would pass the shift limit that check_prec enforces.
        if (k.bitLength() > 28) {
            throw new PrecisionOverflowException();
        }
        CR reduced = subtract(LN2.multiply(valueOf(k)));
        return new prescaled_exp_CR(reduced).shiftLeft(k.intValue());
    }

    /** ln(x) = ln(x 2^-k) + k ln 2, with x 2^-k within a factor sqrt(2) of 1. */
    public CR ln() {
        int m = iter_msd();
        BigInteger appr = get_appr(m - 20);
        if (appr.signum() < 0) {
            throw new ArithmeticException("ln(negative)");
        }
        // appr is near 2^20, and its log2 is rounded to the nearest integer. For x = 3: m = 1,
        // appr = 3·2^19, log2 ≈ 20.58 rounds to 21, k = 2, and 3/4 lies within √2 of 1.
        int k = m - 20 + (int) Math.round(Math.log(appr.doubleValue()) / Math.log(2));
        CR result = new prescaled_ln_CR(shiftRight(k).subtract(ONE));
        return k == 0 ? result : result.add(LN2.multiply(valueOf(k)));
    }

    /** cos(x) = (-1)^n cos(x - n pi), the latter from 2 cos^2(h) - 1 with h = (x - n pi) / 2. */
    public CR cos() {
        // A magnitude of at most 15 sixteenths keeps |x| < 1 for the series.
        if (get_appr(-4).abs().compareTo(BigInteger.valueOf(15)) <= 0) {
            return new prescaled_cos_CR(this);
        }
        BigInteger n = rounded_quotient(PI);
        // The quotient error stays below 9/16, so |x − nπ| ≤ 9π/16 ≈ 1.77 and its half is below 1.
        CR half = new prescaled_cos_CR(subtract(PI.multiply(valueOf(n))).shiftRight(1));
        CR result = half.multiply(half).shiftLeft(1).subtract(ONE);
        // An odd n flips the sign, as cos(x − π) = −cos(x).
        return n.testBit(0) ? result.negate() : result;
    }

    public CR sin() {
        // sin(x) = cos(π/2 − x).
        return HALF_PI.subtract(this).cos();
    }

    public CR tan() {
        return sin().divide(cos());
    }

    /** atan(x) = 2 atan(x / (1 + sqrt(1 + x^2))) until |x| < 3/8, then a series. */
    public CR atan() {
        // At most 5 sixteenths keeps |x| < 3/8, the series bound.
        if (get_appr(-4).abs().compareTo(BigInteger.valueOf(5)) <= 0) {
            return new prescaled_atan_CR(this);
        }
        // Each step halves the angle, so |x| shrinks until it falls under 3/8.
        return divide(ONE.add(ONE.add(multiply(this)).sqrt())).atan().shiftLeft(1);
    }

    /** asin(x) = 2 atan(x / (1 + sqrt(1 - x^2))), also at x = 1 and -1. */
    public CR asin() {
        // The denominator is at least 1 wherever the root exists. At x = 1 the quotient is 1,
        // giving 2·atan(1) = π/2.
        return divide(ONE.add(ONE.subtract(multiply(this)).sqrt())).atan().shiftLeft(1);
    }

    public CR acos() {
        return HALF_PI.subtract(asin());
    }

    /** n decimal digits after the point, rounded to nearest (half up when too close to tell). */
    public String toString(int n) {
        // Multiplying by 10^n turns the wanted digits into an integer. For 1/3 with n = 2 the
        // scaled value is 33.3…, shown as "0.33".
        CR scaled = n > 0 ? multiply(valueOf(big10.pow(n))) : this;
        int guard = 4;
        BigInteger appr = scaled.get_appr(-guard);
        // Only an approximation exactly halfway between two results leaves the rounding open.
        while (guard < 100 && appr.mod(big1.shiftLeft(guard)).equals(big1.shiftLeft(guard - 1))) {
            guard *= 2;
            appr = scaled.get_appr(-guard);
        }
        BigInteger digits = scale(appr, -guard);
        StringBuilder text = new StringBuilder(digits.abs().toString());
        if (n > 0) {
            // Pads so that a digit stays before the point: 5 with n = 3 becomes "0005" and then
            // "0.005".
            while (text.length() <= n) {
                text.insert(0, '0');
            }
            text.insert(text.length() - n, '.');
        }
        // The sign is taken from the rounded digits, so a value that rounds to 0 shows no minus.
        if (digits.signum() < 0) {
            text.insert(0, '-');
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return toString(10);
    }

    @Override
    public int intValue() {
        // Within 1 of x, not truncated: 2.7 may give 2 or 3. BigInteger.intValue keeps only the
        // low 32 bits.
        return get_appr(0).intValue();
    }

    @Override
    public long longValue() {
        return get_appr(0).longValue();
    }

    @Override
    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public double doubleValue() {
        // Below 2^-1080 the value is under the smallest double and becomes 0.0.
        int m = msd(-1080);
        if (m == Integer.MIN_VALUE) {
            return 0.0;
        }
        // At m − 60 the approximation has about 61 bits, more than a double's 53. scalb restores
        // the scale.
        return Math.scalb(get_appr(m - 60).doubleValue(), m - 60);
    }

    /** An exact integer. */
    private static class int_CR extends CR {
        final BigInteger value;

        int_CR(BigInteger n) {
            value = n;
        }

        protected BigInteger approximate(int p) {
            return scale(value, -p);
        }
    }

    private static class add_CR extends CR {
        final CR op1, op2;

        add_CR(CR x, CR y) {
            op1 = x;
            op2 = y;
        }

        protected BigInteger approximate(int p) {
            // Two errors below 2^(p-2) and a rounding of 1/2 stay below 1.
            return scale(op1.get_appr(p - 2).add(op2.get_appr(p - 2)), -2);
        }
    }

    private static class neg_CR extends CR {
        final CR op;

        neg_CR(CR x) {
            op = x;
        }

        protected BigInteger approximate(int p) {
            // Negation keeps the error bound, so no extra precision is asked for.
            return op.get_appr(p).negate();
        }
    }

    private static class mult_CR extends CR {
        final CR op1, op2;

        mult_CR(CR x, CR y) {
            op1 = x;
            op2 = y;
        }

        protected BigInteger approximate(int p) {
            // The shift floors toward negative infinity: p = -11 gives -6, then -7.
            int half_prec = (p >> 1) - 1;
            CR big = op1, other = op2;
            int msd_big = op1.msd(half_prec);
            if (msd_big == Integer.MIN_VALUE) {
                msd_big = op2.msd(half_prec);
                if (msd_big == Integer.MIN_VALUE) {
                    // Both below 2^half_prec, so the product is below 2^(p-2).
                    return big0;
                }
                big = op2;
                other = op1;
            }
            // |big| < 2^(msd_big+1): other's error times |big| stays below 2^(p-2).
            int prec_other = p - msd_big - 3;
            BigInteger appr_other = other.get_appr(prec_other);
            if (appr_other.signum() == 0) {
                return big0;
            }
            // |other's approximation| < 2^bound, so big's error times it stays below 2^(p-2).
            int bound = prec_other + appr_other.abs().bitLength();
            int prec_big = p - bound - 2;
            BigInteger appr_big = big.get_appr(prec_big);
            // The product is in units of 2^(prec_big + prec_other) and is rescaled, with rounding,
            // to 2^p.
            return scale(appr_big.multiply(appr_other), prec_big + prec_other - p);
        }
    }

    private static class inv_CR extends CR {
        final CR op;

        inv_CR(CR x) {
            op = x;
        }

        protected BigInteger approximate(int p) {
            int msd = op.iter_msd();
            // |1/x| < 2^(1-msd) <= 2^(p-1).
            if (msd + p >= 2) {
                return big0;
            }
            // With d = op's approximation at prec, 2^(-p-prec) / d errs by less than 1/4.
            int prec = p + 2 * msd - 5;
            BigInteger divisor = op.get_appr(prec);
            BigInteger abs_divisor = divisor.abs();
            // Adding half the divisor makes the integer division round to nearest.
            BigInteger dividend = big1.shiftLeft(-p - prec).add(abs_divisor.shiftRight(1));
            BigInteger result = dividend.divide(abs_divisor);
            // Magnitudes are divided and the sign applied afterwards, so rounding is the same on
            // both sides of zero.
            return divisor.signum() < 0 ? result.negate() : result;
        }
    }

    /** cos(op) by its Taylor series, for |op| < 1. */
    private static class prescaled_cos_CR extends slow_CR {
        final CR op;

        prescaled_cos_CR(CR x) {
            op = x;
        }

        protected BigInteger approximate(int p) {
            // |cos| ≤ 1, and a unit of 2^p is at least 2 here, so 0 lies within 1 unit.
            if (p >= 1) return big0;
            // The guard bits grow with the log of the precision. p = -100 gives bound_log2(108) =
            // 7 and iterate_prec -111.
            int iterate_prec = p - bound_log2(8 - p) - 4;
            int op_prec = p - 3;
            BigInteger op_appr = op.get_appr(op_prec);
            BigInteger current_term = big1.shiftLeft(-iterate_prec);
            BigInteger max_trunc_error = big1.shiftLeft(p - 4 - iterate_prec);
            BigInteger sum = current_term;
            long n = 0;
            // Stops once a term drops below 2^(p−4). With |op| < 1 the terms shrink and alternate
            // in sign.
            while (current_term.abs().compareTo(max_trunc_error) >= 0) {
                // Checked at every term because the series can run long.
                if (Thread.interrupted() || please_stop) throw new AbortedException();
                n += 2;
                current_term = scale(current_term.multiply(op_appr), op_prec);
                current_term = scale(current_term.multiply(op_appr), op_prec)
                        .divide(BigInteger.valueOf(-n * (n - 1)));
                sum = sum.add(current_term);
            }
            return scale(sum, iterate_prec - p);
        }
    }

    /** atan(op) by its Taylor series, for |op| < 3/8. */
    private static class prescaled_atan_CR extends slow_CR {
        final CR op;

        prescaled_atan_CR(CR x) {
            op = x;
        }

        protected BigInteger approximate(int p) {
            if (p >= 1) return big0;
            int iterate_prec = p - bound_log2(8 - p) - 4;
            int op_prec = p - 3;
            BigInteger op_appr = op.get_appr(op_prec);
            // The first term is op itself, moved to iterate_prec.
            BigInteger current_power = op_appr.shiftLeft(op_prec - iterate_prec);
            BigInteger current_term = current_power;
            BigInteger max_trunc_error = big1.shiftLeft(p - 4 - iterate_prec);
            BigInteger sum = current_term;
            int n = 1;
            while (current_term.abs().compareTo(max_trunc_error) >= 0) {
                if (Thread.interrupted() || please_stop) throw new AbortedException();
                n += 2;
                current_power = scale(current_power.multiply(op_appr), op_prec);
                // The negation alternates the signs: x − x³/3 + x⁵/5 − ….
                current_power = scale(current_power.multiply(op_appr), op_prec).negate();
                current_term = current_power.divide(BigInteger.valueOf(n));
                sum = sum.add(current_term);
            }
            return scale(sum, iterate_prec - p);
        }
    }
}
