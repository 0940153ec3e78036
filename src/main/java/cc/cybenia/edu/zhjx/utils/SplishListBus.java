/*
 * Declares an empty class with no fields or methods.
 */
package cc.cybenia.edu.zhjx.utils;

public class SplishListBus {
}
