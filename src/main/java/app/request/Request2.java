package app.request;

/**
 * Request handed to a ResponseParser, with its Params; only used as types.
 */
public class Request2 {

    public static class Params {
    }
}
