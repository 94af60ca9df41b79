package com.hp.creals;

import java.math.BigInteger;

/**
 * Yields op1 when selector is negative and op2 otherwise. Once a sign is learned it is kept in
 * selector_sign and never looked up again.
 */
class select_CR extends CR {
    CR selector;
    CR op1, op2;
    int selector_sign;  // If known, sign.  0 if not known.

    select_CR(CR s, CR o1, CR o2) {
	selector = s;
	// Need to force some evaluation to avoid bad split paths
        s.get_appr(-20).signum();
	op1 = o1;
	op2 = o2;
    }

    protected BigInteger approximate(int p) {
	switch(selector_sign) {
	  case -1:
	    return op1.get_appr(p);
	  case 1:
	    return op2.get_appr(p);
	  default:
	    // Dig deeper.
	    BigInteger op1_appr = op1.get_appr(p-1);
	    BigInteger op2_appr = op2.get_appr(p-1);
	    // When op1 and op2 differ by at most 1 at p-1, either one is close enough, so op1 is used
	    // without checking selector.
	    if (op1_appr.subtract(op2_appr).abs().compareTo(big1) <= 0) {
	      // Diff is small. Return appr. average.
	      return scale(op1_appr, -1);
	    }
	    // Worth looking at selector again.
	    if (selector.signum() < 0) {
	      selector_sign = -1;
	      return scale(op1_appr, -1);
	    } else {
	      selector_sign = 1;
	      return scale(op2_appr, -1);
	    }
	}
    }
}
