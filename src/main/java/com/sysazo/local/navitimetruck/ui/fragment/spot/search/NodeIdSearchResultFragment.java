/*
 * Shows one node looked up by an ID passed in the arguments. onViewCreated reads the ID and title,
 * sets up the toolbar and views, then either calls search() or redraws the node already held in
 * mCache without a request. search() sends one GET built from the ID, and its listener stores the
 * first item in mCache and hands it to setNode, which switches between the no-result state and the
 * filled node row. On failure the base layout is hidden and the loading layout shows an error
 * whose retry button calls search() again. Tapping the node row opens its detail with the search
 * options from the arguments, but only once mCache is set.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.NodeInfo;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.TransportUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

public class NodeIdSearchResultFragment extends BaseFragment {

    /** 画面名(日本語). */
    public static final String JAPANESE_TAG = "ノードID指定検索結果画面";

    /** 画面タグ. */
    public static final String TAG = "NodeIdSearchResultFragment";

    /**
     * Keys shared by newInstance, which writes the bundle, and initArgument, which reads it;
     * changing one side only leaves the fields null.
     */
    private static final String BUNDLE_KEY_NODE_ID = "BUNDLE_KEY_NODE_ID";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    private View mBaseLayout;
    private LoadingLayout mLoadingLayout;
    private View mNodeLayout;
    private TextView mNodeName;
    private TextView mNodeAddress;

    private String mTitle;

    private GsonRequest<NodeInfo> mRequest;

    private String mNodeId;

    /**
     * Holds the first node of the last non-empty response and stays null on an empty result. While
     * it is set, search() does nothing and onViewCreated redraws from it, so a recreated view of
     * the same instance does not fetch again.
     */
    private Node mCache;

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    /**
     * Must run before the toolbar is set up and before search(), since both the title and the
     * request URL come from these fields; it assumes the arguments bundle exists, as newInstance
     * sets it.
     */
    private void initArgument() {
        Bundle bundle = getArguments();
        mNodeId = bundle.getString(BUNDLE_KEY_NODE_ID);
        mTitle = bundle.getString(BUNDLE_KEY_TITLE);
    }

    public static NodeIdSearchResultFragment newInstance(String nodeId, String title,
            SpotSearchOptions options) {
        NodeIdSearchResultFragment fragment = new NodeIdSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_NODE_ID, nodeId);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        // The options go into the same bundle, so SpotSearchOptionsUtils.get can read them back
        // for the toolbar label and for the detail screen.
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_nodeid_search_result_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        // Stops an in-flight lookup when the view is removed; otherwise its listener would still
        // update the loading and base layouts.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initArgument();

        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(mTitle);
        SpotSearchUtils.setToolbarAddingLabel(helper, SpotSearchOptionsUtils.get(this));

        mBaseLayout = view.findViewById(R.id.spot_nodeid_search_result_base_layout);

        mNodeLayout = view.findViewById(R.id.spot_nodeid_search_result_node_layout);
        mNodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored before the lookup finishes and after it found nothing.
                if (mCache == null) {
                    return;
                }
                getMapActivity().getSpotActionHandler().showDetail(mCache, SpotSearchOptionsUtils.get(NodeIdSearchResultFragment.this.getArguments()));
            }
        });
        mNodeName = (TextView) view.findViewById(R.id.spot_nodeid_search_result_node_name);
        mNodeAddress = (TextView) view.findViewById(R.id.spot_nodeid_search_result_node_address);

        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.spot_search_list_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                search();
            }
        });
        // Starts hidden; onStartRequest switches it to LOADING once a request begins.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        if (mCache == null) {
            search();
        } else {
            setNode(mCache);
        }
    }

    private void search() {
        // These guards make repeated calls, such as several retry taps, do nothing while a node is
        // cached or a request is still running, so at most one lookup is in flight.
        if (mCache != null) {
            return;
        }
        if (mRequest != null && mRequest.isRequesting()) {
            return;
        }
        String url = new TransportUrlBuilder(getActivity()).setId(mNodeId).buildUrl();
        mRequest = GsonRequest.createGetInstance(getActivity(), url, NodeInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<NodeInfo>() {
            @Override
            public void onComplete(NodeInfo responseInfo) {
                // Only the first item is kept. An empty response leaves mCache null, so setNode
                // shows NO_RESULT and a later onViewCreated searches again.
                mCache = responseInfo.isEmpty() ? null : responseInfo.getItems().get(0);
                setNode(mCache);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mLoadingLayout.setContentsErrorText(errorValue.getTitle(), errorValue.getMessage());
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                // Hiding the base layout leaves only the error view and its retry button; mCache
                // stays null, so a retry really fetches.
                mBaseLayout.setVisibility(View.GONE);
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                mBaseLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStartRequest() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onCancel() {
            }
        });
        mRequest.start(getActivity());
    }

    private void setNode(Node node) {
        // A null node means nothing was found, and the NO_RESULT state replaces the content.
        if (node == null) {
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            mBaseLayout.setVisibility(View.GONE);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mNodeName.setText(node.getName());
            mNodeAddress.setText(node.getAddressName());
            mBaseLayout.setVisibility(View.VISIBLE);
        }
    }
}
