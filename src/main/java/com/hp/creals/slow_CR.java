package com.hp.creals;

import java.math.BigInteger;

// Base class for reals whose approximations are computed at rounded
// precisions and cached.
abstract class slow_CR extends CR {
    static int defaultPrecision = -64;
				// Smallest precision we should
				// ask for by default. Not final so that
				// it can be changed.
    static int precisionGranularity = 32;
				// Approximation requests are rounded to
				// precision being a multiple of granularity.
				// Should be a power of 2.
    public synchronized BigInteger get_appr(int p) {
	check_prec(p);
	// A result cached at min_prec serves any coarser p by scaling it down.
	if (appr_valid && p >= min_prec) {
	  // Fast path; previous result OK
	  return scale(max_appr, min_prec - p);
	}
	int new_prec = defaultPrecision;
	// Finer requests round down to a multiple of precisionGranularity. For example, p = -100 gives
	// (-131) & ~31 = -160.
	if (p < defaultPrecision) {
	 // Avoid quadratic recomputation.
	 new_prec = (p - precisionGranularity + 1) &
		~(precisionGranularity - 1);
	}
	BigInteger new_appr = approximate(new_prec);
	min_prec = new_prec;
	max_appr = new_appr;
	appr_valid = true;
	return scale(new_appr, new_prec - p);
    }
}
