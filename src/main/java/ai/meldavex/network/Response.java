/*
 * Immutable holder of one HTTP result: the status code, an optional text body and an optional
 * file. The request classes read it in notifyResult.
 */
package ai.meldavex.network;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Response {
	private final int code;
	private final String string;
	private final File file;

	public Response(int code, String string, File file) {
		this.code = code;
		this.string = string;
		this.file = file;
	}

	public Response(int code, String string, File file, int mask, DefaultConstructorMarker markers) {
		// Mask bit 2 nulls the string and mask bit 4 nulls the file, which allows a response that
		// carries only a code.
		this(code, (mask & 2) != 0 ? null : string, (mask & 4) != 0 ? null : file);
	}

	public final int getCode() {
		return this.code;
	}

	public final File getFile() {
		return this.file;
	}

	public final String getString() {
		return this.string;
	}
}
