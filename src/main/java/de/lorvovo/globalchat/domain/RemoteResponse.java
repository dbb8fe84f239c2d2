package de.lorvovo.globalchat.domain;

/**
 * Result of one backend request: whether it succeeded, the HTTP status and the body or status text.
 */
public class RemoteResponse {
	private boolean success;
	private String httpCode;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(String httpCode) {
		this.httpCode = httpCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
