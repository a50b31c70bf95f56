/*
 * Custom view that draws a filled circle with a string, usually a number, centered inside it. Its
 * colors come from the circleview styleable attributes, and onMeasure stores the sizes it is given
 * for onDraw to use.
 */
package com.elvavik.vcareeu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elvavik.icare.R;

public class DrawCircle extends View  {

	//显示数字时的圆
	private String number = "0"; //默认是：0
	private int color_txt;
	private int color_cirl;
	private int color_w;  //白色
	private int height;
	private int width;


	public DrawCircle(Context context) {
		super(context);
		initView(context, null);
	}

	public DrawCircle(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	public DrawCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Without attrs, color_txt and color_cirl keep their default value 0.
		color_w = context.getResources().getColor(R.color.white);
		if(attrs != null){
			// Index 0 of the styleable is the circle color, default circlered; index 1 is the text
			// color, default white.
			TypedArray typedArray  = context.obtainStyledAttributes(attrs,R.styleable.circleview);
			color_txt = typedArray.getColor(1, getResources().getColor(R.color.white));
			color_cirl = typedArray.getColor(0, getResources().getColor(R.color.circlered));
		}
	}
	
	/**
	 * 设置View的尺寸，注意是View,而不是canvas
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// These are the sizes from the measure specs, not the final measured size; for an AT_MOST
		// spec they are the upper limit.
		height = MeasureSpec.getSize(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);


	}
	
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
		//刷新View，调用onDraw()
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);



		Paint paint = new Paint();
		paint.setAntiAlias(true); // 设置画笔的锯齿效果
		paint.setColor(color_cirl); //圆圈的颜色

		Paint p_text = new Paint();
		p_text.setTextAlign(Paint.Align.CENTER);
		//字体大小是宽度的3/4
		p_text.setTextSize((width/4)*3);
		p_text.setAntiAlias(true);
		p_text.setColor(color_txt);

		Paint.FontMetrics fm = p_text.getFontMetrics();
		float fontTotalHeight = fm.bottom - fm.top;
		// Places the baseline so the font box sits vertically centered: with height 100, top -70
		// and bottom 20 the box is 90 tall and y = 100 - 5 - 20 = 75.
		float y = height - (height - fontTotalHeight) / 2 - fm.bottom;

		// A null number draws nothing at all, not even the circle.
		if(number != null){
			// The radius is half the height, so the circle fits the height and is centered
			// horizontally on the width.
			canvas.drawCircle(width/2, height/2, height/2, paint);
			canvas.drawText(number, width/2, y, p_text);
		}

	}







}
