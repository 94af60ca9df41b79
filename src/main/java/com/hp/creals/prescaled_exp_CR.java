package com.hp.creals;

import java.math.BigInteger;

/**
 * Exponential by Taylor series. The series runs on an approximation of op at p - walk_prec, so it
 * converges only when the caller keeps op small.
 */
class prescaled_exp_CR extends CR {
    CR op;		// Real number, large absolute value.

    prescaled_exp_CR(CR x) { op = x; }

    protected BigInteger approximate(int p) {
	final int walk_prec = 3;  // Number of extra bits we walk left during
				  // argument reduction.
	if (p >= 1) return big0;  // exp result always between 1/4 and 4
	// We actually know more than this, usually, but it's awkward to
	// exploit, since op may have unbounded absolute value.
	int iterate_prec = p - 
		(bound_log2(2*(-p/2 + (walk_prec - 1))) + 1) - 3; 
	// Given the limited range, 3 guard digits should suffice.
	BigInteger x_scaled = op.get_appr(p - walk_prec);
	// Terms and sum are scaled by 2^-iterate_prec, so the first term, 1, becomes
	// 2^(-iterate_prec).
	BigInteger current_term = big1.shiftLeft(-iterate_prec);
	// The loop stops once a term drops below 2^(p-4) at the same scaling.
	BigInteger max_trunc_error = big1.shiftLeft(p - 4 - iterate_prec);
	int n = 0;
	// Iterate without reduction until current_term ~= 0.
	// We need the current term in a BigInteger variable, since it can
	// be big enough to overflow an int, and is the numerator for our
	// reduction.
	BigInteger sum = current_term;
	while (current_term.abs().compareTo(max_trunc_error) >= 0) {
	  if (Thread.interrupted() || CR.please_stop) throw new CR.AbortedException();
	  // current_term = current_term * op/n
	  n++;
	  // Each term is the previous term times x/n. Scaling by p - walk_prec removes the scaling
	  // that x_scaled carries.
	  current_term = scale(current_term.multiply(x_scaled), 
			       p - walk_prec)
			       .divide(BigInteger.valueOf(n));
	  sum = sum.add(current_term);
	}
	return scale(sum, iterate_prec - p);
    }
}
