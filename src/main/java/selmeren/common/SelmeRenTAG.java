/*
 * Declares an empty public class with no fields or methods.
 */
package selmeren.common;

public class SelmeRenTAG {

}
