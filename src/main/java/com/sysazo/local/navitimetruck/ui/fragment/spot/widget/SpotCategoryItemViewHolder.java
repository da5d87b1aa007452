/*
 * Shows one spot search result row: the name, category, address, an optional corporate-card list,
 * the distance, option tags, and a quick-action button whose look depends on whether the spot is
 * already registered in the shared spot-share helper. The helper is given at creation, and its
 * search options are captured once. A listener must be set before any tap has an effect. A tap on
 * the row passes the bound spot to the listener. A tap on the button either shows a toast when the
 * spot is already added, or asks the listener to run the action and, on success, records the spot
 * in the helper and refreshes the button.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.CorporateCard;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.util.SpotCategoryHelper;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSpotSearchHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotResourceUtils;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * One click handler serves both the whole row and the action button, and onClick tells them apart
 * by view identity.
 */
public class SpotCategoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final View mActionBtn;
    final ImageView mButtonImageView;
    final CategoryResource mCategory;
    /**
     * Replaced on every bind. Clicks read it, and the success callback compares against it to
     * detect that the holder was recycled.
     */
    Spot mCurrentItem;
    final SpotSearchOptions mSpotSearchOptions;
    final TextView mSpotName;
    final TextView mCategoryName;
    final TextView mAddressName;
    final TextView mCorporateCard;
    final TextView mDistance;
    final View mOptionLayout;
    final View mOptionSpace;
    SpotOptionViewManager mOptionManager;
    SpotItemViewHolderListener mListener;
    /**
     * Whether the bound spot is already added according to the helper. It is computed at bind time
     * and set to true after a successful action.
     */
    boolean mIsChecked;
    private SpotShareSpotSearchHelper mSpotShareSpotSearchHelper = null;

    /**
     * Top padding applied only when the row is bound as the top item. It stays 0 unless
     * setMarginTop is called.
     */
    int mMarginTop = 0;

    /**
     * The helper must be non-null, because the constructor calls getOptions on it.
     */
    public static SpotCategoryItemViewHolder create(LayoutInflater inflater, ViewGroup parent, CategoryResource category, SpotShareSpotSearchHelper spotShareSpotSearchHelper) {
        View view = inflateItemView(inflater, parent);
        return new SpotCategoryItemViewHolder(view, category, spotShareSpotSearchHelper);
    }

    public static View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return inflater.inflate(R.layout.spot_search_widget_spot_category_item, parent, false);
    }

    private SpotCategoryItemViewHolder(View itemView, CategoryResource category, SpotShareSpotSearchHelper spotShareSpotSearchHelper) {
        super(itemView);

        mCategory = category;
        mSpotSearchOptions = spotShareSpotSearchHelper.getOptions();
        mSpotShareSpotSearchHelper = spotShareSpotSearchHelper;
        itemView.setOnClickListener(this);

        mSpotName = itemView.findViewById(R.id.spot_search_spot_category_item_spot_name);
        mCategoryName = itemView.findViewById(R.id.spot_search_spot_category_item_category_name);
        mAddressName = itemView.findViewById(R.id.spot_search_spot_category_item_address);
        mCorporateCard = itemView.findViewById(R.id.spot_search_spot_category_corporate_card);
        mDistance = itemView.findViewById(R.id.spot_search_spot_category_item_distance);
        mButtonImageView = itemView.findViewById(R.id.spot_search_item_list_btn_image);

        mActionBtn = itemView.findViewById(R.id.spot_search_item_list_btn);
        mActionBtn.setOnClickListener(this);

        ImageView btnImage = itemView.findViewById(R.id.spot_search_item_list_btn_image);

        mOptionLayout = itemView.findViewById(R.id.spot_search_option_layout);
        LinearLayout optionListLayout = itemView.findViewById(R.id.spot_search_option_tag_list);
        // One manager per holder, reused across binds and cleared at the start of each bind.
        mOptionManager = new SpotOptionViewManager(optionListLayout);
        mOptionSpace = itemView.findViewById(R.id.spot_search_spot_category_item_option_space);
    }

    /**
     * 法人カード付き利用可能施設の表示処理 APIレスポンスからの値セットを担う
     * @param spot Spotのデータオブジェクト
     * @return false:法人カード無しまたはカード一覧なし true:カード一覧あり
     */
    private boolean setCorporateCardText(Spot spot) {
        // With no corporate card object or no card list, it returns false and leaves the text
        // untouched. Otherwise the text is the label string followed by the card names joined with
        // "、": cards A and B give the label plus "A、B". A non-null but empty card list still
        // returns true and shows only the label.
        CorporateCard corporateCard = spot.getCorporateCard();
        if (corporateCard == null) { return false; }
        if (corporateCard.getCards() == null) { return false; }

        ArrayList<String> cardNameList = new ArrayList<>();
        corporateCard.getCards().forEach((item) -> {
            cardNameList.add(item.getName());
        });
        String r_cardNameString = itemView.getContext().getString(R.string.spot_search_option_showname_corporate_card_name_list) + cardNameList.stream().collect(Collectors.joining("、"));
        mCorporateCard.setText(r_cardNameString);
        return true;
    }

    /**
     * isTop selects whether mMarginTop is applied as top padding. The spot's coordinate must be
     * non-null, because its lat/lon are read unconditionally.
     */
    public void onBindViewHolder(Spot spot, boolean isTop) {
        mCurrentItem = spot;
        mSpotName.setText(spot.getName());
        mCategoryName.setText(SpotCategoryHelper.getCategoryName(spot));
        mAddressName.setText(spot.getAddressName());
        //法人カード利用可能データ表示部の表示/非表示処理
        boolean corporateCardExists = setCorporateCardText(spot);
        // Visibility is set on every bind because holders are recycled. GONE also hides stale card
        // text left by a previous spot.
        mCorporateCard.setVisibility(corporateCardExists ? View.VISIBLE : View.GONE);

        mDistance.setText(SpotResourceUtils.getDistanceString(spot.getDistance()));

        // The added-state check is passed the spot's name together with its latitude and
        // longitude, not the name alone.
        mIsChecked = mSpotShareSpotSearchHelper.existsAddedSpot(spot.getName(), spot.getCoord().getLat(), spot.getCoord().getLon());
        SpotResourceUtils.setUpQuickActionButton(mSpotSearchOptions, mButtonImageView, mIsChecked);

        // Clearing first stops tags from a previously bound spot from accumulating in the reused
        // layout.
        mOptionManager.clear();
        final boolean hasOption = mOptionManager.set(spot);

        // The tag layout and its spacer are shown or hidden together, based on whether set added
        // any option.
        mOptionLayout.setVisibility(hasOption ? View.VISIBLE : View.GONE);
        mOptionSpace.setVisibility(hasOption ? View.VISIBLE : View.GONE);

        // Non-top rows get their padding reset to 0, so a recycled former top row loses its
        // margin.
        itemView.setPadding(0, isTop ? mMarginTop : 0, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, every tap is ignored, including the already-added toast.
        if (mListener == null) { return; }

        if (view == itemView) {
            mListener.onClickItemAction(mCurrentItem, mSpotSearchOptions);
        } else if (view == mActionBtn) {
            // すでに登録済みかチェック
            if (mIsChecked) {
                // すでに追加済みの場合、トーストの表示のみを行う
                TruckToast.show(itemView.getContext(), R.string.spot_search_spot_share_spot_already_added_message, TruckToast.Duration.LENGTH_SHORT);
            } else {
                // The spot is captured because the callback may arrive after this holder has been
                // rebound to a different spot.
                final Spot tappedSpot = mCurrentItem;
                mListener.onClickButtonAction(mCurrentItem, mSpotSearchOptions, new SpotActionResponseListener() {
                    @Override
                    public void onSuccess() {
                        // The spot is recorded in the helper even if the holder was recycled, so
                        // the next bind of that spot shows it as added.
                        mSpotShareSpotSearchHelper.addAddedSpots(tappedSpot.getName(), tappedSpot.getCoord().getLat(), tappedSpot.getCoord().getLon());
                        // If the holder now shows another spot, its button must not be changed.
                        if (mCurrentItem != tappedSpot) { return; }
                        // The button is redrawn from the helper's state, and mIsChecked is then
                        // set so that a second tap shows the toast instead of repeating the
                        // action.
                        SpotResourceUtils.setUpQuickActionButton(mSpotSearchOptions, mButtonImageView, mSpotShareSpotSearchHelper.existsAddedSpot(tappedSpot.getName(), tappedSpot.getCoord().getLat(), tappedSpot.getCoord().getLon()));
                        mIsChecked = true;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }
    }

    public void setListener(SpotItemViewHolderListener listener) {
        mListener = listener;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

}
