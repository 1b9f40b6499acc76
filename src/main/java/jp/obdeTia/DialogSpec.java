/*
 * Describes an alert dialog: a title, a message and up to three button labels in positive,
 * neutral, negative order. It also has click hooks that subclasses override, and these do nothing
 * by default.
 */
package jp.obdeTia;

public abstract class DialogSpec{
	
 public DialogSpec(String title, String message, String button0, 
			  String button1,String button2){
	this.title=title;
	this.message=message;
	  buttonLabels[0]=button0;
	  buttonLabels[1]=button1;
	  buttonLabels[2]=button2;
  }

	
	
 public String title;
public String message;

/**
 * ShowDialogTask leaves out the button for any slot whose label is null.
 */
public String[] buttonLabels=new String[3];
/**
 * When true, the click listeners leave the manager's dirty flag set after a click.
 */
public boolean keepShowing=false;

public boolean cancelable=false;

public boolean shown=false;
public boolean dismissed=false;


public int gravity;

public int layoutX,layoutY;
public int padding;
public int margin;

public void onPositiveClick(){
	
}
public void onNegativeClick(){
	
}
public void onNeutralClick(){
	
}
public int[] buttonColors=new int[3];
	public int selectedButton=0;
	public int tag=-1;
	public int requestCode=-1;
	
	
public float[] scaleX=new float[3];
public float[] scaleY=new float[3];
}
