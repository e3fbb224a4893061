/*
 * Contract for code that handles a Request2's response header fields with its Params and reports a
 * name.
 */
package app.download.listener;

import java.io.IOException;
import java.util.Map;

import app.request.Request2;

public interface ResponseParser {

    void parse(Request2 request, Request2.Params params, Map responseHeaderFields) throws IOException;

    String getName();
}
