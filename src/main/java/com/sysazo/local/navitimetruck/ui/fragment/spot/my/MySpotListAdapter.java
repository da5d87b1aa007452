/*
 * Binds a list of MySpot entries to RecyclerView rows that show the name, an optional address and
 * a quick-action button. The button's look depends on whether the spot-share helper already has
 * the spot recorded. The options and the helper exist only after setOption is called, and setSpots
 * replaces the list and redraws it. Row taps and button taps go to the MySpotListListener given to
 * the constructor, and a successful button action records the spot in the helper and updates the
 * button.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.my;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSpotSearchHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotResourceUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

import java.util.ArrayList;

public class MySpotListAdapter extends RecyclerView.Adapter<MySpotListAdapter.MySpotListViewHolder> {

    private ArrayList<MySpot> mMySpotList = new ArrayList<>();
    private MySpotListListener mListener;
    private SpotSearchOptions mOption = null;
    private SpotShareSpotSearchHelper mSpotShareSpotSearchHelper = null;
    private LayoutInflater mInflater;

    public MySpotListAdapter(MySpotListListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mMySpotList.size();
    }

    @Override
    public void onBindViewHolder(MySpotListViewHolder holder, int position) {
        if (mMySpotList.size() <= 0) {
            return;
        }

        holder.setSpot(mMySpotList.get(position), position == 0);
    }

    @Override
    public MySpotListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent's context and reused for every later row.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mInflater.inflate(R.layout.my_spot_list_item, parent, false);
        return new MySpotListAdapter.MySpotListViewHolder(view, mListener);
    }

    /**
     * Declared as an inner, non-static class so each holder reads the adapter's current mOption
     * and mSpotShareSpotSearchHelper at bind time.
     */
    public class MySpotListViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        boolean mIsChecked;
        MySpotListListener listener;
        TextView mMainTextView;
        TextView mSubTextView;
        View mButton;
        ImageView mButtonImageView;
        MySpot mSpot;

        public MySpotListViewHolder(View itemView, MySpotListListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
            mMainTextView = (TextView) itemView.findViewById(R.id.text1);
            mSubTextView = (TextView) itemView.findViewById(R.id.text2);
            mButton = itemView.findViewById(R.id.spot_search_item_list_btn);
            mButtonImageView = (ImageView) itemView.findViewById(R.id.spot_search_item_list_btn_image);
        }

        /**
         * Runs on every bind, including when a holder is recycled for another spot, so the checked
         * state, the texts and both click listeners are all reset here and not in the constructor.
         */
        private void setSpot(final MySpot spot, boolean isFirst) {
            mSpot = spot;
            mMainTextView.setText(spot.name);
            if (!TextUtils.isEmpty(spot.address)) {
                mSubTextView.setText(spot.address);
                mSubTextView.setVisibility(View.VISIBLE);
            } else {
                mSubTextView.setVisibility(View.GONE);
            }

            // Before setOption is called the helper is null and every spot is shown as unchecked.
            if (mSpotShareSpotSearchHelper != null &&
                    mSpotShareSpotSearchHelper.existsAddedSpot(spot.name, spot.lat, spot.lon)) {
                mIsChecked = true;
            } else {
                mIsChecked = false;
            }

            SpotResourceUtils.setUpQuickActionButton(mOption, mButtonImageView, mIsChecked);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onSelectSpot(spot);
                }
            });

            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A spot that has already been added only shows a toast; the listener is
                    // called only for unchecked spots.
                    if (mIsChecked) {
                        TruckToast.show(itemView.getContext(), R.string.spot_search_spot_share_spot_already_added_message, TruckToast.Duration.LENGTH_SHORT);
                    } else {
                        mListener.onSelectListBtn(spot, new SpotActionResponseListener() {
                            @Override
                            public void onSuccess() {
                                // This may run after the holder has been rebound to another spot.
                                // The spot is recorded in any case, but the button is updated only
                                // if the holder still shows the same spot object, compared by
                                // reference.
                                mSpotShareSpotSearchHelper.addAddedSpots(spot.name, spot.lat, spot.lon);
                                if (mSpot != spot) {
                                    return;
                                }
                                SpotResourceUtils.setUpQuickActionButton(mOption, mButtonImageView, mSpotShareSpotSearchHelper.existsAddedSpot(spot.name, spot.lat, spot.lon));
                                mIsChecked = true;
                            }

                            @Override
                            public void onFailure() {
                                // Do nothing.
                            }
                        });
                    }
                }
            });

            // 先頭の項目のみ上部にpaddingを入れる
            itemView.setPadding(0, isFirst ? itemView.getResources().getDimensionPixelSize(R.dimen.listitem_height) : 0, 0, 0);
        }

    }

    /**
     * Stores the options that decide the button icon and creates a new helper in place of the
     * previous one, so the added-state checks during binding start from this helper.
     */
    public void setOption(SpotSearchOptions option) {
        this.mOption = option;
        mSpotShareSpotSearchHelper = new SpotShareSpotSearchHelper(option);
    }

    /**
     * Copies the given spots into the adapter's own list, so later changes to the passed list are
     * not shown; a null argument makes addAll throw.
     */
    public void setSpots(ArrayList<MySpot> mySpots) {
        if (mMySpotList.size() > 0) {
            mMySpotList.clear();
        }
        mMySpotList.addAll(mySpots);
        notifyDataSetChanged();
    }

    /**
     * Callback for row taps and for the quick-action button; the button takes its added look only
     * when the implementation calls onSuccess on the given response listener.
     */
    public interface MySpotListListener {
        void onSelectSpot(MySpot spot);

        void onSelectListBtn(MySpot spot, SpotActionResponseListener listener);
    }
}
