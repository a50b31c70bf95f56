/*
 * Single callback; a failed HttpRequest arrives here as httpCode -1 with an empty body.
 */
package com.elvavik.vcareeu.http;

/**
 * Receives the answer of an HttpRequest on the main thread: the HTTP status (200 when the call
 * went through), the body and the request code that the request was made with.
 */
public interface HttpResponseListener {
	void response(int httpCode, String body, int requestCode);
}
