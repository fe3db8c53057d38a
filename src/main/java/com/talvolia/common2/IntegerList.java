/*
 * Named list type for Integer values, adding nothing to ArrayList.
 */
package com.talvolia.common2;

import java.util.ArrayList;

public class IntegerList extends ArrayList<Integer>  {
}
