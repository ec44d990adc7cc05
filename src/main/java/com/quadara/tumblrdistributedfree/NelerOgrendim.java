/*
 * Declares an empty public class with no fields or methods.
 */
package com.quadara.tumblrdistributedfree;

public class NelerOgrendim {
}
