/*
 * Keeps a floating group header in step with an ExpandableListView as it scrolls. On each scroll
 * change, once overlay_tv has been assigned, the first visible row is resolved to a group or a
 * child position. A group row puts that group's name into the overlay. A child row followed by a
 * group header compares that header's top with the overlay's bottom, then collapses or expands the
 * current group and hides or shows the overlay to match.
 */
package com.me.maxwin.view.customexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * 可折叠并带悬浮组头的ExpandableListView
 */
public class CustomExpandable extends ExpandableListView {

    /**
     * Floating header view supplied by the owner; while it is null, scrolling does nothing extra.
     */
    public TextView overlay_tv;

    public CustomExpandable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (overlay_tv != null) {
            // 得到当前正在显示的位置；第一条就是正在显示的位置。
            int fromFlatPosition = getFirstVisiblePosition();
            // 把  当前正在显示的位置 转换为 packedPosition
            long packedPosition = getExpandableListPosition(fromFlatPosition);
            int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
            int type = ExpandableListView.getPackedPositionType(packedPosition);
            if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) { // 组
                overlay_tv.setVisibility(View.VISIBLE);
                BaseExpandableListAdapter baseExpandableListAdapter = (BaseExpandableListAdapter) getExpandableListAdapter();
                // The adapter must be a BaseExpandableListAdapter whose getGroup returns a String,
                // or these casts throw ClassCastException.
                String name = (String) baseExpandableListAdapter.getGroup(groupPosition);
                overlay_tv.setText(name); // 就是在这里修改头部view的文本内容
            } else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) { // Child
                // 判断需要显示为固定头部的条件
                int nextChildPosition = fromFlatPosition + 1;
                // The overlay reacts only when the row after the first visible child is a group
                // header, that is, when the next group is about to reach the top.
                long packedPosition2 = getExpandableListPosition(nextChildPosition);
                ExpandableListView.getPackedPositionGroup(packedPosition2);
                int type2 = ExpandableListView.getPackedPositionType(packedPosition2);
                if (type2 == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    View childview = getChildAt(0);
                    View childview2 = getChildAt(1);
                    if (childview != null && childview2 != null) {
                        int[] location = new int[2];
                        childview.getLocationOnScreen(location);
                        int[] location2 = new int[2];
                        childview2.getLocationOnScreen(location2);
                        int secondTop = location2[1];
                        int[] location3 = new int[2];
                        overlay_tv.getLocationOnScreen(location3);
                        int overlayBottom = location3[1] + overlay_tv.getHeight();
                        // Screen coordinates are compared: with the overlay bottom at 200 px and
                        // the next header's top at 190 px, the header has reached the overlay, so
                        // the current group collapses and the overlay hides; at 210 px the group
                        // expands and the overlay shows.
                        if (secondTop <= overlayBottom) {
                            collapseGroup(groupPosition);
                            overlay_tv.setVisibility(View.INVISIBLE);
                        } else if (secondTop > overlayBottom) {
                            expandGroup(groupPosition);
                            overlay_tv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
