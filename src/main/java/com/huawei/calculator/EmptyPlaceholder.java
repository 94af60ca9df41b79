/*
 * Declares a package-private class with no fields or methods.
 */
package com.huawei.calculator;

class EmptyPlaceholder {
}
