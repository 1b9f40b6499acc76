/*
 * Declares the one no-argument callback that ApiUtility.execute runs and whose result it returns.
 */
package jp.co.obmelin.game.selection.connect;

/**
 *
 * 概要：APIコールバック<br>
 * 機能：ApiUtilityから実行される処理のインタフェースを提供する<br>
 *
 */
public interface ApiCallback {

    public Object execute();

}
