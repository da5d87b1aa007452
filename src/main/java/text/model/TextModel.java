/*
 * Holds an immutable pair of text and color that can only be created through Builder. Builder
 * rejects an empty color but accepts null text. Equality and the hash code combine both fields,
 * and handle null text.
 */
package text.model;

import android.text.TextUtils;

/**
 * テキストモデル
 */
public class TextModel {
    private final String text;
    private final String color;

    public static Builder builder(){
        return new Builder();
    }

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        // The constructor is private, so build is the only way to create a model, and color is
        // always non-empty.
        if(o == this){
            return true;
        }
        if(!(o instanceof TextModel)){
            return false;
        }
        final TextModel m = (TextModel) o;
        // Rejects early on differing hashes; equal models always have equal hashes, so this never
        // rejects a real match.
        if(hashCode() != m.hashCode()){
            return false;
        }
        // Compares text with null in mind, since the builder allows null text.
        if((text == null && m.text != null) || (text != null && !text.equals(m.text))){
            return false;
        }
        // color needs no null check because build requires it to be non-empty.
        return color.equals(m.color);
    }

    @Override
    public int hashCode() {
        // Adds the two hashes and treats null text as 0, e.g. hash(t) + hash(c).
        return text != null ? (text.hashCode() + color.hashCode()) : color.hashCode();
    }

    /**
     * コンストラクタ。
     * このクラスのインスタンス生成にはBuilderクラスを使用してください。
     * @param text テキスト
     * @param color 色
     */
    private TextModel(String text, String color) {
        this.text = text;
        this.color = color;
    }

    /**
     * テキストモデルのインスタンスを生成するビルダークラス。
     * テキストと色を指定し、あとはbuild()でインスタンスを生成する。
     * 色は空でないかどうかのチェックのみ実施する。
     */
    public static class Builder {
        /**
         * Both values start as null until their setters are called; the setters return the builder
         * so calls can be chained.
         */
        private String text;
        private String color;

        /**
         * テキストモデルを生成する。
         * @return テキストモデル
         */
        public TextModel build(){
            // TextUtils.isEmpty is true for both null and "", so either one makes build throw;
            // text is not checked.
            if(!TextUtils.isEmpty(color)){
                return new TextModel(text, color);
            } else {
                throw new IllegalArgumentException("Text model must have a color");
            }
        }
        public Builder setColor(String color){
            this.color = color;
            return this;
        }
        public Builder setText(String text){
            this.text = text;
            return this;
        }
    }
}
