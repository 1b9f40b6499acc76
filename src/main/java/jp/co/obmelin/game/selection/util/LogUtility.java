/*
 * Writes Android log messages tagged with the calling class and method, each gated by a static
 * flag. debug and error print only while the SDK flag is set, which isSDKDebuggable reads.
 * applicaitonDebug instead asks the package manager whether the manifest marks the app debuggable.
 * initialize reads that manifest flag once into the shared static field.
 */
package jp.co.obmelin.game.selection.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class LogUtility {
	
	private static boolean isSDKDebuggable = false;
	private static boolean isApplicaitonDebuggable = false;
	
	private LogUtility(){
		// empty...
	}
	

	
	/**
	 * Re-reads the package info on every call through isApplicaitonDebuggable, so it does not
	 * depend on initialize having run.
	 */
	public static void applicaitonDebug(String message, Context context){
		if(LogUtility.isApplicaitonDebuggable(context)){
			Log.d(getTagName(),message);
		}
	}
	

	
	public static void debug(String message){
		if(LogUtility.isSDKDebuggable()){
			Log.d(getTagName(),message);
		}
	}
	
	
	public static void error(String message){
		if(LogUtility.isSDKDebuggable()){
			Log.e(getTagName(), message);
		}
	}
	
	public static void error(String message, Throwable exception){
		if(LogUtility.isSDKDebuggable()){
			Log.e(getTagName(), message, exception);
		}
	}
	
	/**
	 * Builds a "class:method" tag from the caller of the logging method.
	 */
	public static String getTagName(){
		// Index 4 assumes the stack-walking frames, this method and one logging method sit above
		// the caller. It must therefore be called straight from a logging method; from anywhere
		// else the tag names the wrong frame.
		StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
		String classname  = stackTraceElement[4].getClassName();
		String methodname = stackTraceElement[4].getMethodName();
		
		return classname + ":" + methodname;
	}
	
	public static void initialize(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try{
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		}catch(PackageManager.NameNotFoundException e){
			isSDKDebuggable = false;
		}

 		// True only when the manifest marks the app debuggable.
 		if((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE){
			isApplicaitonDebuggable = true;
			System.out.println("isApplicaitonDebuggable = " + isApplicaitonDebuggable);
		}
 		isSDKDebuggable = false;
	}
	
	public static boolean isApplicaitonDebuggable(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try{
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		}catch(PackageManager.NameNotFoundException e){
			isSDKDebuggable = false;
		}
		
		 
		// The flag is only ever raised, never cleared, so once either method sees the debuggable
		// bit it stays true for the process.
		if((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE){
			isApplicaitonDebuggable = true;
			System.out.println("isApplicaitonDebuggable = " + isApplicaitonDebuggable);
		}
		return isApplicaitonDebuggable;
	}
	
	
	public static boolean isSDKDebuggable() {
		return isSDKDebuggable;
	}	
}
