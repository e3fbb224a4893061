package net;

/**
 * Outcome of an API call next to its parsed result: the status code (the HTTP code, or a negative
 * app code for failures found after the response) and a message.
 */
public class HttpResponse {

    private int code;
    private String message;
    private String error;
    private long time;

    public HttpResponse() {
    }

    public HttpResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public HttpResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public int getStatusCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public HttpResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getError() {
        return error;
    }

    public HttpResponse setError(String error) {
        this.error = error;
        return this;
    }

    public long getTime() {
        return time;
    }

    public HttpResponse setTime(long time) {
        this.time = time;
        return this;
    }
}
