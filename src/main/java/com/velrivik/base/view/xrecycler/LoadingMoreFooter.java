/*
 * Provides a footer row for a RecyclerView that shows a loading indicator, hides itself when
 * loading completes, or shows a no-more message. initView inflates the built-in layout, caches its
 * parts in FooterViewHolder, and keeps its two containers as the views setState toggles.
 * setCustomView can replace those containers with the first two children of another view, while
 * setState keeps writing hint text into the built-in text view. The hint strings default to
 * resource text, and the setters replace them for every later setState call.
 */
package com.velrivik.base.view.xrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.R;
import com.velrivik.base.view.progressindicator.AVLoadingIndicatorView;
import com.velrivik.base.view.progressindicator.SimpleViewSwitcher;

public class LoadingMoreFooter extends LinearLayout {


    private View containerView;
    private View loadMoreContainer;
    private View noMoreContainer;
    private FooterViewHolder holder;
    private String loadingHint;
    private String noMoreHint;
    private String loadingDoneHint;

    /**
     * Values accepted by setState; any other value changes nothing.
     */
    public final static int STATE_LOADING = 0;
    public final static int STATE_COMPLETE = 1;
    public final static int STATE_NO_MORE = 2;

    public LoadingMoreFooter(Context context) {
        this(context, null);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    public void setLoadingDoneHint(String hint) {
        loadingDoneHint = hint;
    }

    public void initView(Context context) {
        setGravity(Gravity.CENTER);
        // Full width, with a fixed height from a dimension resource.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.footer_view_height)));
        setBackgroundColor(getContext().getResources().getColor(R.color.footer_view_bg_color));

        // Inflated with no root, then added with this LinearLayout's default layout params.
        containerView = LayoutInflater.from(context).inflate(R.layout.xrecyclerview_loading_more_footer, null);

        holder = new FooterViewHolder(containerView);
        loadMoreContainer = holder.llLoadMoreContainer;
        noMoreContainer = holder.rlNoMoreContainer;
        // By default the platform ProgressBar is shown and the switcher is hidden.
        holder.svsLoadingIcon.setVisibility(View.GONE);
        holder.pbLoadingIcon.setVisibility(View.VISIBLE);


        addView(containerView);

        // Defaults are read here; setters called afterwards override them.
        loadingHint = (String) getContext().getText(R.string.is_loading);
        noMoreHint = (String) getContext().getText(R.string.loading_footer_no_more);
        loadingDoneHint = (String) getContext().getText(R.string.loading_footer_has_done);
    }

    /**
     * 设置进度指示的样式，不设置则默认用ProgressBar显示
     * 目前ViewSwitcher的Indicator只支持AV-Loading-Indicator-View的库的样式
     *
     * @param style -1 为系统ProgressBar，其他为AVLoadingIndicatorView的样式
     */
    public void setProgressStyle(int style) {
        // -1 selects the platform ProgressBar; any other value is passed to the indicator view as
        // its style id, with a fixed indicator color.
        if (style == -1) {
            holder.svsLoadingIcon.setView(new ProgressBar(getContext(), null,
                    android.R.attr.progressBarStyle));
        } else {
            AVLoadingIndicatorView progressView = new AVLoadingIndicatorView(getContext());
            progressView.setIndicatorColor(0xffB5B5B5);
            progressView.setIndicatorId(style);
            holder.svsLoadingIcon.setView(progressView);
        }
    }

    public void setCustomView(ViewGroup view) {
        if (containerView != null) {
            // The built-in layout is hidden, not removed, so holder still refers to its text view.
            containerView.setVisibility(View.GONE);
        }
        addView(view);
        try {
            // The first child becomes the loading container and the second the no-more container;
            // a view with fewer children leaves a null container, and setState then does nothing.
            loadMoreContainer = view.getChildAt(0);
            noMoreContainer = view.getChildAt(1);
        } catch (IndexOutOfBoundsException e) {
            throw new IndexOutOfBoundsException("the view should have two children,first use to loading,second use to no more");
        }
    }


    public void setState(int state) {
        // Without both containers no state can be shown, so the call is ignored.
        if (null == loadMoreContainer || null == noMoreContainer) {
            return;
        }
        switch (state) {
            case STATE_LOADING:
                holder.tvIsLoadingText.setText(loadingHint);
                loadMoreContainer.setVisibility(View.VISIBLE);
                noMoreContainer.setVisibility(View.GONE);
                this.setVisibility(View.VISIBLE);
                break;
            // Only the footer itself is hidden; the containers keep their visibility until the
            // next LOADING or NO_MORE state sets them.
            case STATE_COMPLETE:
                holder.tvIsLoadingText.setText(loadingDoneHint);
                this.setVisibility(View.GONE);
                break;
            case STATE_NO_MORE:
                holder.tvIsLoadingText.setText(noMoreHint);
                loadMoreContainer.setVisibility(View.GONE);
                noMoreContainer.setVisibility(View.VISIBLE);
                this.setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * Looks up the built-in footer's views once, by id, in the inflated layout.
     */
    class FooterViewHolder {
        private final ProgressBar pbLoadingIcon;
        private final SimpleViewSwitcher svsLoadingIcon;
        private final TextView tvIsLoadingText;
        private final LinearLayout llLoadMoreContainer;
        private final RelativeLayout rlNoMoreContainer;

        FooterViewHolder(View footerView) {
            contentView = footerView;
            pbLoadingIcon = contentView.findViewById(R.id.pb_loading_icon_for_xrecyclerview);
            svsLoadingIcon = contentView.findViewById(R.id.svs_loading_icon_for_xrecyclerview);
            tvIsLoadingText = contentView.findViewById(R.id.tv_is_loading_more_text_for_xrecyclerview);
            llLoadMoreContainer = contentView.findViewById(R.id.ll_load_more_container_for_recyclerview);
            rlNoMoreContainer = contentView.findViewById(R.id.rl_no_more_loading_container_for_xrecyclerview);
        }

        private View contentView;
    }
}
