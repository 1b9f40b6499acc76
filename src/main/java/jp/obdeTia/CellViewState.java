package jp.obdeTia;

import android.widget.ImageView;
import android.widget.TextView;

public class CellViewState {
	String label=null;
    public ImageView imageView=null;
    boolean visible=true;

    CellViewState(int index,float speed,int width){
    	this.index=index;
    	this.x=this.targetX=index;
    	this.speed=speed;
    	this.width=width;
    	dirty=true;
    	height=0;
    	spacing=this.width*2;
    }

    
public float targetX;

    public TextView titleView=null;
    public TextView subtitleView=null;
    public TextView valueView=null;
    public float x;
    public float speed;
    int width,height;
    int spacing;

    boolean pressed=false;

    

    boolean dirty=false;
    int index;

}
