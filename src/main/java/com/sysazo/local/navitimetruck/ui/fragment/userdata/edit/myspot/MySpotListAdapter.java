/*
 * Binds MY spot rows held as ContentValues to a checkable list item: the name, an optional
 * address, the name of the folder the spot belongs to, a tag for extension spots and an optional
 * action button. Row views are reused through a ViewHolder kept in each view's tag. Check handling
 * comes from ImageCheckListAdapter, keyed by each row's ID field, and setIsAreaUnknown can switch
 * it off for the whole list.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBConsts;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListAdapter;
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * MY地点を表示するアダプタクラス
 */
public class MySpotListAdapter extends ImageCheckListAdapter<ContentValues> {

    /**
     * A drawable resource id for the row button; 0 hides the button.
     */
    private final int mActionIcon;

    /**
     * Defaults to false, which leaves checking to the base adapter.
     */
    private boolean mIsAreaUnknown = false;

    public MySpotListAdapter(Context mContext, ArrayList<ContentValues> objects, int actionIcon) {
        super(mContext, objects);
        mActionIcon = actionIcon;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the child views only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_spot_list_checkable_item, parent, false);
            viewHolder = new ViewHolder();
            ViewHolder.setMainTextView(viewHolder, (TextView) convertView.findViewById(R.id.text1));
            ViewHolder.setSubTextView(viewHolder, (TextView) convertView.findViewById(R.id.text2));
            ViewHolder.setAffiliationTextView(viewHolder, (TextView) convertView.findViewById(R.id.text3));
            ViewHolder.setMySpotPlusTag(viewHolder, convertView.findViewById(R.id.my_spot_plus_tag));
            ViewHolder.setButton(viewHolder, (ImageButton) convertView.findViewById(R.id.action_button));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // View 設定
        ViewHolder.getMainTextView(viewHolder).setText(getItem(position).getAsString(UserDataDBConsts.Fields.NAME.name()));
        String address = getItem(position).getAsString(UserDataDBConsts.Fields.ADDRESS.name());
        // Visibility is set in both branches because a recycled view may still carry the state of
        // an earlier row.
        if (!TextUtils.isEmpty(address)) {
            ViewHolder.getSubTextView(viewHolder).setText(address);
            ViewHolder.getSubTextView(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getSubTextView(viewHolder).setVisibility(View.GONE);
        }
        // A folder matches only when both its id and its extension flag equal the row's, so a
        // normal folder and an extension folder with the same id are told apart.
        String folderId = getItem(position).getAsString(UserDataDBConsts.Fields.FOLDER_ID.name());
        boolean isExtension = getItem(position).getAsBoolean(UserDataDBConsts.Fields.EXTENSION_MY_FOLDER.name());
        String folderName = "";
        // Scans all folders from the database for this row; if none matches, folderName stays
        // empty and the affiliation line is hidden.
        List<MyFolder> folders = UserDataDBAccessor.getInstance(getContext()).getMyFolders(true);
        for (MyFolder folder : folders) {
            if (TextUtils.equals(folder.folderId, folderId) && folder.extensionMyFolder == isExtension) {
                folderName = folder.folderName;
                break;
            }
        }
        if (!TextUtils.isEmpty(folderName)) {
            ViewHolder.getAffiliationTextView(viewHolder).setText(folderName);
            ViewHolder.getAffiliationTextView(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getAffiliationTextView(viewHolder).setVisibility(View.GONE);
        }

        // MY地点Plusのタグ表示
        if (getItem(position).getAsBoolean(UserDataDBConsts.Fields.EXTENSION_MY_SPOT.name())) {
            ViewHolder.getMySpotPlusTag(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getMySpotPlusTag(viewHolder).setVisibility(View.GONE);
        }

        // アクションが指定されているなら表示する
        if (mActionIcon != 0) {
            ViewHolder.getButton(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getButton(viewHolder).setImageResource(mActionIcon);
            // Forwards a button tap as an item click on the ListView, with the row's position and
            // the button's view id, so the list's own item-click listener handles it.
            ViewHolder.getButton(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parent instanceof ListView) {
                        ListView listView = (ListView) parent;
                        listView.performItemClick(v, position, v.getId());
                    }
                }
            });
        } else {
            ViewHolder.getButton(viewHolder).setVisibility(View.GONE);
        }

        // The cast needs the inflated layout root to be an ImageCheckListItem.
        ImageCheckListItem item = (ImageCheckListItem) convertView;
        setupListItemView(position, item);
        // Runs after setupListItemView so the check icon the base setup may show is removed again.
        if (mIsAreaUnknown) {
            item.deleteCheckIcon();
        }

        return convertView;
    }

    @Override
    protected String getItemUniqueId(ContentValues item) {
        // The row's ID field is the key under which the base adapter tracks check state.
        return item.getAsString(UserDataDBConsts.Fields.ID.name());
    }

    @Override
    public boolean isCheckedEnabled(int position, ImageCheckListItem view) {
        // When the area is unknown, checking is refused, and the icon is removed only if a view
        // was passed in, since the view may be null.
        if (mIsAreaUnknown) {
            if (view != null) {
                view.deleteCheckIcon();
            }
            return false;
        } else {
            return super.isCheckedEnabled(position, view);
        }
    }

    /**
     * チェックボックスを非表示にする
     *
     * @param value チェックを無効にする場合 ＝ true
     */
    protected void setIsAreaUnknown(boolean value) {
        mIsAreaUnknown = value;
    }

    /**
     * Holds the child views found at inflation so that rebinding a recycled row skips
     * findViewById.
     */
    private static class ViewHolder {
        private TextView mMainTextView;
        private TextView mSubTextView;
        private TextView mAffiliationTextView;
        private View mMySpotPlusTag;
        private ImageButton mButton;

        private static void setMainTextView(ViewHolder holder, TextView textView) {
            holder.mMainTextView = textView;
        }

        private static void setSubTextView(ViewHolder holder, TextView textView) {
            holder.mSubTextView = textView;
        }

        private static void setAffiliationTextView(ViewHolder holder, TextView textView) {
            holder.mAffiliationTextView = textView;
        }

        private static void setMySpotPlusTag(ViewHolder holder, View mySpotPlusTag) {
            holder.mMySpotPlusTag = mySpotPlusTag;
        }

        private static TextView getMainTextView(ViewHolder holder) {
            return holder.mMainTextView;
        }

        private static TextView getSubTextView(ViewHolder holder) {
            return holder.mSubTextView;
        }

        private static TextView getAffiliationTextView(ViewHolder holder) {
            return holder.mAffiliationTextView;
        }

        private static View getMySpotPlusTag(ViewHolder holder) {
            return holder.mMySpotPlusTag;
        }

        private static void setButton(ViewHolder holder, ImageButton button) {
            holder.mButton = button;
        }

        private static ImageButton getButton(ViewHolder holder) {
            return holder.mButton;
        }
    }
}
