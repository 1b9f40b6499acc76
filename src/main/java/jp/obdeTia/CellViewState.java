/*
 * Holds the layout state of one cell in a row of cells: its position, scale, size, views and
 * flags. The constructor places the cell at its index and marks it dirty.
 */
package jp.obdeTia;

import android.widget.ImageView;
import android.widget.TextView;

public class CellViewState {
	String url=null;
    public ImageView imageView=null;
    boolean visible=true;

    CellViewState(int index,float scalePercent,int width){
    	this.index=index;
    	// x and targetX both start at the index, so a new cell begins with no distance left to
    	// move.
    	this.x=this.targetX=index;
    	this.scalePercent=scalePercent;
    	this.width=width;
    	dirty=true;
    	height=0;
    	// Spacing is twice the width, so a width of 40 gives a spacing of 80.
    	spacing=this.width*2;
    }

    
public float targetX;

    public TextView titleView=null;
    public TextView subtitleView=null;
    public TextView closeButton=null;
    public float x;
    public float scalePercent;
    int width,height;
    int spacing;

    boolean pressed=false;

    

    boolean dirty=false;
    int index;

}
