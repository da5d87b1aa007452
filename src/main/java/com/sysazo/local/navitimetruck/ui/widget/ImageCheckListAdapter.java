/*
 * Keeps a checked flag for each list position in a parallel array, tagged with an id that a
 * subclass derives from the item, and keeps ImageCheckListItem rows in step with it. Bulk setters
 * change only the array; setupListItemView copies a stored flag into a row and routes the row's
 * taps back into the array and on to the ListView as item clicks.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageCheckListAdapter<T> extends ArrayAdapter<T> {

    /**
     * チェック情報
     */
    public static class CheckedItemInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String id;
        public boolean isChecked;

    }

    /** チェック情報配列 */
    private CheckedItemInfo[] mCheckedItemInfoArray;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param list リスト
     */
    public ImageCheckListAdapter(Context context, ArrayList<T> list) {
        super(context, 0, list);
        // Entries match list positions as of construction, and getItemUniqueId runs here, inside
        // the superclass constructor, before any subclass field is initialised.
        mCheckedItemInfoArray = new CheckedItemInfo[list.size()];
        for (int i = 0; i < list.size(); i++) {
            mCheckedItemInfoArray[i] = new CheckedItemInfo();
            mCheckedItemInfoArray[i].id = getItemUniqueId(list.get(i));
            mCheckedItemInfoArray[i].isChecked = false;
        }
    }

    /**
     * 全てのチェックを外す
     */
    public void clearChecked() {
        for (int i = 0; i < mCheckedItemInfoArray.length; i++) {
            mCheckedItemInfoArray[i].isChecked = false;
        }
    }

    /**
     * チェックされた数を返す
     */
    public int getCheckedCount() {
        int count = 0;
        final CheckedItemInfo[] info = mCheckedItemInfoArray;
        for (CheckedItemInfo anInfo : info) {
            if (anInfo.isChecked) {
                count++;
            }
        }
        return count;
    }

    /**
     * 全項目をチェック
     */
    public void setCheckedAll() {
        for (int i = 0; i < mCheckedItemInfoArray.length; i++) {
            // Positions whose isCheckedEnabled is false keep their current flag; no row view is
            // involved, so null is passed.
            if (isCheckedEnabled(i, null)) {
                mCheckedItemInfoArray[i].isChecked = true;
            }
        }
    }

    /**
     * ユニークIDリストからチェック
     * @param ids ユニークIDリスト
     */
    public void setCheckedByIds(List<String> ids) {
        for (int i = 0; i < mCheckedItemInfoArray.length; i++) {
            if (isCheckedEnabled(i, null)) {
                // Enabled entries end up checked exactly when their id is in ids, e.g. ids [a]
                // over items a, b gives a checked and b cleared, while disabled entries keep their
                // flag.
                if (ids.contains(mCheckedItemInfoArray[i].id)) {
                    mCheckedItemInfoArray[i].isChecked = true;
                } else {
                    mCheckedItemInfoArray[i].isChecked = false;
                }
            }
        }
    }

    /**
     * ユニークIDを返す
     *
     * @param item 項目
     */
    protected abstract String getItemUniqueId(T item);

    /**
     * 選択可能かどうか
     *
     * @param position ポジション
     * @param listItem リストアイテム
     * @return 選択可能
     */
    public boolean isCheckedEnabled(int position, ImageCheckListItem listItem) {
        // Always true here; overrides must accept a null listItem, since the bulk setters pass
        // one.
        return true;
    }

    /**
     * リストアイテムの設定
     *
     * @param position ポジション
     * @param listItem リストアイテム
     */
    protected void setupListItemView(final int position, final ImageCheckListItem listItem) {
        // Detaching the previous listener first stops the setChecked call below from writing a
        // reused row's old position into this slot.
        listItem.setOnCheckedListener(null);
        listItem.setCheckable(isCheckedEnabled(position, listItem));
        listItem.setChecked(mCheckedItemInfoArray[position].isChecked, false);
        listItem.setOnCheckedListener(new ImageCheckListItem.OnCheckedListener() {

            @Override
            public void onChecked(boolean checked) {
                // Store the flag, then report the tap to the ListView as a click whose id is the
                // row's check button id.
                mCheckedItemInfoArray[position].isChecked = checked;
                if (listItem.getParent() instanceof ListView) {
                    ((ListView) listItem.getParent()).performItemClick(listItem, position, listItem.getCheckButtonId());
                }
            }

        });
    }

    /**
     * チェック配列
     *
     * @return チェック配列
     */
    public CheckedItemInfo[] getCheckedArray() {
        // Returns the live array, so changes made through it alter the adapter's state directly.
        return mCheckedItemInfoArray;
    }

}
