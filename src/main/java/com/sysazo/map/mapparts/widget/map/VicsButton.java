/*
 * Wraps three inflated child buttons for the VICS traffic state: a normal button, a variant shown
 * for non-premium members and a forecast button. onFinishInflate looks them up, so every other
 * method needs inflation to have finished. The forecast flag and the membership status both set
 * the normal button's visibility, and whichever is applied last decides it. The normal button's
 * text shows an off or unknown message or the last update time.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.util.MemberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VicsButton extends FrameLayout {

    /** VICS ボタン(通常). */
    private Button mVicsNormal;

    /** VICS ボタン(無料会員). */
    private Button mVicsNormalDisableForFree;

    /** VICS ボタン(予報). */
    private Button mVicsForcast;

    private boolean mIsForecast = false;

    private Date mLastUpdateDate;

    public VicsButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 切り替えます.
     *
     * @param isForecast 切り替え先が予報の場合、真を指定します
     */
    private void switchBackground(final boolean isForecast) {
        if (isForecast) {
            mVicsNormal.setVisibility(GONE);
            mVicsForcast.setVisibility(VISIBLE);
        } else {
            mVicsNormal.setVisibility(VISIBLE);
            mVicsForcast.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When the layout contains the beta id, that button is used instead and gets a rounded
        // outline with the beta radius.
        if (findViewById(R.id.map_vics_normal_beta) != null) {
            mVicsNormal = (Button) findViewById(R.id.map_vics_normal_beta);
        } else {
            mVicsNormal = (Button) findViewById(R.id.map_vics_normal);
        }
        mVicsNormal.setText(R.string.map_unknown_vics);
        // Empty listeners make the buttons clickable until setOnClickVicsListener replaces them.
        mVicsNormal.setOnClickListener(v -> {});

        if (findViewById(R.id.map_vics_normal_beta) != null) {
            mVicsNormal.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(final View view, final Outline outline) {
                    final int radius = getResources().getDimensionPixelSize(R.dimen.navi_parts_beta_vics_radius);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }

        mVicsNormalDisableForFree = (Button) findViewById(R.id.map_vics_normal_disable_for_free);
        mVicsNormalDisableForFree.setOnClickListener(v -> {});

        mVicsForcast = (Button) findViewById(R.id.map_vics_forecast);
        mVicsForcast.setOnClickListener(v -> {});

        // Membership is applied after the forecast state, so for a non-member the normal button
        // ends hidden and the disabled one shown.
        setIsForecast(false);
        switchBackgroundWithMemberStatus(MemberUtils.isTruckPro(getContext()));
    }

    /**
     * 予報かどうかの状態のセット.
     *
     * @param isForecast 引数がTRUEの場合VICS予報の状態になります。
     */
    public void setIsForecast(final boolean isForecast) {
        mIsForecast = isForecast;
        switchBackground(isForecast);
    }

    /**
     * クリック時のリスナーのセット.
     *
     * @param listener クリック時のリスナー
     */
    public void setOnClickVicsListener(final OnClickListener listener) {
        mVicsNormal.setOnClickListener(listener);
        mVicsNormalDisableForFree.setOnClickListener(listener);
        mVicsForcast.setOnClickListener(listener);
    }

    /**
     * VICSボタンの切り替え.
     *
     * @param checked       チェック状態
     * @param needShowOffText VICS OFF の文字表示が必要な場合はtrue
     */
    public void setVicsChecked(final boolean checked, final boolean needShowOffText) {
        // setVicsTime reads this selection state, so call this first. Unchecking clears the stored
        // date so the next setVicsTime is not skipped as a repeat.
        mVicsNormal.setSelected(checked);
        mVicsForcast.setSelected(checked);
        if (!checked) {
            if (needShowOffText) {
                mVicsNormal.setText(R.string.map_vics_off);
            }
            mLastUpdateDate = null;
        }
    }

    /**
     * VICSの更新日時をセットする
     *
     * @param date VICSの更新日時
     */
    public void setVicsTime(final Date date) {
        // Only an equal non-null date returns early; a null date is never treated as a repeat.
        if (mLastUpdateDate != null && date != null && mLastUpdateDate.compareTo(date) == 0) {
            return;
        }
        mLastUpdateDate = date;
        if (!mVicsNormal.isSelected()) {
            mVicsNormal.setText(R.string.map_vics_off);
        } else if (date == null) {
            mVicsNormal.setText(R.string.map_unknown_vics);
        } else {
            // Formats with the default locale and time zone, for example 09:05.
            final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            final String lastUpdateDate = format.format(date);
            mVicsNormal.setText(lastUpdateDate);
        }
    }

    /**
     * プレミアム登録者かどうかで表示ボタンを切り替える.
     *
     * @param isPremiumMember プレミアム登録者はtrue
     */
    public void switchBackgroundWithMemberStatus(final boolean isPremiumMember) {
        if (isPremiumMember) {
            mVicsNormal.setVisibility(VISIBLE);
            mVicsNormalDisableForFree.setVisibility(GONE);
        } else {
            mVicsNormal.setVisibility(GONE);
            mVicsNormalDisableForFree.setVisibility(VISIBLE);
        }
    }

}
