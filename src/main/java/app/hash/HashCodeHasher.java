/*
 * Hashes text as the decimal string of String.hashCode, so "a" yields "97".
 */
package app.hash;

public class HashCodeHasher implements StringHasher {
    @Override
    public String hash(String text) {
        return String.valueOf(text.hashCode());
    }
}
