/*
 * Draws a floating section title over the top of a grid RecyclerView and reports when the section
 * under that title changes. On each onDrawOver pass it reads the first visible position and takes
 * that item's tag and title from mDatas at the same index. drawHeader then inflates, measures and
 * lays out a title view at the top-left padding corner and draws it onto the canvas. When a
 * different tag appears within the next three items, the canvas is shifted up so the title is
 * pushed out with the last item of its section. The static currentTag is shared by every instance,
 * and the listener is called only when the drawn tag differs from it.
 */
package com.velrivik.base.view.linkrecycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.R;
import com.velrivik.tsmart.cloud.entity.TBProduct;

import java.util.List;

public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Must be index-aligned with the adapter's positions, since a layout position is used directly
     * as an index into it; setData swaps it without triggering a redraw.
     */
    private List<TBProduct> mDatas;
    private int mTitleHeight;
    private LayoutInflater mInflater;
    private CheckListener mCheckListener;
    /**
     * Static, so every instance and setCurrentTag share one value.
     */
    public static String currentTag = "0";
    private boolean mIsShowHeader = true;

    public ItemHeaderDecoration(Context context, List<TBProduct> datas, boolean isShowHeader) {
        mDatas = datas;
        mIsShowHeader = isShowHeader;
        Paint paint = new Paint();
        // 50dp in pixels, e.g. 150px at a density of 3; it is the push-up threshold and the header
        // height when the layout gives a fixed height.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);//抗锯齿
        mInflater = LayoutInflater.from(context);
    }

    public void setCheckListener(CheckListener checkListener) {
        this.mCheckListener = checkListener;
    }

    public ItemHeaderDecoration setData(List<TBProduct> data) {
        mDatas = data;
        return this;
    }

    /**
     * Lets other code record the tag it has already shown, so the next draw with that tag does not
     * call the listener back.
     */
    public static void setCurrentTag(String tag) {
        currentTag = tag;
    }

    @Override
    public void onDrawOver(Canvas c, final RecyclerView parent, RecyclerView.State state) {
        // mDatas must be non-null; an empty list draws nothing and leaves currentTag unchanged.
        if (mDatas.isEmpty()) {
            return;
        }
        // Both casts are on the same manager, so it must be a GridLayoutManager, which is also a
        // LinearLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition gives -1 when no item is shown; it is clamped to 0 before
        // being used as an index.
        if (position < 0) {
            position = 0;
        }
        //当前可见的第一个view的spanSize
        int firstSpanSize = spanSizeLookup.getSpanSize(position);
        //获取当前位置所属分组的tag
        String tag = mDatas.get(position).getTag();

        //显示顶部悬浮的title
        View child = parent.findViewHolderForLayoutPosition(position).itemView;

        // 后面三项内出现不同分组时，顶部标题随当前项向上推出
        boolean flag = false;
        // The size checks keep each lookup in range; e.g. with 10 items and position 8, only
        // position 9 is compared.
        if ((mDatas.size() > position + 1 && !TextUtils.equals(mDatas.get(position).getTag(), mDatas.get(position + 1).getTag())) ||
                (mDatas.size() > position + 2 && !TextUtils.equals(mDatas.get(position).getTag(), mDatas.get(position + 2).getTag()))
                || (mDatas.size() > position + 3 && !TextUtils.equals(mDatas.get(position).getTag(), mDatas.get(position + 3).getTag()))
        ) {
            tag = mDatas.get(position).getTag();
            int viewBottom = child.getHeight() + child.getTop();
            //当前view底部高于标题高度时，将标题跟随当前view向上移动
            if (firstSpanSize == 1 && viewBottom < mTitleHeight) {
                c.save();//save之前的画布
                flag = true;
                //canvas画布向上移动
                c.translate(0, viewBottom - mTitleHeight);
            }
        }
        drawHeader(parent, position, c);

        // restore is called only when save was, keeping the canvas save count balanced.
        if (flag)
            c.restore();//恢复之前的画布（save后，所有view都在新画布绘制）

        //检查tag是否变动
        if (!TextUtils.equals(tag, currentTag)) {
            currentTag = tag;
            // The tag must parse as an integer, since it is passed to the listener as one.
            mCheckListener.check(Integer.valueOf(tag), false);
        }
    }


    private void drawHeader(RecyclerView parent, int position, Canvas c) {
        // A new title view is inflated on every draw pass; mIsShowHeader picks which layout.
        View headerView = mInflater.inflate(mIsShowHeader ? R.layout.item_product_title : R.layout.item_product_title_haidun, parent, false);
        ((TextView) headerView.findViewById(R.id.tv_product_title)).setText(mDatas.get(position).getTitleName());
        //宽度
        RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) headerView.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(layoutParams);
        }
        //设置宽高
        headerView.setLayoutParams(layoutParams);
        int widthSpec;
        if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            // Width is the parent's content width: exact for MATCH_PARENT, an upper bound for
            // WRAP_CONTENT.
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
        }

        int heightSpec;
        if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            //高度
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.EXACTLY);
        } else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.AT_MOST);
        } else {
            // A fixed height in the layout is not used; the title height from the constructor is
            // forced instead.
            heightSpec = View.MeasureSpec.makeMeasureSpec(mTitleHeight, View.MeasureSpec.EXACTLY);
        }
        headerView.measure(widthSpec, heightSpec);

        //标题绘制在RecyclerView内边距的左上角
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        // Laid out in parent coordinates, so a translate applied before drawHeader moves the drawn
        // title with it.
        headerView.layout(left, top, left +
                headerView.getMeasuredWidth(), top + headerView.getMeasuredHeight());
        headerView.draw(c);
    }
}
