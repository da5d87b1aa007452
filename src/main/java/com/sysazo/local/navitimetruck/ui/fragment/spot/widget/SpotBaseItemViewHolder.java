/*
 * Binds one spot to a list row: name, category icon and name, address, optional corporate-card
 * names, distance, option tags and a quick-action button. Whether the spot was already added is
 * looked up in the shared SpotShareSpotSearchHelper by name and coordinates, and that flag decides
 * what a button tap does. Row taps and button taps on spots not yet added are passed to the
 * listener. On the success callback the spot is recorded as added, and the button is redrawn only
 * if the row still shows that same spot.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.CorporateCard;
import com.sysazo.contents.data.gson.spot.item.CorporateCardItem;
import com.sysazo.contents.util.SpotCategoryHelper;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSpotSearchHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotResourceUtils;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class SpotBaseItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Quick-action button. Both it and the whole row route to onClick, which tells them apart by
     * identity.
     */
    private final View mActionBtn;
    private final ImageView mButtonImageView;
    private final TextView mCategoryName;
    private final ImageView mCategoryImage;
    private final TextView mCorporateCard;
    /**
     * Spot last bound. onClick reads it, and the success callback compares it to detect that this
     * row was rebound to another spot.
     */
    Spot mCurrentItem;
    private final TextView mDistance;
    /**
     * True when the bound spot is already recorded as added, so a button tap shows a toast instead
     * of starting the action.
     */
    boolean mIsChecked;
    SpotItemViewHolderListener mListener;
    private final View mOptionLayout;
    private final SpotOptionViewManager mOptionManager;
    private final View mOptionSpace;
    private final TextView mAddressName;
    private final TextView mSpotName;
    private final SpotShareSpotSearchHelper mSpotShareSpotSearchHelper;
    /**
     * Top padding applied only to the first row. The list manager sets it right after creation,
     * before any bind.
     */
    int mMarginTop = 0;

    private SpotBaseItemViewHolder(View view, SpotShareSpotSearchHelper spotShareSpotSearchHelper) {
        super(view);
        this.mSpotShareSpotSearchHelper = spotShareSpotSearchHelper;
        view.setOnClickListener(this);
        this.mSpotName = (TextView) view.findViewById(R.id.spot_search_spot_base_item_spot_name);
        this.mCategoryImage = (ImageView) view.findViewById(R.id.spot_search_spot_base_item_category_image);
        this.mCategoryName = (TextView) view.findViewById(R.id.spot_search_spot_base_item_category_name);
        this.mAddressName = (TextView) view.findViewById(R.id.spot_search_spot_base_item_address);
        this.mCorporateCard = (TextView) view.findViewById(R.id.spot_search_spot_base_item_corporate_card);
        this.mDistance = (TextView) view.findViewById(R.id.spot_search_spot_base_item_distance);
        this.mButtonImageView = (ImageView) view.findViewById(R.id.spot_search_item_list_btn_image);
        this.mActionBtn = view.findViewById(R.id.spot_search_item_list_btn);
        this.mActionBtn.setOnClickListener(this);
        this.mOptionLayout = view.findViewById(R.id.spot_search_option_layout);
        this.mOptionManager = new SpotOptionViewManager((LinearLayout) view.findViewById(R.id.spot_search_option_tag_list));
        this.mOptionSpace = view.findViewById(R.id.spot_search_spot_base_item_option_space);
    }

    public static SpotBaseItemViewHolder create(LayoutInflater layoutInflater, ViewGroup viewGroup, SpotShareSpotSearchHelper spotShareSpotSearchHelper) {
        return new SpotBaseItemViewHolder(inflateItemView(layoutInflater, viewGroup), spotShareSpotSearchHelper);
    }

    public static View inflateItemView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.spot_search_widget_spot_base_item, viewGroup, false);
    }

    /**
     * Returns false and leaves the text untouched when there is no card data. Otherwise it puts
     * the label string before the names joined with "、"; for example, cards named A, "" and B give
     * the label followed by "A、B".
     */
    private boolean setCorporateCardText(Spot spot) {
        CorporateCard corporateCard = spot.getCorporateCard();
        if (corporateCard == null || corporateCard.getCards() == null) {
            return false;
        }
        ArrayList arrayList = new ArrayList();
        // Collect only the card names that are not empty
        corporateCard.getCards().forEach((CorporateCardItem item) -> {
            if (!TextUtils.isEmpty(item.getName())) {
                arrayList.add(item.getName());
            }
        });
        this.mCorporateCard.setText(this.itemView.getContext().getString(R.string.spot_search_option_showname_corporate_card_name_list) + ((String) arrayList.stream().collect(Collectors.joining("、"))));
        return true;
    }

    /**
     * isTop is true only for list position 0. Only that row gets the top padding, and every other
     * row gets 0.
     */
    public void onBindViewHolder(Spot spot, boolean isTop) {
        this.mCurrentItem = spot;
        this.mSpotName.setText(spot.getName());
        this.mCategoryImage.setImageResource(SpotCategoryHelper.getCategoryResource(this.mCurrentItem).iconResId);
        this.mCategoryName.setText(SpotCategoryHelper.getCategoryName(this.mCurrentItem));
        this.mAddressName.setText(spot.getAddressName());
        boolean corporateCardExists = setCorporateCardText(spot);
        // Visibility is set on every bind because a recycled row may still hold a previous spot's
        // card text.
        this.mCorporateCard.setVisibility(corporateCardExists ? View.VISIBLE : View.GONE);
        this.mDistance.setText(SpotResourceUtils.getDistanceString(spot.getDistance()));
        // Uses the helper's record of added spots, keyed by name plus latitude and longitude, so a
        // spot bound again later keeps its checked state.
        this.mIsChecked = this.mSpotShareSpotSearchHelper.existsAddedSpot(spot.getName(), spot.getCoord().getLat(), spot.getCoord().getLon());
        SpotResourceUtils.setUpQuickActionButton(this.mSpotShareSpotSearchHelper.getOptions(), this.mButtonImageView, this.mIsChecked);
        // Cleared before set so tags from a previously bound spot do not remain in a recycled row.
        this.mOptionManager.clear();
        boolean hasOption = this.mOptionManager.set(spot);
        // The tag layout and its spacer are shown or hidden together, based on whether set found
        // any option to show.
        this.mOptionLayout.setVisibility(hasOption ? View.VISIBLE : View.GONE);
        this.mOptionSpace.setVisibility(hasOption ? View.VISIBLE : View.GONE);
        // Non-first rows get 0 explicitly because a recycled view may have been the top row
        // before.
        this.itemView.setPadding(0, isTop ? this.mMarginTop : 0, 0, 0);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SpotItemViewHolderListener spotItemViewHolderListener = this.mListener;
        if (spotItemViewHolderListener == null) {
            return;
        }
        // Identity checks separate a row tap from a button tap, since both views are registered to
        // this same handler.
        if (view == this.itemView) {
            spotItemViewHolderListener.onClickItemAction(this.mCurrentItem, this.mSpotShareSpotSearchHelper.getOptions());
        } else if (view == this.mActionBtn) {
            if (this.mIsChecked) {
                TruckToast.show(this.itemView.getContext(), R.string.spot_search_spot_share_spot_already_added_message, TruckToast.Duration.LENGTH_SHORT);
            } else {
                // Captures the spot at tap time, because by the time the response arrives the
                // holder may have been rebound to another item.
                final Spot spot = this.mCurrentItem;
                this.mListener.onClickButtonAction(this.mCurrentItem, this.mSpotShareSpotSearchHelper.getOptions(), new SpotActionResponseListener() {
                    @Override // com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener
                    public void onFailure() {
                    }

                    @Override // com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener
                    public void onSuccess() {
                        // The helper is updated even if the row was rebound, so the spot shows as
                        // added whenever its row is bound again.
                        SpotBaseItemViewHolder.this.mSpotShareSpotSearchHelper.addAddedSpots(spot.getName(), spot.getCoord().getLat(), spot.getCoord().getLon());
                        // Redraws the button only when this holder still shows the tapped spot;
                        // otherwise an unrelated row would be marked.
                        if (SpotBaseItemViewHolder.this.mCurrentItem == spot) {
                            SpotResourceUtils.setUpQuickActionButton(SpotBaseItemViewHolder.this.mSpotShareSpotSearchHelper.getOptions(), SpotBaseItemViewHolder.this.mButtonImageView, SpotBaseItemViewHolder.this.mSpotShareSpotSearchHelper.existsAddedSpot(spot.getName(), spot.getCoord().getLat(), spot.getCoord().getLon()));
                            SpotBaseItemViewHolder.this.mIsChecked = true;
                        }
                    }
                });
            }
        }
    }

    public void setListener(SpotItemViewHolderListener spotItemViewHolderListener) {
        this.mListener = spotItemViewHolderListener;
    }

    /**
     * Takes effect at the next onBindViewHolder, which is where the value is applied as padding.
     */
    public void setMarginTop(int marginTop) {
        this.mMarginTop = marginTop;
    }
}
