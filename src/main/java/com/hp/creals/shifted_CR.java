/*
 * Answers each precision p with op's approximation at precision p minus count.
 */
package com.hp.creals;

import java.math.BigInteger;

class shifted_CR extends CR {
    CR op;
    int count;

    shifted_CR(CR x, int n) {
	op = x;
	count = n;
    }
    protected BigInteger approximate(int p) {
	return op.get_appr(p - count);
    }
}
