/*
 * Returns a new, longer array with the first array's items and then the values; e.g. {"a"} plus
 * "b", "c" gives {"a","b","c"}.
 */
package com.zenmebex.android.util;

import java.util.Arrays;

public class ArrayUtils {

  public static String[] append(String[] array, String... values) {
    String[] result = Arrays.copyOf(array, array.length + values.length);
    System.arraycopy(values, 0, result, array.length, values.length);
    return result;
  }
}
