/*
 * IOException for HTTP failures, built from a plain message, from a status plus URL, or from a
 * status appended to a message with a cause.
 */
package image;

import java.io.IOException;

public final class HttpException extends IOException {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(int statusCode, String url) {
        super("HTTP error fetching URL. Status=" + statusCode + ", URL=[" + url + "]");
    }

    public HttpException(int statusCode, String message, IOException cause) {
        super(message + ", status code: " + statusCode, cause);
    }
}
