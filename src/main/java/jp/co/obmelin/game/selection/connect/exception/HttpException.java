/*
 * Unchecked wrapper for a failed HTTP call, so callers can pass the cause on without declaring it.
 */
package jp.co.obmelin.game.selection.connect.exception;

/**
 * HTTP 通信に失敗した場合の例外（GetJson がタイムアウト以外の失敗を包む）
 */
public class HttpException extends RuntimeException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * 
	 * @param cause タスク化例外
	 */
	public HttpException(Throwable cause) {
		super(cause);
	}
}
