/*
 * Describes an operation result as a status code, message and untyped body, and maps integer codes
 * onto a fixed set of statuses. Exact matches go through getStatusFromCode, while getErrorType
 * sorts a code into a broad class by its first digit. Success is any code whose decimal form
 * begins with 2.
 */
package com.welsavel.shoecarnival.base.architecture;

public interface ResponseProtocol {
	public enum StatusCode {
		INFO(100, "INFO"),
		OK(200, "Request sent"),
		CREATED(201, "Resource created"),
		NO_CONTENT(204, "No content"),
		PARTIAL_CONTENT(206, "Partial content"),
		REDIRECT(300, ""),
		BAD_REQUEST(400, "Bad request, please verify request parameters and format"),
		UNAUTHORIZED(401, "Unauthorized"),
		NOT_FOUND(404, "Unknown Request, action not found"),
		SERVER_ERROR(500, "Internal server error"),
		UNKNOWN_ERROR(600, "Server returned an unknown error.");

		private final int code;
		private final String description;

		StatusCode(int code,
				   String description) {
			this.code = code;
			this.description = description;
		}

		public int getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * Tests only the first decimal digit, so 200, 201, 204 and 206 succeed while 100 and 300
		 * count as errors along with every 4xx, 5xx and 6xx constant.
		 */
		public boolean isSuccess() {
			return Integer.toString(code).startsWith("2");
		}

		public boolean isError() {
			return !isSuccess();
		}

		/**
		 * Keys only on the leading digit: 302 gives REDIRECT, 401 or 403 gives NOT_FOUND, 503
		 * gives SERVER_ERROR, and a 1xx, 2xx or 6xx code or a negative number (its text starts
		 * with a minus sign) falls to UNKNOWN_ERROR.
		 */
		public static StatusCode getErrorType(int errorCode) {
			StatusCode result;
			char errorType = Integer.toString(errorCode).charAt(0);
			switch (errorType) {
				case '3':
					result = REDIRECT;
					break;
				case '4':
					result = NOT_FOUND;
					break;
				case '5':
					result = SERVER_ERROR;
					break;
				default:
					result = UNKNOWN_ERROR;
					break;
			}
			return result;
		}

		/**
		 * Get the StatusCode that corresponds to the given int (if any) status code - then returning it
		 * If there is no match, UNKNOWN_ERROR is returned
		 *
		 * @param code
		 * @return
		 */
		public static StatusCode getStatusFromCode(int code) {
			// For example, 401 matches UNAUTHORIZED and stops the loop, while 402 matches no
			// constant and leaves this default in place.
			StatusCode result = UNKNOWN_ERROR;

			for (StatusCode statusCode : StatusCode.values()) {
				if (statusCode.getCode() == code) {
					result = statusCode;
					break;
				}
			}

			return result;
		}

	}

	/**
	 * Patterns take a name, a number and text; ERR_FORMAT takes one more string after the text.
	 */
	public static String ERR_FORMAT = "%s (%d): %s %s";
	public static String LOG_FORMAT = "%s (%d): %s";

	public StatusCode getCode();

	public String getMessage();

	public Object getBody();

}
