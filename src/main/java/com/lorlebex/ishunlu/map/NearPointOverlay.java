/*
 * Map overlay of point markers drawn with one marker drawable, built with a list of Line beans.
 * Tapping an item shows a toast and then lets ItemizedOverlay handle it, while other map taps go
 * straight to the base class.
 */
package com.lorlebex.ishunlu.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.utils.CustomToast;

import java.util.List;

/** 附近线路的点标注图层 */
public class NearPointOverlay extends ItemizedOverlay<OverlayItem> {

  private List<Line> linelist ;
  private Context context;

  public NearPointOverlay(Drawable defaultMarker, MapView mapView,Context context,List<Line> linelist) {
    super(defaultMarker, mapView);
    this.linelist = linelist;
    this.context = context;
  }

  @Override
  public boolean onTap(GeoPoint point, MapView mapView) {
    return super.onTap(point, mapView);
  }

  @Override
  protected boolean onTap(int i) {
    // The same toast appears for every item index i.
    CustomToast.showToast(context, "跳到详情界面");
    return super.onTap(i);
  }
}
