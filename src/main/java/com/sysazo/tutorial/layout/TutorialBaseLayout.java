package com.sysazo.tutorial.layout;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.tutorial.TutorialManager;
import com.sysazo.tutorial.TutorialType;

/**
 * Base overlay view for a tutorial. Subclasses name their type, and finishTutorial marks that type
 * as shown, then asks the hosting activity's tutorial handler to close the fragment when the
 * activity is an IMapActivity. The page methods are no-op defaults for subclasses to override.
 */
public abstract class TutorialBaseLayout extends FrameLayout {
    private final FragmentActivity mActivity;

    public TutorialBaseLayout(FragmentActivity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * チュートリアルの種類を取得します。
     *
     * @return 種類。
     */
    public abstract TutorialType getTutorialType();

    /**
     * チュートリアルを終了します。
     */
    public void finishTutorial() {
        // 表示フラグをOnにし、チュートリアル自体の終了イベントを通知
        TutorialManager.setTutorialShown(mActivity, getTutorialType(), true);
        // For any other activity only the flag is saved; nothing here removes the overlay.
        if (mActivity instanceof IMapActivity) {
            final IMapActivity activity = (IMapActivity) mActivity;
            activity.getTutorialHandler().finishTutorialFragment();
        }
    }

    /**
     * 現在の画面状態を設定します。
     * 必要な場合はサブクラスでoverrideします。
     *
     * @param pageNum 現在の画面番号
     */
    public void setCurrentShowPage(int pageNum) {
    }

    /**
     * 現画面の状態を取得します。
     *
     * @return 現在の画面番号。
     */
    public int getCurrentShowPage() {
        // オーバーライドするまで0を返します
        return 0;
    }
}
