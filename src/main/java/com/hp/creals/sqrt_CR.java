package com.hp.creals;

import java.math.BigInteger;

// Square root.  Low precisions are computed from a floating point
// estimate; higher ones use a Newton step from a less precise
// approximation.
class sqrt_CR extends CR {
    final int fp_prec = 50;
    final int fp_op_prec = 60;
    CR op;
    sqrt_CR(CR x) { op = x; }

    protected BigInteger approximate(int p) {
	  // A square root halves the exponent, so op is examined at about twice the precision.
	  int iter_prec = 2*p - 1;
	int msd = op.msd(iter_prec);  // needed only for rough calcs
	// op is below 2^iter_prec, so its root is below about 2^p and 0 is within error.
	if (msd <= iter_prec) return big0;
	BigInteger result_ms;  // Approximation to sqrt of argument, computed
		// back to msd.
        int actual_prec = (msd / 2) - p;
	if (actual_prec > fp_prec) {
	  // Do it the slow way
	  int current_prec = msd / 2 - (6  // conservatively account
			 // for the facts that msd estimate may be off and that
			 // we need a few guard bits.
			 + actual_prec / 2);
	  // Takes the root at about half the bits and refines it with one Newton step: (s^2 + x) /
	  // (2s), rounded.
	  BigInteger last_sqrt = get_appr(current_prec);
	  BigInteger last_sqr = last_sqrt.multiply(last_sqrt)
		    .add(op.get_appr(2*current_prec));
	  return scale(last_sqr, current_prec - p).divide(last_sqrt)
			.add(big1).shiftRight(1);
		// Uses ordinary Newton iteration.
	}
	else {
	  int prec_incr = msd - fp_op_prec;
	  // Even, so (prec_incr - fp_op_prec)/2 halves the exponent exactly; fp_op_prec is also even.
	  prec_incr = prec_incr & ~1; // Make it even
	  BigInteger scaled_arg = op.get_appr(prec_incr);
	  double x = scaled_arg.shiftLeft(fp_op_prec).doubleValue();
	  // Only this double path checks the sign; the Newton path does not.
	  if (x < 0.) throw new ArithmeticException("sqrt(negative)");
	  double fl_sqrt = Math.sqrt(x);
	    result_ms = shift(BigInteger.valueOf((long)fl_sqrt),
			    (prec_incr - fp_op_prec)/2 - p);
	  return result_ms;
	}
    }
}
