/*
 * Serializable value for a server-reported error: title, message, code and an optional list of
 * buttons, each with an action, label and url. All fields are final and set only in constructors.
 * The three-argument form leaves the button list null.
 */
package com.sysazo.net;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentsErrorValue implements Serializable {
    private static final long serialVersionUID = -1;

    private final String mTitle;
    private final String mMessage;
    private final String mCode;
    private final ArrayList<Button> mButtons;

    /**
     * One action choice attached to the error; ContentsErrorResponse creates it only with a
     * non-empty action and label.
     */
    public static class Button implements Serializable {
        private static final long serialVersionUID = -1;

        private final String mAction;
        private final String mLabel;
        private final String mUrl;

        public Button(String action, String label, String url) {
            mAction = action;
            mLabel = label;
            mUrl = url;
        }

        public String getAction() {
            return mAction;
        }

        public String getLabel() {
            return mLabel;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    public ContentsErrorValue(String title, String message, String code) {
        this(title, message, code, null);
    }

    public ContentsErrorValue(String title, String message, String code, ArrayList<Button> buttons) {
        mTitle = title;
        mMessage = message;
        mCode = code;
        mButtons = buttons;
    }

    /**
     * Returns the stored list itself, which may be null. Callers must null-check it, and any
     * change they make to it is seen by this object.
     */
    public ArrayList<Button> getButtons() {
        return mButtons;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        // Buttons are left out of the string form.
        return "ContentsErrorValue{" +
                "mTitle='" + mTitle + '\'' +
                ", mMessage='" + mMessage + '\'' +
                ", mCode='" + mCode + '\'' +
                '}';
    }
}
