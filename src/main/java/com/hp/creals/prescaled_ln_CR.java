package com.hp.creals;

import java.math.BigInteger;

/**
 * Sums x - x^2/2 + x^3/3 - ..., the series for ln(1+x), so op must be small enough for it to
 * converge.
 */
class prescaled_ln_CR extends slow_CR {
    CR op;		// Real number, small enough that argument reduction
			// makes sense.
    prescaled_ln_CR(CR x) { op = x; }

    protected BigInteger approximate(int p) {
	int walk_prec = 3;   // Extra bits used during argument reduction.
	if (p >= 0) return big0;
	int iterate_prec = p
		- (bound_log2(-(p * 2)) + 1) - 3;
	BigInteger x_reduced = op.get_appr(p - walk_prec);
	// Moves x from scale p - walk_prec to iterate_prec, so the powers and the sum share one
	// scaling.
	BigInteger current_power = scale(x_reduced, (p - walk_prec) - iterate_prec);
	BigInteger current_term = big1.shiftLeft(-iterate_prec);
	BigInteger max_trunc_error = big1.shiftLeft(p - 4 - iterate_prec);
	int n = 1;
	int adj_sign = 1;
	BigInteger sum = current_power;
	current_term = sum;
	// We used alternating series.  current_power = x**n.
	// Current_term = current_power/n, with alternating sign.
	while (current_term.abs()
	       .compareTo(max_trunc_error) >= 0) {
	  if (Thread.interrupted() || CR.please_stop) throw new CR.AbortedException();
	  // Current_power *= x_reduced
	  n++;  adj_sign = -adj_sign;
	  current_power = scale(current_power.multiply(x_reduced),
				p - walk_prec);
	  // The sign of the divisor alternates the terms. BigInteger.divide truncates toward zero.
	  current_term = current_power.divide(BigInteger.valueOf(adj_sign * n));
	  sum = sum.add(current_term);
	}
	return scale(sum, iterate_prec - p);
    }
}
