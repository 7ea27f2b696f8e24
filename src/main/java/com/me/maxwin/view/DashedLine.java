/*
 * Draws a white dashed vertical line with a 4 px stroke down the left edge of the view, over its
 * full measured height.
 */
package com.me.maxwin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLine extends View {
	private final String namespace="http://view.example";
	private float startX,startY,endX,endY;
	private Rect mRect;
	private Context context;
	
	
	public DashedLine(Context context, AttributeSet attrs) {
		super(context,attrs);	
		
		this.context=context;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		  //new一个画笔
		  Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		  
		  //设置画笔样式为描边
		  p.setStyle(Paint.Style.STROKE);
		  
		  //设置画笔颜色
		  p.setColor(0xffffffff);

		  
		  //设置画笔的宽度
		  p.setStrokeWidth(4.0f);
		  
		  //最后一个参数指定绘制的偏移量    
		  //这里指定前15个像素绘制，中间空间5个像素，再绘制15个像素，再跳过5个像素
		  PathEffect effects = new DashPathEffect(new float[]{15,5,15,5}, 0);
		  // The dash pattern in px is 15 drawn and 5 skipped, repeated from phase 0, so a 100 px
		  // tall view shows five 15 px dashes.
		  p.setPathEffect(effects);
		  
		  //设置对齐方式
		  p.setTextAlign(Paint.Align.CENTER);
		  
		  //开始画线
		  canvas.drawLine(0, 0, 0, getHeight(), p);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// endY keeps the packed height measure spec as passed in, mode and size together, not a
		// decoded pixel height.
		endY = heightMeasureSpec;
	}	

}
