package jp.co.obmelin.game.selection.connect.exception;

/**
 * Unchecked and not a subclass of ConnectException, so code handling both must catch each one.
 */
public class HttpTimeoutException extends RuntimeException {
	
	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 */
	public HttpTimeoutException() {
		super();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param message
	 *            メッセージ
	 */
	public HttpTimeoutException(String message) {
		super(message);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param message
	 *            メッセージ
	 * @param cause
	 *            タスク化例外
	 */
	public HttpTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param cause タスク化例外
	 */
	public HttpTimeoutException(Throwable cause) {
		super(cause);
	}
}
