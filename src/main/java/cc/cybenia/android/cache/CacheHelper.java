/*
 * Declares an empty class in the cache package, with no members.
 */
package cc.cybenia.android.cache;

public class CacheHelper {

}
