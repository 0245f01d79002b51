/*
 * Pages through a fixed list of views that were built beforehand. Each page object is the view
 * itself: it is added to the container when instantiated and removed when destroyed. The pager
 * matches pages to views by identity.
 */
package com.brinevan.project806c.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * <p>Description： 主页展示器 adapter  </p>
 */

public class ViewAdapter extends PagerAdapter {

    private List<View> viewList;

    public ViewAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is returned as the page key, which is why isViewFromObject can compare by
        // reference.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes by position from the same list, so the list must not change while pages are
        // shown.
        container.removeView(viewList.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
