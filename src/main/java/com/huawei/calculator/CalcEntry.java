package com.huawei.calculator;

import android.content.Context;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An entry with a display label that can write itself to a stream.
 */
abstract class CalcEntry {
	
	abstract CharSequence label(Context context);
	
	abstract void write(DataOutput dataOutput) throws IOException;
}
