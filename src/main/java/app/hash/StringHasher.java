package app.hash;

/**
 * 文字列からハッシュ文字列 (キャッシュのファイル名などに使う) を作る。
 */
public interface StringHasher {
    String hash(String text);
}
